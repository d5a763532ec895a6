/*
 * Handles clicks on the audio recycle bin's actions, chosen by action. Action 0 asks for
 * confirmation before deleting the selected files, replacing any dialog the fragment still holds
 * in progressDialog. Action 1 submits the checked uuids with false. Any other action calls
 * dismissTask. Actions 0 and 1 do nothing while fragment.canOperate() is false.
 */
package app.recyclebin;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.midatia.ezaudiocut_mt_android.R;

import app.common.DialogConfirmListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import dialogs.DialogDismissListener;
import recovery.ButtonListener;

public final class RecycleBinClickListener implements View.OnClickListener {

    public final int action;
    public final RecycleAudioFragment fragment;

    public RecycleBinClickListener(RecycleAudioFragment fragmentHost, int action) {
        this.action = action;
        this.fragment = fragmentHost;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                if (fragment.canOperate()) {


                    FragmentActivity activity = fragment.getActiveActivity();
                    AlertDialog tempDirDialog;
                    // With no active activity there is nothing to attach a dialog to, so the click
                    // is ignored.
                    if (activity != null) {
                        String titleText = fragment.getString(R.string.delete_select_files_title);
                        String detailText = fragment.getString(R.string.delete_select_files_detail);
                        String cancelButtonText = fragment.getString(R.string.cancel);
                        String selectFilesText = fragment.getString(R.string.comfirm_delete);

                        // The field is cleared before the old dialog is dismissed. Any
                        // RuntimeException from that dismiss is swallowed, so the new dialog is
                        // still built.
                        tempDirDialog = fragment.progressDialog;
                        fragment.progressDialog = null;
                        if (tempDirDialog != null) {
                            try {
                                tempDirDialog.dismiss();
                            } catch (RuntimeException e) {
                            }
                        }

                        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity);

                        dialogBuilder.setTitle(titleText);
                        dialogBuilder.setMessage(detailText);
                        dialogBuilder.setNegativeButton(cancelButtonText, new ButtonListener(10));
                        dialogBuilder.setPositiveButton(selectFilesText, new DialogConfirmListener(10, fragment));

                        AlertDialog dialog = dialogBuilder.create();
                        // Stored before show, so the fragment refers to the dialog being shown.
                        // The dismiss listener receives the fragment and this dialog with kind 3.
                        fragment.progressDialog = dialog;

                        dialog.setOnDismissListener(new DialogDismissListener(fragment, dialog, 3));
                        // Kind 0 turns the confirm button red once the dialog is shown.
                        dialog.setOnShowListener(new ButtonColorOnShowListener(activity, 0));

                        try {
                            dialog.show();
                        } catch (RuntimeException e) {
                            // If show fails, the field is cleared only when it still points at
                            // this dialog, so a dialog stored elsewhere in the meantime is left
                            // alone.
                            if (fragment.progressDialog == dialog) {
                                fragment.progressDialog = null;
                            }
                        }

                    }


                }
                break;
            case 1:
                if (fragment.canOperate())
                    fragment.submitUuids(fragment.getCheckedUuids(), false);
                break;
            default:
                fragment.dismissTask();
                break;
        }
    }
}
