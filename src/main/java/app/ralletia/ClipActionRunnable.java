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
import recovery.AdRemoveReceiver;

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

    @Override
    public final void run() {
        ClipSingleEditActivity activity;
        switch (mode) {
            case 0:
                activity = this.activity;
                RMVolPanInfo info = EZAudioCutMTAPP.instance.editor.getVolPanInfo();
                // With no volume/pan info there is nothing to confirm, so the save runs directly.
                if (info == null) {
                    activity.saveAndRun(new ClipActionRunnable(activity, 1));
                } else if (info.isAdjusted(0) || info.hasFilter()) {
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
                AdRemoveReceiver adRemoveReceiver = activity.removeAdReceiver;
                // The field is cleared before unregistering, so a second run skips it.
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; that case is only logged.
                activity.removeAdReceiver = null;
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
