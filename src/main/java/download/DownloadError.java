package download;

/**
 * Why a download failed: the server answered with an error code, or the connection or file
 * failed.
 */
public class DownloadError {
    public boolean serverError;
    public boolean connectionError;
    public int responseCode;
    public String message;
}
