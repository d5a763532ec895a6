/*
 * When the clip info dialog is dismissed, its edits are written back into its clip. A trimmed,
 * non-empty name that differs replaces the file name, and any change to the description replaces
 * the detail. Only if one of them changed is the clip saved through the clips DAO and the list
 * adapter notified.
 */
package app.audio.clip;

import android.content.DialogInterface;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;

/**
 * On dismissal of the clip info dialog, an edited name or description is written back to the clip
 * and saved, and the clip list redrawn; a blank name keeps the old one.
 */
public final class ClipInfoDismissListener implements DialogInterface.OnDismissListener {
    public final ClipInfoDialog dialog;

    public ClipInfoDismissListener(ClipInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        RMClipListModel clip = dialog.clip;
        // Nothing is saved if there is no clip or either field is missing.
        if (clip == null || dialog.nameField == null || dialog.describeField == null) {
            return;
        }
        boolean changed = false;
        String name = dialog.nameField.getText() == null ? "" : dialog.nameField.getText().toString().trim();
        if (name.length() > 0 && !name.equals(clip.getFileName())) {
            clip.setFileName(name);
            changed = true;
        }
        String detail = dialog.describeField.getText() == null ? "" : dialog.describeField.getText().toString();
        // A null stored detail compares as empty, so an untouched empty field is no change; the
        // description is not trimmed and may be cleared.
        if (!detail.equals(clip.getDetail() == null ? "" : clip.getDetail())) {
            clip.setDetail(detail);
            changed = true;
        }
        if (changed) {
            EZAudioCutMTAPP.instance.getClipsDao().update(clip);
            // Without a callback, fragment or adapter the clip is still saved, but nothing is
            // redrawn.
            ClipListFragment fragment = dialog.callback != null ? (ClipListFragment) dialog.callback.secondary : null;
            if (fragment != null && fragment.adapter != null) {
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
