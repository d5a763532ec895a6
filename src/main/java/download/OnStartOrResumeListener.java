package download;

/**
 * Told when a download starts, on the main thread.
 */
public interface OnStartOrResumeListener {
    void onStartOrResume();
}
