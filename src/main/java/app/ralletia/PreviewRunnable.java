package app.ralletia;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;

import app.clip.NoiseSampleStore;

/**
 * Main-thread end of a noise sample load (NoiseProfileCapture): a sample read from the picked
 * range starting at begin becomes the project's cached noise sample; without one the status tells
 * that loading failed. Either way the screen is rebuilt. Stale loads (another requestId) are
 * ignored.
 */
public final class PreviewRunnable implements Runnable {
    public final NoiseReductionWorkflowActivity activity;
    public final int requestId;
    public final byte[] samples;
    public final long begin;

    public PreviewRunnable(NoiseReductionWorkflowActivity activity, int requestId, byte[] samples, long begin) {
        this.activity = activity;
        this.requestId = requestId;
        this.samples = samples;
        this.begin = begin;
    }

    @Override
    public void run() {
        NoiseReductionWorkflowActivity activity = this.activity;
        if (!activity.isLoadCurrent(requestId)) {
            return;
        }
        if (samples != null) {
            String key = EZAudioCutMTAPP.instance.editState.getProjectDir();
            synchronized (NoiseSampleStore.class) {
                NoiseSampleStore.cachedKey = key;
                NoiseSampleStore.cachedBytes = samples;
            }
            activity.refreshSampleState();
        } else {
            activity.refreshSampleState();
            activity.setStatusMessage(activity.getString(R.string.nr_workflow_step1_recording_failed));
        }
    }
}
