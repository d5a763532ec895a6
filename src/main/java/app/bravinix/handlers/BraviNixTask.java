/*
 * Runnable that does one of four refresh steps on a BraviNixActivity, chosen by kind. Kind 0 posts
 * a new kind-1 task onto the track control view, so that refresh runs later on the UI thread.
 * Kinds 1 and 3 do nothing once the activity is finishing, is destroyed or has no project.
 */
package app.bravinix.handlers;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;

public final class BraviNixTask implements Runnable {
    public final int kind;
    public final BraviNixActivity activity;

    public BraviNixTask(BraviNixActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int i = this.kind;
        BraviNixActivity activity = this.activity;
        switch (i) {
            case 0:
                int postInitValue = BraviNixActivity.INIT_VALUE;
                // Kind 0 does nothing while the activity has no track control view yet.
                View view = activity.trackControl;
                if (view != null) {
                    view.post(new BraviNixTask(activity, 1));
                    return;
                }
                return;
            case 1:
                if (!activity.isFinishing() && !activity.isDestroyed() && BraviNixActivity.getPrj() != null) {
                    // The track control is refreshed before the toolbar, time label and edit
                    // buttons.
                    activity.trackControl.refreshAll();
                    activity.refreshToolbar();
                    activity.updateTimeLabel();
                    activity.refreshEditButtons();
                    return;
                }
                return;
            case 2:
                int stateInitValue = BraviNixActivity.INIT_VALUE;
                activity.refreshViews();
                return;
            default:
                // The flag is reset before the guard, so it is cleared even when the refresh below
                // is skipped.
                activity.refreshPending = false;
                if (!activity.isFinishing() && !activity.isDestroyed() && BraviNixActivity.getPrj() != null) {
                    activity.trackControl.refreshAll();
                    activity.refreshViews();
                    return;
                }
                return;
        }
    }
}
