package download;

/**
 * Told when a download pauses, on the main thread.
 */
public interface OnPauseListener {
    void onPause();
}
