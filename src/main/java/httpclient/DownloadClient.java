package httpclient;

/**
 * HTTP client of the downloader, set as DownloaderConfig.httpClient.
 */
public class DownloadClient {
}
