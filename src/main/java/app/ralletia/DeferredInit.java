/*
 * Loads the range track control in two modes. Mode 0 reloads and redraws it. Any other mode first
 * snapshots the current project and rewinds its unit position to 0, then does the same reload
 * before queueing a mode 0 pass.
 */
package app.ralletia;

import android.view.View;

import app.project2.AudioSessionUtil;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseRangeSelectionActivity;

public final class DeferredInit implements Runnable {
    public final int mode;
    public final NoiseRangeSelectionActivity activity;

    public DeferredInit(NoiseRangeSelectionActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                activity.rangeTrackControl.reload();
                activity.rangeTrackControl.refresh();
                break;
            default:
                int id = NoiseRangeSelectionActivity.DEFAULT_TRACK;
                RMPrj currentProject = AudioSessionUtil.getCurrentProject();
                activity.captureProjectSnapshot(currentProject);
                if (currentProject != null) {
                    currentProject.setCurUnitPos(0L);
                }
                // After reloading and redrawing now, a second mode 0 pass is posted to the
                // control's view, so it runs on the UI thread after work the view already has
                // queued, such as layout.
                activity.rangeTrackControl.reload();
                activity.rangeTrackControl.refresh();
                ((View) activity.rangeTrackControl).post(new DeferredInit(activity, 0));
                break;
        }
    }
}
