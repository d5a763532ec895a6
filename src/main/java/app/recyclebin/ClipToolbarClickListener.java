/*
 * Handles the clip fragment's selection toolbar buttons. Action 0 builds and shows a delete
 * confirmation dialog and stores it in the fragment's progressDialog, so later resets or teardown
 * can dismiss it. Action 1 submits the checked clips for restore right away. Any other action only
 * closes the fragment's pending popup. Both operating actions return early when canOperate is
 * false.
 */
package app.recyclebin;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.common.DialogConfirmListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import dialogs.DialogDismissListener;
import recovery.ButtonListener;

import com.midatia.ezaudiocut_mt_android.R;

public final class ClipToolbarClickListener implements View.OnClickListener {

    public final int action;
    public final RecycleClipFragment fragment;

    public ClipToolbarClickListener(RecycleClipFragment recycleClipFragment, int i) {
        this.action = i;
        this.fragment = recycleClipFragment;
    }
    @Override
    public final void onClick(View view) {
        final RecycleClipFragment fragment = this.fragment;
        java.util.HashSet uuids;
        switch (this.action) {
            case 0:
                if (!fragment.canOperate())
                    return;

                final FragmentActivity activity = fragment.getActiveActivity();
                if (activity == null)
                    return;

                final String title = fragment.getString(R.string.delete_select_files_title);
                final String message = fragment.getString(R.string.delete_select_files_detail);
                final String cancel = fragment.getString(R.string.cancel);
                final String delete = fragment.getString(R.string.comfirm_delete);
                // Any dialog already held is taken out of the field before dismissing, so the
                // fragment never tracks two at once; a dismiss failure on an already-gone window
                // is ignored.
                final AlertDialog oldDialog = fragment.progressDialog;
                fragment.progressDialog = null;
                if (oldDialog != null) {
                    try { oldDialog.dismiss(); } catch (RuntimeException e) { }
                }
                final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setNegativeButton(cancel, new ButtonListener(12));
                builder.setPositiveButton(delete, new DialogConfirmListener(12, fragment));
                final AlertDialog dialog = builder.create();
                // Stored before show, so startOperation, submitUuids or onDestroyView can dismiss
                // it while it is open.
                fragment.progressDialog = dialog;
                dialog.setOnDismissListener(new DialogDismissListener(fragment, dialog, 5));
                dialog.setOnShowListener(new ButtonColorOnShowListener(activity, 1));
                try {
                    dialog.show();
                } catch (RuntimeException e) {
                    // When show throws, the field is cleared only if it still refers to this
                    // dialog, so a newer dialog stored meanwhile stays tracked.
                    if (fragment.progressDialog == dialog) {
                        fragment.progressDialog = null;
                    }
                }
                return;
            case 1:
                if (!fragment.canOperate())
                    return;

                // Passing false to submitUuids means restore rather than permanent delete.
                uuids = fragment.getCheckedUuids();
                fragment.submitUuids(uuids, false);
                return;
            default:
                fragment.dismissTask();
        }
    }
}
