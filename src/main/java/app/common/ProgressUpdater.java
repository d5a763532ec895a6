/*
 * Runnable that pushes a progress fraction to a ProgressDialog2 as a percentage and picks the
 * dialog by mode. Mode 0 uses a ClipTask's dialog; any other mode reaches the dialog through an
 * AdSession's owner or an ActionController's delegate, both cast to ClipProcessDelegate.
 */
package app.common;

import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import app.actions.ActionController;
import app.audio.ui.AdSession;
import app.task.ClipTask;

public final class ProgressUpdater implements Runnable {
    public final int mode;
    public final Object target;
    public final float value;

    public ProgressUpdater(Object target, float value, int mode) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                final ClipTask group = (ClipTask) target;
                // The update is skipped once the fragment's current share task is no longer this
                // group's zip process, so an older job cannot move a newer dialog.
                if (((ClipListFragment) group.fragment).shareTask != (FolderZipProcess) group.zipProcess) return;
                ((ProgressDialog2) group.progressDialog).setProgress(value * 100f);
                break;
            }
            default: {
                // The profile noise reduction's worker posts its AdSession, vocal separation its ActionController.
                final Object delegate = target instanceof AdSession ? ((AdSession) target).owner : ((ActionController) target).delegate;
                final ProgressDialog2 progressDialog = ((app.clip.ClipProcessDelegate) delegate).progressDialog;
                // With no dialog there is nothing to update.
                if (progressDialog == null) return;
                progressDialog.setProgress(value * 100f);
                break;
            }
        }
    }
}
