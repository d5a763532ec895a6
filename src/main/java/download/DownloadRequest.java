/*
 * Runs one HTTP(S) download per request and reports each stage on the main thread. start() takes
 * an id from a shared counter, records the request in running and launches run, which posts the
 * start listener, reads a snapshot of the settings, copies the body to disk while polling
 * cancelled, and finally posts one outcome: cancel, error or completion. running maps live ids to
 * requests, and an entry leaves it when run ends, whatever the result. Listener fields are read
 * only when each posted task runs, so they may be set after start.
 */
package download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One download: start() fetches url over HTTP(S) into dirPath/fileName on a background thread,
 * with the timeouts and user agent of DownloaderConfig, and tells its listeners on the main
 * thread. Downloader.cancel(id) stops it.
 */
public class DownloadRequest {
    /**
     * Ids start at 1 and grow across every request in the process; getAndIncrement keeps them
     * unique between threads.
     */
    public static final AtomicInteger nextId = new AtomicInteger(1);
    public static final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();

    public final String url;
    public final String dirPath;
    public final String fileName;
    public OnProgressListener onProgressListener;
    public OnStartOrResumeListener onStartOrResumeListener;
    public OnPauseListener onPauseListener;
    public OnCancelListener onCancelListener;
    public int downloadId;
    /**
     * Volatile because cancel is called from another thread while the download thread reads this
     * flag before every chunk.
     */
    public volatile boolean cancelled;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadRequest(DownloadRequestBuilder builder) {
        this.url = builder.url;
        this.dirPath = builder.dirPath;
        this.fileName = builder.fileName;
    }

    /** Starts the download and returns its id, never 0. */
    public int start(final OnDownloadListener listener) {
        this.downloadId = nextId.getAndIncrement();
        running.put(this.downloadId, this);
        // Each request gets its own thread, so start returns the id at once.
        new Thread(() -> run(listener), "download-" + this.downloadId).start();
        return this.downloadId;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public final void run(final OnDownloadListener listener) {
        post(() -> {
            if (onStartOrResumeListener != null) {
                onStartOrResumeListener.onStartOrResume();
            }
        });
        DownloadConfigHolder config = new DownloadConfigHolder();
        HttpURLConnection connection = null;
        DownloadError error = null;
        try {
            connection = (HttpURLConnection) new URL(this.url).openConnection();
            connection.setConnectTimeout(config.connectTimeout);
            connection.setReadTimeout(config.readTimeout);
            if (config.userAgent != null) {
                connection.setRequestProperty("User-Agent", config.userAgent);
            }
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                error = new DownloadError();
                error.serverError = true;
                error.responseCode = code;
                error.message = "HTTP " + code;
            } else {
                // Is -1 when the server sends no length, and is passed to onProgress as it is.
                final long total = connection.getContentLengthLong();
                new File(this.dirPath).mkdirs();
                File target = new File(this.dirPath, this.fileName);
                long written = 0;
                // lastPost starts at 0, so the first chunk always reports; with chunks at t, t+40
                // and t+120 ms only t and t+120 report. The last chunk may go unreported, since
                // the completion post follows.
                long lastPost = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[16 * 1024];
                    int read;
                    // A cancel takes effect before the next read; bytes already written stay in
                    // the file.
                    while (!this.cancelled && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        written += read;
                        long now = System.currentTimeMillis();
                        // Progress goes out at most every 100 ms.
                        if (now - lastPost >= 100) {
                            lastPost = now;
                            // The lambda needs an unchanging copy of the running count.
                            final long current = written;
                            post(() -> {
                                if (onProgressListener != null) {
                                    onProgressListener.onProgress(current, total);
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here, including a bad URL or a failed file write, is reported as
            // connectionError.
            error = new DownloadError();
            error.connectionError = true;
            error.message = e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Runs after success, failure and cancel alike, so running never keeps a finished
            // request.
            running.remove(this.downloadId);
        }
        final DownloadError failure = error;
        post(() -> {
            // Cancel is checked first, so a cancelled download reports onCancel even if it also
            // failed or read to the end.
            if (this.cancelled) {
                if (onCancelListener != null) {
                    onCancelListener.onCancel();
                }
            } else if (failure != null) {
                listener.onError(failure);
            } else {
                listener.onDownloadComplete();
            }
        });
    }

    public final void post(Runnable runnable) {
        this.mainHandler.post(runnable);
    }

    /** The shared settings, with 20 s timeouts when DownloaderConfig was never filled in. */
    public static final class DownloadConfigHolder {
        public final int connectTimeout;
        public final int readTimeout;
        public final String userAgent;

        public DownloadConfigHolder() {
            DownloaderConfig config = DownloaderConfig.instance;
            // A value of 0 or less counts as unset: connectTimeout 0 gives 20000 ms, while 5000
            // stays 5000.
            this.connectTimeout = config.connectTimeout > 0 ? config.connectTimeout : 20000;
            this.readTimeout = config.readTimeout > 0 ? config.readTimeout : 20000;
            this.userAgent = config.userAgent;
        }
    }
}
