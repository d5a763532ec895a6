package session;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;

/**
 * The single-track editor's view session, started on the first window focus: every 50 ms it runs
 * the editor's scrollRunnable on its handler, so the page and cursor follow playback. With
 * followPlayback false the session only refreshes once at start. release stops it.
 */
public final class SessionHelper implements Runnable {
    public static final long INTERVAL_MS = 50L;

    public final ClipSingleEditActivity activity;
    public final boolean followPlayback;
    public boolean running;

    public SessionHelper(ClipSingleEditActivity activity, boolean followPlayback) {
        this.activity = activity;
        this.followPlayback = followPlayback;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        activity.refreshViews();
        if (followPlayback) {
            activity.handler.postDelayed(this, INTERVAL_MS);
        }
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        activity.scrollRunnable.run();
        activity.handler.postDelayed(this, INTERVAL_MS);
    }

    public void release() {
        running = false;
        activity.handler.removeCallbacks(this);
    }
}
