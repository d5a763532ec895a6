package dialogs;

import android.content.DialogInterface;

import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;

import app.audio.ui.DialogListener;
import app.audio.ui.PlaybackDialog;

/**
 * Dismiss listener shared by several screens; kind tells which host type owner is and which
 * dialog reference it clears.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final Object owner;
    public final Object dialog;
    public final int kind;

    public DialogDismissListener(Object owner, Object dialog, int kind) {
        this.owner = owner;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 1: {
                // The download settings dialog: the reference is cleared only while it still
                // points to this dialog, so a newer one is kept.
                AudioListFragment fragment = (AudioListFragment) this.owner;
                if (fragment.downloadSettingDialog == this.dialog) {
                    fragment.downloadSettingDialog = null;
                }
                return;
            }
            case 6: {
                // The audio preview dialog: playback stops, the service is unbound, an edited name
                // is copied into the model and handed to the listener, then the listener hears of
                // the dismissal.
                PlaybackDialog preview = (PlaybackDialog) this.owner;
                if (preview.playerState != null) {
                    preview.playerState.reset();
                    preview.playerState.listener = null;
                    preview.playerState = null;
                }
                if (preview.serviceBound) {
                    preview.serviceBound = false;
                    preview.getContext().unbindService(preview.serviceConnection);
                }
                DialogListener listener = preview.listener;
                RMAudioListModel model = preview.audioListModel;
                if (model != null && preview.textField != null && preview.textField.getText() != null) {
                    String name = preview.textField.getText().toString().trim();
                    // A blank name keeps the old one.
                    if (name.length() > 0 && !name.equals(model.getFileName())) {
                        model.setFileName(name);
                        if (listener != null) {
                            listener.onModelSelected(model);
                        }
                    }
                }
                if (listener != null) {
                    listener.onDismiss();
                }
                return;
            }
            case 3: {
                // Recycle bin, audio tab: the delete-selected confirmation. Cleared only while the
                // fragment still points to this dialog.
                app.recyclebin.RecycleAudioFragment fragment = (app.recyclebin.RecycleAudioFragment) this.owner;
                if (fragment.progressDialog == this.dialog) {
                    fragment.progressDialog = null;
                }
                return;
            }
            case 4: {
                // Recycle bin screen: the clear-all confirmation.
                com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity activity =
                        (com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity) this.owner;
                if (activity.clearDialog == this.dialog) {
                    activity.clearDialog = null;
                }
                return;
            }
            case 5: {
                // Recycle bin, project tab: the delete-selected confirmation.
                app.recyclebin.RecycleClipFragment fragment = (app.recyclebin.RecycleClipFragment) this.owner;
                if (fragment.progressDialog == this.dialog) {
                    fragment.progressDialog = null;
                }
                return;
            }
            default:
                return;
        }
    }
}
