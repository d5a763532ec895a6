package clipactions;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;

/**
 * One step of the single-track editor's play-position follow (kind 1): while the project plays,
 * the page follows the play position and the cursor and time display are redrawn.
 */
public final class ClipRunnable implements Runnable {
    public final ClipSingleEditActivity activity;
    public final int kind;

    public ClipRunnable(ClipSingleEditActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        ClipSingleEditActivity activity = this.activity;
        if (activity.trackControl == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        int state = activity.getPlayState();
        if (state == 2 || state == 3) {
            if (!ClipSingleEditActivity.followPlayPosition(activity)) {
                activity.trackControl.refreshViews();
            }
            activity.updateTimeDisplay();
        }
    }
}
