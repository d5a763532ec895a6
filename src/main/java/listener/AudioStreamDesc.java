/*
 * Each instance is bound to one recorder screen and one button index, and every tap calls straight
 * into that ServerRecorderActivity, which holds all the recording and lock state.
 */
package listener;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.recorder.ServerRecorderActivity;

/**
 * The recorder screen's transport buttons, told apart by index: 0 record/pause/resume, 1 complete
 * (ends and saves the recording), 2 lock/unlock.
 */
public final class AudioStreamDesc implements View.OnClickListener {
    public final ServerRecorderActivity activity;
    public final int index;

    public AudioStreamDesc(ServerRecorderActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        switch (index) {
            case 0:
                activity.toggleRecording();
                return;
            case 1:
                ServerRecorderActivity.finishRecording(activity);
                return;
            // Any index other than 0 or 1 lands here, so the lock toggles. The flag flips before
            // updateControls runs, so the controls are refreshed from the new locked value.
            default:
                activity.locked = !activity.locked;
                activity.updateControls();
                return;
        }
    }
}
