/*
 * Task callback for the clip editor with two behaviours chosen by mode: mode 0 refreshes the
 * playing UI and posts message 15 to the activity's handler, but only while the activity is
 * active; any other mode refreshes the playing UI without checking whether the activity is active.
 */
package app.ralletia;

import android.os.Message;

import app.clip.TaskCallback;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;

public final class DismissListener implements TaskCallback {
    public final int mode;
    public final ClipSingleEditActivity activity;

    public DismissListener(ClipSingleEditActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onFinished() {
        ClipSingleEditActivity activity;
        switch (mode) {
            case 0:
                activity = this.activity;
                if (activity.isActive()) {
                    activity.refreshPlayingUi();
                    // Only what is set, so the handler receives no arguments or payload.
                    Message msg = new Message();
                    msg.what = 15;
                    activity.handler.sendMessage(msg);
                    return;
                }
                return;
            default:
                activity = this.activity;
                activity.refreshPlayingUi();
                return;
        }
    }
}
