package download;

/**
 * Entry of the downloader; init() is called once the shared DownloaderConfig is filled in.
 */
public class Downloader {
    public static boolean initialized = false;

    public static void init() {
        initialized = true;
    }

    /** Stops the running download with this id; an unknown id does nothing. */
    public static void cancel(int downloadId) {
        DownloadRequest request = DownloadRequest.running.get(downloadId);
        if (request != null) {
            request.cancel();
        }
    }
}
