package listeners;

/**
 * Set on RMMetronomeBPMView by its owner; setBPM reaches the owning monitor view through it
 * (consent_sdk.J_2).
 */
public interface OnBPMChangeListener {
}
