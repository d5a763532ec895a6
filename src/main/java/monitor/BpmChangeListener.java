package monitor;

/**
 * Set on TapSpeedTestView; a tapped tempo reaches the metronome BPM view through it
 * (consent_sdk.j_2 kind 3).
 */
public interface BpmChangeListener {
}
