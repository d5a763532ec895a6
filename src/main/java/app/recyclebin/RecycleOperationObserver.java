/*
 * Reflects RecycleOperationManager state on the recycle-bin activity. While busy, it shows one
 * non-cancelable indeterminate progress dialog. When busy clears, it dismisses that dialog,
 * reloads whichever recycle fragment sits in fragmentID, and shows a toast if success is false.
 * Tool state is refreshed on each call that reaches the end.
 */
package app.recyclebin;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;

public final class RecycleOperationObserver {

    public final RecycleBinActivity activity;

    public RecycleOperationObserver(RecycleBinActivity activity) {
        this.activity = activity;
    }

    public final void updateProgress(boolean busy, boolean success) {
        // Returns at once for a finishing or destroyed activity, so no dialog is shown there.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        Dialog dialog = activity.progressDialog;
        if (busy) {
            // Created only when none exists, so repeated busy notifications do not stack dialogs.
            if (dialog == null) {
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setMessage(activity.getString(R.string.recycle_operation_running));
                activity.progressDialog.setIndeterminate(true);
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.setCanceledOnTouchOutside(false);
                activity.progressDialog.show();
            }
        } else {
            if (dialog != null) {
                dialog.dismiss();
                activity.progressDialog = null;
            }
            // Reloading through startOperation brings the visible list up to date after the
            // operation.
            Fragment fragment = activity.getSupportFragmentManager()
                    .findFragmentById(R.id.fragmentID);
            if (fragment instanceof RecycleAudioFragment) {
                ((RecycleAudioFragment) fragment).startOperation();
            }
            if (fragment instanceof RecycleClipFragment) {
                ((RecycleClipFragment) fragment).startOperation();
            }
            if (!success) {
                Toast.makeText(activity,
                        R.string.recycle_operation_failed,
                        Toast.LENGTH_LONG).show();
            }
        }
        // Runs in both branches, including a busy call that found a dialog already showing.
        activity.updateToolsState();
    }
}
