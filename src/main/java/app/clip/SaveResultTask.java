/*
 * Posted to the UI thread by ChannelSeparateTask.separateAndSave when saving ends, it dismisses
 * that task's dialog and reports a failed save. Nothing happens when no activity is active.
 */
package app.clip;

import android.content.Context;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import java.util.concurrent.atomic.AtomicBoolean;

/** Task run after saving the separated audio files. */
public final class SaveResultTask implements Runnable {

    public final ChannelSeparateTask task;
    public final ProgressDialog2 dialog;
    /**
     * Receives addToList from the caller, so errors are reported only for saves meant for the
     * list.
     */
    public final boolean showError;
    public final AtomicBoolean cancelled;
    public final boolean succeeded;

    public SaveResultTask(ChannelSeparateTask taskParam, ProgressDialog2 dialogParam,
            boolean showErrorParam, AtomicBoolean cancelledParam, boolean succeededParam) {
        task = taskParam;
        dialog = dialogParam;
        showError = showErrorParam;
        cancelled = cancelledParam;
        succeeded = succeededParam;
    }

    @Override
    public final void run() {
        ClipProcessDelegate owner = task.owner;
        Context activity = owner.getActiveActivity();
        if (activity != null) {
            ClipProcessDelegate.dismissDialog(dialog);
            // The delegate's reference is cleared only if it still points at this dialog, so a
            // newer dialog is kept.
            if (owner.progressDialog == dialog) {
                owner.progressDialog = null;
            }
            // A cancelled run or a successful save posts no message.
            if (showError && !(cancelled.get())) {
                if (!succeeded) {
                    owner.postMessage(activity.getString(R.string.save_to_list_failed));
                }
            }
        }
    }
}
