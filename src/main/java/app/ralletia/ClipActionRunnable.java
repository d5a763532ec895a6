package app.ralletia;

import android.util.Log;

import app.recordui.ActivityHelper;
import app.ui.delegate.ChipGroupOwner;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import dialogs.AppDialog;
import dialogs.DialogBuilder;
import recovery.ScreenReceiver;

/**
 * Mode 0 saves, asking for confirmation first when volume, pan or a filter is set. Any other mode
 * detaches the receiver, releases resources and closes the editor.
 */
public final class ClipActionRunnable implements Runnable {
    public final int mode;
    public final ClipSingleEditActivity activity;

    public ClipActionRunnable(ClipSingleEditActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * The closing question's first button (ChipGroupOwner kind 23, whose target is the editor):
     * the edit is saved back and the editor closes. Takes Object, since the Kotlin caller can't
     * name the activity type.
     */
    public static void closeEdit(Object editor) {
        ClipSingleEditActivity activity = (ClipSingleEditActivity) editor;
        activity.saveAndRun(new ClipActionRunnable(activity, 1));
    }

    @Override
    public final void run() {
        ClipSingleEditActivity activity;
        switch (mode) {
            case 0:
                activity = this.activity;
                RMVolPanInfo info = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
                // With no volume/pan info there is nothing to confirm, so the save runs directly.
                if (info == null) {
                    activity.saveAndRun(new ClipActionRunnable(activity, 1));
                } else if (info.getOutputVolume(0) != 0f || info.getRate() != 1f || info.getPitch() != 1f || info.isTrackHaveFx(0)) {
                    String[] buttons = {activity.getString(R.string.export_and_replace), activity.getString(R.string.cancel)};
                    String title = activity.getString(R.string.please_confirm_export_replce);
                    String detail = activity.getString(R.string.please_confirm_export_replce_detail);
                    DialogBuilder builder = new DialogBuilder();
                    builder.context = activity;
                    builder.type = 2;
                    builder.title = title;
                    builder.message = detail;
                    builder.checkItems = new String[]{activity.getString(R.string.revoke_filter)};
                    builder.buttonTitles = buttons;
                    builder.listener = new ChipGroupOwner(23, activity);
                    activity.confirmDialog = new AppDialog(builder);
                    activity.confirmDialog.show();
                } else {
                    activity.saveAndRun(new ClipActionRunnable(activity, 1));
                }
                return;
            default:
                activity = this.activity;
                ScreenReceiver adRemoveReceiver = activity.noticeReceiver;
                // The field is cleared before unregistering, so a second run skips it.
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; that case is only logged.
                activity.noticeReceiver = null;
                if (adRemoveReceiver != null) {
                    try {
                        activity.unregisterReceiver(adRemoveReceiver);
                    } catch (IllegalArgumentException e) {
                        Log.w("ClipSingleEditActivity", "Editor receiver was already unregistered", e);
                    }
                }
                activity.releaseResources();
                // finish() is only called here when tryShowAdThen returns false; otherwise the
                // activity is not finished in this method and ClipCloseAdListener has been handed
                // to the helper.
                if (!ActivityHelper.tryShowAdThen(activity, new ClipCloseAdListener(activity))) {
                    activity.finish();
                    return;
                }
                return;
        }
    }
}
