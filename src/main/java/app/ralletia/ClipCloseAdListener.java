package app.ralletia;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;

import app.ads.AdCloseListener;

/**
 * Finishes the single-track editor once the ad shown on leaving it is dismissed.
 */
public final class ClipCloseAdListener implements AdCloseListener {
    public final ClipSingleEditActivity activity;

    public ClipCloseAdListener(ClipSingleEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed() {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }
}
