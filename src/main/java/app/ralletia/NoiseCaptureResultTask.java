/*
 * Applies the outcome of a noise recording to the noise-reduction workflow screen on the UI
 * thread. The outcome is ignored if the activity is destroyed or a newer recording session has
 * begun. With samples, it caches them as the noise profile keyed by the project directory and
 * refreshes. Without samples, it resets the step-one controls and enables processing only if a
 * cached profile matches the current project. It then reports a too-short or failed recording.
 */
package app.ralletia;

import android.widget.Toast;

import app.clip.NoiseSampleStore;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;

public final class NoiseCaptureResultTask implements Runnable {
    public final NoiseReductionWorkflowActivity activity;
    /**
     * Session id captured at start; compared with recordingSession so results from an older
     * recording are dropped.
     */
    public final int requestId;
    public final byte[] samples;
    public final boolean tooShort;
    public final boolean failed;

    public NoiseCaptureResultTask(NoiseReductionWorkflowActivity activity, int requestId, byte[] samples, boolean tooShort, boolean failed) {
        this.activity = activity;
        this.requestId = requestId;
        this.samples = samples;
        this.tooShort = tooShort;
        this.failed = failed;
    }

    @Override
    public void run() {
        if (!this.activity.destroyed && this.requestId == this.activity.recordingSession) {
            if (this.samples != null) {
                String key = EZAudioCutMTAPP.instance.editState.getProjectDir();
                // Key and bytes are written together under the class lock, so readers locking the
                // same class see a matching pair.
                synchronized (NoiseSampleStore.class) {
                    NoiseSampleStore.cachedKey = key;
                    NoiseSampleStore.cachedBytes = this.samples;
                }
                this.activity.refreshSampleState();
            } else {
                this.activity.titleText.setText(R.string.nr_workflow_step1);
                this.activity.setStatusMessage(null);
                this.activity.recordButton.setText(R.string.nr_record_noise);
                this.activity.recordButton.setEnabled(true);
                this.activity.selectButton.setEnabled(true);
                String key = EZAudioCutMTAPP.instance.editState.getProjectDir();
                boolean available;
                // A stored sample is usable only if it belongs to the current workspace
                synchronized (NoiseSampleStore.class) {
                    String storedKey;
                    available = NoiseSampleStore.cachedBytes != null && (storedKey = NoiseSampleStore.cachedKey) != null && storedKey.equals(key);
                }
                this.activity.processButton.setEnabled(available);
                // tooShort is checked before failed, so when both are set only the too-short
                // message appears.
                if (this.tooShort) {
                    this.activity.setStatusMessage(this.activity.getString(R.string.nr_workflow_step1_recording_too_short));
                    // A duration of 1 is Toast.LENGTH_LONG.
                    Toast.makeText(this.activity, R.string.nr_recording_too_short, 1).show();
                } else if (this.failed) {
                    this.activity.setStatusMessage(this.activity.getString(R.string.nr_workflow_step1_recording_failed));
                    Toast.makeText(this.activity, R.string.nr_recording_failed, 1).show();
                } else {
                    // With null samples and neither flag set, the sample state is simply
                    // refreshed.
                    this.activity.refreshSampleState();
                }
            }
        }
    }
}
