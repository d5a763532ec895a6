/*
 * Dialog click listener that acts on target and argument according to the action code given at
 * construction; their types depend on the code. Code 1 confirms a JavaScript prompt with the text
 * of an EditText. Code 2 starts noise reduction on the current project's selection behind a
 * progress dialog, then records an export through the ad config. Codes 3 and above clear the
 * ClipProcessDelegate's progress dialog reference. Then code 3 runs a task, code 7 cancels a
 * separation task, and the rest set a stop flag on a worker and interrupt its thread.
 */
package recovery;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.ads.AdManager;
import app.ralletia.JobRunnable;
import app.ralletia.NoiseReductionJob;
import app.ralletia.SeparationTask;
import app.ralletia.WorkflowState;
import app.clip.ClipProcessDelegate;
import app.clip.NrWarningCallback;
import app.clip.ProcessingJob;
import app.clip.WaveformJob;
import app.clip.WaveformSession;
import app.common.DialogConfirmListener;
import app.common.TaskRunnable;
import app.project2.AudioSessionUtil;
import app.audio.source.EncoderConfig;
import strings.FormatIndexMapper;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMRuomu.RMRuomu;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import java.util.UUID;

public final class PositiveClickListener implements DialogInterface.OnClickListener {
    public final Object argument;
    public final int action;
    public final Object target;

    public PositiveClickListener(Object target, int action, Object argument) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    // Action 0 (an ads-SDK share through a chooser) stays out of the build in
    // PositiveClickListenerLeftOut.java.
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 1:
                // The argument must be the EditText and the target the JsPromptResult. The entered
                // text, possibly empty, is passed to confirm.
                String string = ((EditText) this.argument).getText().toString();
                ((JsPromptResult) this.target).confirm(string);
                break;
            case 2:
                ClipProcessDelegate clipProcessDelegate = (ClipProcessDelegate) this.argument;
                Context activeActivity = clipProcessDelegate.getActiveActivity();
                // With no active activity, or no current project, nothing is processed, but the
                // export is still recorded below.
                if (activeActivity != null) {
                    String workDir = EZAudioCutMTAPP.instance.editState.getProjectDir();
                    // Project directory with a trailing slash; the generated file name is appended
                    // to it later.
                    String workDirPath = FormatIndexMapper.concat(workDir, "/");
                    RMPrj currentProject = AudioSessionUtil.getCurrentProject();
                    if (currentProject != null) {
                        RMRange selectionRange = currentProject.getSelRange();
                        long selectionSamples = AudioSessionUtil.getSelectionSamples();
                        NoiseReductionJob noiseReductionJob = new NoiseReductionJob();
                        // The job starts neither cancelled nor stopped, with totalSamples finally
                        // set to the selection's sample count.
                        noiseReductionJob.cancelled = false;
                        noiseReductionJob.totalSamples = 0L;
                        noiseReductionJob.stopRequested = false;
                        noiseReductionJob.totalSamples = selectionSamples;
                        String progressMessage = activeActivity.getString(R.string.nr_processing);
                        // This listener, built with code 6 on the job, becomes the progress
                        // dialog's cancelListener.
                        DialogConfirmListener dialogConfirmListener = new DialogConfirmListener(6, noiseReductionJob);
                        LayoutInflater layoutInflater = (LayoutInflater) activeActivity.getSystemService("layout_inflater");
                        ProgressDialog2 progressDialog2 = new ProgressDialog2(activeActivity);
                        // -1 is MATCH_PARENT, so the inflated content fills the dialog both ways.
                        progressDialog2.addContentView(layoutInflater.inflate(R.layout.dialog_progress_rm, null), new LinearLayout.LayoutParams(-1, -1));
                        WindowManager.LayoutParams attributes = progressDialog2.getWindow().getAttributes();
                        // The dialog is 90% of the screen width; for example, 1000 px becomes
                        // 900 px.
                        attributes.width = (int) (activeActivity.getResources().getDisplayMetrics().widthPixels * 0.9f);
                        progressDialog2.getWindow().setAttributes(attributes);
                        if (progressMessage != null) {
                            progressDialog2.setMessage(progressMessage);
                        }
                        progressDialog2.cancelListener = dialogConfirmListener;
                        // The dialog cannot be closed by the back key or an outside touch.
                        progressDialog2.setCanceledOnTouchOutside(false);
                        progressDialog2.setCancelable(false);
                        // The dialog is stored on the delegate before prepareStream. It is cleared
                        // again if preparation fails or the job is already cancelled.
                        clipProcessDelegate.progressDialog = progressDialog2;
                        // Preparation starts at the selection's begin and gets a mode 1
                        // JobRunnable on the job. A false result abandons the run.
                        if (!clipProcessDelegate.prepareStream(currentProject, selectionRange.selBegin, new JobRunnable(noiseReductionJob, 1))) {
                            clipProcessDelegate.progressDialog = null;
                        } else {
                            ProcessingJob processingJob = new ProcessingJob(clipProcessDelegate, 0);
                            // If the job was cancelled during preparation, the stream is released
                            // instead of starting the worker.
                            if (noiseReductionJob.cancelled) {
                                clipProcessDelegate.releaseStream();
                                clipProcessDelegate.progressDialog = null;
                            } else {
                                // The name joins NR_, a random UUID and the extension for encoder
                                // format 4, so runs do not reuse a file name.
                                noiseReductionJob.path = "NR_" + UUID.randomUUID().toString() + "." + EncoderConfig.fileExtension(4);
                                noiseReductionJob.outputPath = FormatIndexMapper.newBuilder(workDirPath).append(noiseReductionJob.path).toString();
                                noiseReductionJob.progressTracker = processingJob;
                                noiseReductionJob.cancelled = true;
                                // The worker runs a mode 0 JobRunnable on a named thread. The
                                // progress dialog is shown only after the thread has started.
                                noiseReductionJob.worker = new Thread(new JobRunnable(noiseReductionJob, 0), "RNN noise reduction");
                                noiseReductionJob.worker.start();
                                clipProcessDelegate.showProgressDialog();
                            }
                        }
                    }
                }
                // These lines run on every code 2 click, whether or not noise reduction started.
                long callbackId = ((NrWarningCallback) this.target).id;
                AdManager.getAdConfig().recordExport(callbackId, false);
                RMRuomu.Exp(300000L);
                break;
            case 3:
                ((ClipProcessDelegate) this.argument).progressDialog = null;
                ((TaskRunnable) this.target).run();
                break;
            case 4:
                ((ClipProcessDelegate) this.argument).progressDialog = null;
                // The stop flag is set before the interrupt, so it is already true when the thread
                // is woken.
                WorkflowState workflowState = (WorkflowState) this.target;
                workflowState.cancelled = true;
                Thread thread = workflowState.worker;
                // A workflow whose worker thread is null only gets the flag set.
                if (thread != null) {
                    thread.interrupt();
                }
                break;
            case 5:
                ((ClipProcessDelegate) this.argument).progressDialog = null;
                WorkflowState workflowState2 = (WorkflowState) this.target;
                workflowState2.cancelled = true;
                Thread thread2 = workflowState2.worker;
                if (thread2 != null) {
                    thread2.interrupt();
                }
                break;
            case 6:
                ((ClipProcessDelegate) this.argument).progressDialog = null;
                WaveformJob waveformJob = (WaveformJob) this.target;
                waveformJob.stopRequested = true;
                Thread thread3 = waveformJob.workerThread;
                if (thread3 != null) {
                    thread3.interrupt();
                }
                break;
            case 7:
                ((ClipProcessDelegate) this.argument).progressDialog = null;
                ((SeparationTask) this.target).cancel();
                break;
            // Every code not listed above lands here, including 0 and any code above 7. The target
            // is treated as a WaveformSession.
            default:
                ((ClipProcessDelegate) this.argument).progressDialog = null;
                WaveformSession waveformSession = (WaveformSession) this.target;
                waveformSession.stopRequested = true;
                Thread thread4 = waveformSession.workerThread;
                if (thread4 != null) {
                    thread4.interrupt();
                }
                break;
        }
    }

    /**
     * Delegate-first constructor. The delegate is stored as argument, which codes 3 and above cast
     * to ClipProcessDelegate.
     */
    public PositiveClickListener(ClipProcessDelegate clipProcessDelegate, Object target, int action) {
        this.action = action;
        this.argument = clipProcessDelegate;
        this.target = target;
    }
}
