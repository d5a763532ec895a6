/*
 * Handles the recycle-bin activity's top-bar buttons. Action 0 goes back. Action 1 toggles
 * select-all in whichever fragment the segmented control shows and starts that list's action mode.
 * Any other action asks for confirmation before clearing every item of the shown kind. Select and
 * clear do nothing while RecycleOperationManager.busy is set.
 */
package app.recyclebin;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.audio.ui.MultiSelectCallback;
import app.common.DialogConfirmListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import dialogs.DialogDismissListener;
import recovery.ButtonListener;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;

public final class RecycleBinClickListener2 implements View.OnClickListener  {

    public final int action;
    public final RecycleBinActivity activity;

    public RecycleBinClickListener2(RecycleBinActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        final RecycleBinActivity activity = this.activity;
        switch (this.action) {
            case 0:
                activity.onBackPressed();
                return;
            case 1:
                if (RecycleOperationManager.busy)
                    return;

                // The checked radio id picks the fragment; when neither clipID nor audioID is
                // checked, nothing happens.
                final int checked = activity.segmentedGroup.getCheckedRadioButtonId();
                if (checked == R.id.clipID) {
                    final RecycleClipFragment fragment = activity.clipFragment;
                    if (!fragment.canOperate())
                        return;

                    // Inverts the adapter's current state: a first tap checks all rows and the
                    // next unchecks them.
                    final boolean allSelected = fragment.adapter.allSelected;
                    fragment.adapter.setAllChecked(!allSelected);
                    // A new callback is made on each tap, mode 3 for clips and 2 for audio; the
                    // returned ActionMode is stored so the fragment's resets can finish it.
                    fragment.actionModeCallback = new MultiSelectCallback(3, fragment);
                    fragment.actionMode = fragment.listView.startActionMode(fragment.actionModeCallback);
                } else if (checked == R.id.audioID) {
                    final RecycleAudioFragment fragment = activity.audioFragment;
                    if (!fragment.canOperate())
                        return;

                    final boolean allSelected = fragment.adapter.allSelected;
                    fragment.adapter.setAllChecked(!allSelected);
                    // The audio fragment keeps its mode in separately named fields, which its own
                    // reset paths read.
                    fragment.audioActionModeCallback = new MultiSelectCallback(2, fragment);
                    fragment.audioActionMode = fragment.listView.startActionMode(fragment.audioActionModeCallback);
                }
                return;
            default:
                if (RecycleOperationManager.busy)
                    return;

                // audioID selects the audio title; any other checked id gives the clip title.
                final String title = activity.getString(activity.segmentedGroup.getCheckedRadioButtonId() == R.id.audioID ?
                        R.string.clear_all_audio_in_recycle :
                        R.string.clear_all_clip_in_recycle);
                final String message = activity.getString(R.string.clear_all_messge);
                final String cancel = activity.getString(R.string.cancel);
                final String clearAll = activity.getString(R.string.clear_all);
                final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setNegativeButton(cancel, new ButtonListener(11));
                builder.setPositiveButton(clearAll, new DialogConfirmListener(11, activity));
                final AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new ButtonColorOnShowListener(activity, 1));
                // Kept on the activity; the dismiss listener also receives this same dialog.
                activity.clearDialog = dialog;
                dialog.setOnDismissListener(new DialogDismissListener(activity, dialog, 4));
                dialog.show();
        }
    }
}
