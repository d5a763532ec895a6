package app.listeners;

/**
 * Something whose shown state a posted ScrollFrameCallback (kind 2) refreshes.
 */
public interface ExportState {
    void refreshState();
}
