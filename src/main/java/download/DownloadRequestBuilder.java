package download;

/**
 * Describes one download: where from, into which folder and under which file name.
 */
public class DownloadRequestBuilder {
    public String url;
    public String dirPath;
    public String fileName;

    public DownloadRequest build() {
        return new DownloadRequest(this);
    }
}
