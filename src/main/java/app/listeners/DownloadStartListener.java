/*
 * Receives download-start callbacks from a web view and discards each one; because it holds no
 * state, the single static instance can be shared.
 */
package app.listeners;

import android.webkit.DownloadListener;

public final class DownloadStartListener implements DownloadListener {

    public final static DownloadStartListener instance = new DownloadStartListener();

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The download is ignored.
    }
}
