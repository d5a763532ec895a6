package download;

/**
 * Told when a download is cancelled, on the main thread.
 */
public interface OnCancelListener {
    void onCancel();
}
