/*
 * Starts loading a noise sample from the begin..end range on a background thread, if its request
 * is still current. It clears the activity's pending-task reference and works out how many frames
 * to capture. It then disables the workflow buttons, shows a loading message and starts a
 * NoiseProfileCapture thread stored in loadingThread.
 */
package app.ralletia;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;
import app.project2.AudioSessionUtil;

public final class NoiseLoadTask implements Runnable {
    public final NoiseReductionWorkflowActivity activity;
    public final int requestId;
    public final long begin;
    public final long end;

    public NoiseLoadTask(NoiseReductionWorkflowActivity activity, int requestId, long begin, long end) {
        this.activity = activity;
        this.requestId = requestId;
        this.begin = begin;
        this.end = end;
    }

    @Override
    public void run() {
        // The pending reference is cleared whether or not the request is still current.
        if (this.activity.pendingLoadTask != null) {
            this.activity.pendingLoadTask = null;
        }
        if (this.activity.isLoadCurrent(this.requestId) && this.activity.isLoadCurrent(this.requestId)) {
            RMPrj project = AudioSessionUtil.getCurrentProject();
            // Play speed is floored at 0.01 so the division below cannot be by zero; with no
            // project, speed 1.0 is used.
            float playSpeed = project == null ? 1.0F : Math.max(0.01F, project.getPlaySpeed());
            // Range length scaled by play speed, e.g. begin 0 and end 88200 at speed 2.0 give
            // 44100 frames.
            long outputFrames = (long) ((float) (this.end - this.begin) / playSpeed);
            // The capture never exceeds 1323000 frames, however long the range.
            long targetFrames = Math.min(outputFrames, 1323000L);
            this.activity.previewButton.setEnabled(false);
            this.activity.reselectButton.setEnabled(false);
            this.activity.selectButton.setEnabled(false);
            this.activity.recordButton.setEnabled(false);
            this.activity.processButton.setEnabled(false);
            this.activity.setStatusMessage(this.activity.getString(R.string.nr_workflow_step1_loading));
            this.activity.loadingThread = new Thread(new NoiseProfileCapture(this.activity, this.requestId, this.begin, targetFrames, this.end), "NoiseProfileCaptureWorkflow");
            this.activity.loadingThread.start();
        }
    }
}
