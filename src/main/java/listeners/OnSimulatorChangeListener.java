package listeners;

/**
 * Set on RMMicSimilatorView by its owner; notifyStatusChanged reaches the owning monitor view
 * through it (ui.common.DialogBuilder kind 2).
 */
public interface OnSimulatorChangeListener {
}
