package app.recyclebin;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.midatia.ezaudiocut_mt_android.R;

import app.common.DialogConfirmListener;
import h.e_2;
import h.h_2;
import listener.DialogDismissListener;
import q3.r_2;
import recovery.ButtonListener;

/**
 * action 0 confirms a batch delete, 1 restores the checked items, any other action calls
 * dismissTask.
 */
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
                if (fragment.R()) {


                    FragmentActivity activity = fragment.getActiveActivity();
                    h_2 tempDirDialog;
                    if (activity != null) {
                        String titleText = fragment.j(R.string.delete_select_files_title);
                        String detailText = fragment.j(R.string.delete_select_files_detail);
                        String cancelButtonText = fragment.j(R.string.cancel);
                        String selectFilesText = fragment.j(R.string.comfirm_delete);

                        // The fragment holds only one dialog, so any earlier dialog is closed
                        // before a new one is shown; a failure while closing it is ignored.
                        tempDirDialog = fragment.progressDialog;
                        fragment.progressDialog = null;
                        if (tempDirDialog != null) {
                            try {
                                tempDirDialog.dismiss();
                            } catch (RuntimeException e) {
                            }
                        }

                        r_2 dialogBuilder = new r_2(activity);
                        e_2 params = (e_2) dialogBuilder.y;

                        params.d = titleText;
                        params.f = detailText;
                        params.i = cancelButtonText;
                        params.j = new ButtonListener(10);
                        params.g = selectFilesText;
                        params.h = new DialogConfirmListener(10, fragment);

                        h_2 dialog = dialogBuilder.b();
                        fragment.progressDialog = dialog;

                        dialog.setOnDismissListener(new DialogDismissListener(fragment, dialog, 3));
                        dialog.setOnShowListener(new ButtonColorOnShowListener(activity, 0));

                        // show() can throw once the window is gone; the stored reference is then
                        // cleared only if no other dialog has replaced it.
                        try {
                            dialog.show();
                        } catch (RuntimeException e) {
                            if (fragment.progressDialog == dialog) {
                                fragment.progressDialog = null;
                            }
                        }

                    }


                }
                break;
            case 1:
                if (fragment.R())
                    fragment.submitUuids(fragment.getCheckedUuids(), false);
                break;
            default:
                fragment.dismissTask();
                break;
        }
    }
}
