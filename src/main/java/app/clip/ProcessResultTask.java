package app.clip;

import android.app.Activity;

import com.midatia.ezaudiocut_mt_android.R;

/**
 * Result of a clip processing run, posted to the UI thread by its worker. kind is the job's kind
 * plus one. The progress dialog is closed; a finished run hands its output file to the delegate
 * as an operate message, a failed one shows the failure message.
 */
public final class ProcessResultTask implements Runnable {
    public final int kind;
    public final ProcessingJob job;
    public final String path;
    public final boolean success;

    public ProcessResultTask(int kind, ProcessingJob job, String path, boolean success) {
        this.kind = kind;
        this.job = job;
        this.path = path;
        this.success = success;
    }

    @Override
    public final void run() {
        ClipProcessDelegate delegate = (ClipProcessDelegate) job.delegate;
        Activity activity = delegate.getActiveActivity();
        if (activity == null) {
            return;
        }
        ClipProcessDelegate.dismissDialog(delegate.progressDialog);
        delegate.progressDialog = null;
        if (success) {
            ClipProcessDelegate.sendOperateMessage(delegate, path, operateName(kind), kind);
        } else {
            delegate.postMessage(activity.getString(R.string.save_to_list_failed));
        }
    }

    /** Operation names follow the output file prefixes of the runs. */
    static String operateName(int kind) {
        switch (kind) {
            case 1:
            case 5:
                return "NR";
            case 2:
                return "CenterCut";
            case 3:
                return "Reverse";
            case 6:
                return "Export";
            case 7:
                return "LoundNorm";
            default:
                return "Process";
        }
    }
}
