/*
 * Applies one progress update when run, in one of two modes chosen by the constructor that built
 * it. In mode 0 (built from a RecordController), it first checks under the controller's lock that
 * this update is still the current one. If it is, and the recording is still live, it sets the
 * progress dialog's message and percentage from the step token. In mode 1 (built from a
 * NoiseReductionWorkflowActivity), it moves the preview progress bar, but only if this task's
 * token and track still match the host's current playback.
 */
package com.midatia.core.RMRecordInfo;

import android.content.Context;
import android.media.AudioTrack;

import recovery.RecordRecovery;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import app.project.OpenedProject;

public final class ProgressUpdateTask implements Runnable {
    /**
     * 0 selects the recording-dialog branch of run; any other value goes to the playback-bar
     * branch, and the second constructor uses 1.
     */
    public final int mode;

    /**
     * Holds either a RecordController or a NoiseReductionWorkflowActivity, and run casts it
     * according to mode.
     */
    public final Object target;
    /**
     * The step token in mode 0 and the playback token in mode 1; in both cases it must equal the
     * host's current value or run does nothing.
     */
    public final int requestId;
    public final float progress;
    /**
     * Holds either a RecordRecovery or an AudioTrack, matching the type of target.
     */
    public final Object payload;

    public ProgressUpdateTask(RecordController target, RecordRecovery payload, int requestId, float progress) {
        this.mode = 0;
        this.target = target;
        this.payload = payload;
        this.requestId = requestId;
        this.progress = progress;
    }

    public ProgressUpdateTask(NoiseReductionWorkflowActivity target, int requestId, AudioTrack payload, float progress) {
        this.mode = 1;
        this.target = target;
        this.requestId = requestId;
        this.payload = payload;
        this.progress = progress;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                RecordController recordController = (RecordController) target;
                RecordRecovery recordListener = (RecordRecovery) payload;
                int taskToken = requestId;
                float taskProgress = progress;
                // The snapshot is compared under the controller's lock so that a newer update
                // cannot change listener, running, token or fraction halfway through the check. An
                // older task that was queued before a newer update then exits here instead of
                // overwriting the newer state. Float.compare is exact, so the task goes ahead only
                // when the controller still holds this very fraction (NaN matches NaN).
                synchronized (recordController.lock) {
                    if (recordController.listener != recordListener
                            || !recordController.running
                            || recordController.progress != taskToken
                            || Float.compare(recordController.progressFraction, taskProgress) != 0) {
                        return;
                    }
                }
                if (recordListener.stopped) return;
                OpenedProject project = (OpenedProject) recordListener.store;
                // If the project no longer holds a cache for this record, there is nothing to
                // report progress for.
                if (!project.hasRecordCache(recordListener.enabled)) {
                    return;
                }
                Context context = recordListener.getActivity();
                if (context == null) return;

                // The dialog is read from extra only after showProgressDialog has been called.
                recordListener.showProgressDialog();
                ProgressDialog2 dialog = (ProgressDialog2) recordListener.extra;
                if (dialog != null) {
                    int messageResId;
                    // Tokens 1 to 4 each pick a step message; any other token falls back to the
                    // generic processing text.
                    switch (taskToken) {
                        case 1:
                            messageResId = R.string.processing;
                            break;
                        case 2:
                            messageResId = R.string.gen_wav;
                            break;
                        case 3:
                            messageResId = R.string.insert_audio;
                            break;
                        case 4:
                            messageResId = R.string.saving_clip;
                            break;
                        default:
                            messageResId = R.string.processing;
                            break;
                    }
                    dialog.setMessage(context.getString(messageResId));

                    float normalizedFraction;
                    // NaN would make the clamp below give NaN, so it is mapped to 0 here; other
                    // values are clamped to 0..1.
                    if (Float.isNaN(taskProgress)) {
                        normalizedFraction = 0f;
                    } else {
                        normalizedFraction = Math.max(0f, Math.min(1f, taskProgress));
                    }

                    float dialogProgress;
                    // Only step 2 scales with the fraction, mapping 0..1 onto 10..85. For example,
                    // a fraction of 0.5 gives 10 + 0.5 × 75 = 47.5, and NaN gives 10. The other
                    // steps are fixed points: 5, 90 and 95, or 0 for unknown tokens.
                    switch (taskToken) {
                        case 1:
                            dialogProgress = 5f;
                            break;
                        case 2:
                            dialogProgress = 10f + normalizedFraction * 75f;
                            break;
                        case 3:
                            dialogProgress = 90f;
                            break;
                        case 4:
                            dialogProgress = 95f;
                            break;
                        default:
                            dialogProgress = 0f;
                            break;
                    }
                    ((ProgressDialog2) recordListener.extra).setProgress(dialogProgress);
                }
                break;
            default:
                NoiseReductionWorkflowActivity host = (NoiseReductionWorkflowActivity) target;
                int updatedRequestId = requestId;
                AudioTrack updatedTrack = (AudioTrack) payload;
                float updatedFraction = progress;
                // Checks that the host is still active and that this task's token and AudioTrack
                // are still the ones in use, with preview playing and not stopped. This keeps an
                // update from a finished or replaced playback from moving the bar.
                if (!host.isActive()
                        || host.playbackToken != updatedRequestId
                        || host.playbackTrack != updatedTrack
                        || !host.previewPlaying
                        || host.playbackStopped) {
                    return;
                }
                // The fraction is scaled to the bar's maximum without clamping; with a maximum of
                // 1000, a fraction of 0.25 sets 250.
                host.progressBar.setProgress(Math.round(updatedFraction * host.progressBar.getMax()));
                break;
        }
    }
}
