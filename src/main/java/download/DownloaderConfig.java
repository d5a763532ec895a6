package download;

import actions.PanActionCallback;

import httpclient.DownloadClient;

/**
 * Shared settings of the downloader, filled in by EZAudioCutMTAPP.onCreate before Downloader.init().
 */
public class DownloaderConfig {
    public static final DownloaderConfig instance = new DownloaderConfig();
    public int connectTimeout;
    public int readTimeout;
    public String userAgent;
    public DownloadClient httpClient;
    public PanActionCallback tokenProvider;
}
