/*
 * Builds a progress dialog that cannot be dismissed for loudness normalization of the current
 * selection, then starts the job on a worker thread once the delegate has prepared the audio
 * stream at the selection start. run() returns early when there is no active activity or no
 * current project. The same WaveformSession job is handed to the cancel listener, to the deferred
 * runnable given to prepareStream and to the worker task. The delegate's progressDialog field is
 * set before the stream is prepared and cleared again on both paths that do not start the worker.
 */
package app.clip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.audio.ui.MultiActionClickListener;
import app.bravinix.handlers.RecordInfoTask;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import app.project2.AudioSessionUtil;

import recovery.PositiveClickListener;


import app.layout2.DeferredRunnable;

/** Sets up the loudness normalization dialog and starts the job. */
public final class LoudnessNormTask implements Runnable {

    public final MultiActionClickListener owner;
    /**
     * The three levels are copied into locals in run() and passed unchanged to the WaveformSession
     * constructor.
     */
    public final double targetLevel;
    public final double peakLimit;
    public final double rangeLimit;

    /** Creates a new task. */
    public LoudnessNormTask(MultiActionClickListener ownerParam, double targetLevelParam,
            double peakLimitParam, double rangeLimitParam) {
        owner = ownerParam;
        targetLevel = targetLevelParam;
        peakLimit = peakLimitParam;
        rangeLimit = rangeLimitParam;
    }

    @Override
    public final void run() {
        // The cast requires the listener's owner to be a ClipProcessDelegate, or run() throws
        // ClassCastException.
        ClipProcessDelegate delegate = (ClipProcessDelegate) this.owner.owner;
        double targetLevel = this.targetLevel;
        double peakLimit = this.peakLimit;
        double rangeLimit = this.rangeLimit;
        Context context = delegate.getActiveActivity();
        if (context == null) {
            return;
        }

        // A trailing slash is appended so file names can be joined straight onto the project
        // directory.
        String tmpDir = EZAudioCutMTAPP.instance.editState.getProjectDir() + "/";
        RMPrj project = AudioSessionUtil.getCurrentProject();
        if (project == null) {
            return;
        }
        RMRange exportRange = project.getExportRange();
        long storagePtr = AudioSessionUtil.getSelectionSamples();
        WaveformSession job = new WaveformSession(tmpDir, storagePtr, targetLevel, peakLimit, rangeLimit);
        String cancelText = context.getString(R.string.lound_norm_processing);
        PositiveClickListener cancelClickListener = new PositiveClickListener(delegate, job, 8);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ProgressDialog2 progressDlg = new ProgressDialog2(context);
        progressDlg.addContentView(inflater.inflate(R.layout.dialog_progress_rm, null),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams layoutParams = progressDlg.getWindow().getAttributes();
        // The window is 90% of the screen width.
        layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9f);
        progressDlg.getWindow().setAttributes(layoutParams);
        if (cancelText != null) {
            progressDlg.setMessage(cancelText);
        }
        // With both cancel flags false, neither the back key nor a touch outside closes the
        // dialog, so only the cancel listener can stop the job.
        progressDlg.cancelListener = cancelClickListener;
        progressDlg.setCanceledOnTouchOutside(false);
        progressDlg.setCancelable(false);
        delegate.progressDialog = progressDlg;

        // Prepare the stream at the selection start; give up if that fails.
        if (!delegate.prepareStream(project, exportRange.selBegin, new DeferredRunnable(24, job))) {
            delegate.progressDialog = null;
            return;
        }

        ProcessingJob cancelAction = new ProcessingJob(delegate, 6);
        // A job already marked running is not started twice; the stream is released and the dialog
        // discarded instead.
        if (job.running) {
            delegate.releaseStream();
            delegate.progressDialog = null;
        } else {
            // These fields are set before start(), so the new thread sees them.
            job.cardHolder = cancelAction;
            job.running = true;
            job.workerThread = new Thread(new RecordInfoTask(3, job));
            job.workerThread.start();
            // The dialog is shown only after the worker has started.
            delegate.showProgressDialog();
        }
    }
}
