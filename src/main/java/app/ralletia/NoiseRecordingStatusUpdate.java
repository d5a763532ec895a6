/*
 * Shows the elapsed recording time in the workflow status line, but only while the activity is
 * alive, still recording and in the same session.
 */
package app.ralletia;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;

public final class NoiseRecordingStatusUpdate implements Runnable {
    public final NoiseReductionWorkflowActivity activity;
    public final int requestId;
    /**
     * Elapsed time, passed as the format argument of the recording status string.
     */
    public final double seconds;

    public NoiseRecordingStatusUpdate(NoiseReductionWorkflowActivity activity, int requestId, double seconds) {
        this.activity = activity;
        this.requestId = requestId;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        if (!this.activity.destroyed && this.activity.recording && this.requestId == this.activity.recordingSession) {
            this.activity.setStatusMessage(this.activity.getString(R.string.nr_workflow_step1_recording, this.seconds));
        }
    }
}
