package clipactions;

import android.view.View;

import com.google.android.gms.internal.ads.r2;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;

import app.ads.AdManager;
import app.ralletia.ClipActionRunnable;
import app.bravinix.handlers.ActionCallback;

/**
 * Click handler for the single-track toolbar's undo (0), redo (1), export (2) and close (3)
 * buttons.
 */
public final class ToolbarActionListener implements View.OnClickListener {
    public final ClipSingleEditActivity activity;
    public final int kind;

    public ToolbarActionListener(ClipSingleEditActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        ClipSingleEditActivity activity = this.activity;
        if (kind == 3) {
            // Closing asks first when volume or filters are set, then puts the edited clip back
            // into the multi-track project and leaves the editor.
            new ClipActionRunnable(activity, 0).run();
            return;
        }
        if (activity.trackControl.getInOperate()) {
            return;
        }
        RMPrj prj = activity.getProject();
        if (prj == null) {
            return;
        }
        switch (kind) {
            case 0:
            case 1: {
                activity.pausePlayback();
                int count = kind == 0 ? prj.undo() : prj.redo();
                activity.resumePlayback();
                if (count > 0) {
                    activity.updateProjectLength();
                }
                return;
            }
            default: {
                RMRange range = prj.getSelRange();
                if (range == null || range.selEnd - range.selBegin <= 0L) {
                    return;
                }
                activity.pausePlayback();
                // Selected length in samples, scaled by play speed, divided by 44.1 gives ms.
                long duration = (long) ((long) ((range.selEnd - range.selBegin) / prj.getPlaySpeed()) / 44.1f);
                r2 request = new r2(duration, 4);
                if (AdManager.getAdConfig().checkExport(activity, duration, new ActionCallback(activity, 1, request))) {
                    activity.showExportDialog(request);
                }
            }
        }
    }
}
