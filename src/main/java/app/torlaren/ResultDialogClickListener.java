/*
 * Handles a click on one of the result activity's dialog buttons. The action code fixed at
 * construction picks the effect, and the index of the pressed button is ignored. Most actions
 * dismiss the dialog, and the last ones clear the results and close the activity.
 */
package app.torlaren;

import android.content.DialogInterface;

import com.midatia.ezaudiocut_mt_android.ui.spleeterui.TorlarenResultActivity;

public final class ResultDialogClickListener implements android.content.DialogInterface.OnClickListener {
    public final int action;
    public final TorlarenResultActivity activity;

    public ResultDialogClickListener(TorlarenResultActivity activity, int action) {
        this.action = action; this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                dialog.dismiss();
                this.activity.dialog = null;
                break;
            // Action 1 keeps the dialog open, deselects every clip, then refreshes the list and
            // buttons; a null list or item array just skips the loop.
            case 1:
                TorlarenResultActivity activity = this.activity;
                if (activity.clipList != null && activity.clipList.items != null) {
                    for (int i = 0; i < activity.clipList.items.size(); i++)
                        activity.clipList.items.get(i).selected = false;
                }
                activity.adapter.notifyDataSetChanged();
                activity.updateButtons();
                break;
            case 2:
                dialog.dismiss();
                TorlarenResultActivity activity1 = this.activity;
                // The helper runs after the dismiss and before the dialog field is nulled.
                clip.ClipInsertHelper.afterDialogDismissed(activity1);
                activity1.dialog = null;
                break;
            case 3:
                dialog.dismiss();
                this.activity.dialog = null;
                break;
            // Action 4 leaves activity.dialog set, unlike the default branch, before it clears the
            // results and finishes.
            case 4:
                dialog.dismiss();
                TorlarenResultActivity activity2 = this.activity;
                activity2.clearResults();
                activity2.finish();
                break;
            // Any other code, such as 5 or -1, nulls the dialog field, clears the results and then
            // finishes the activity.
            default:
                dialog.dismiss();
                this.activity.dialog = null;
                this.activity.clearResults();
                final TorlarenResultActivity activity3 = this.activity;
                activity3.finish();
                break;
        }
    }
}
