package download;

/**
 * Told once when a download ends, on the main thread.
 */
public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(DownloadError error);
}
