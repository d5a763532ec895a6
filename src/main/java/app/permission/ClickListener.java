/*
 * Handles a dialog button press by acting on the mode fixed at construction. It either sends the
 * user to this app's page in the system settings, started for a result, or dismisses the dialog
 * and hands the same activity to ClipInsertHelper.
 */
package app.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import clip.ClipInsertHelper;

final public class ClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    /**
     * Chosen once in the constructor; onClick switches on this value, not on the index of the
     * pressed button.
     */
    public final int mode;

    public ClickListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    // Modes 0 and 1 open the app's details page in the system settings; the others dismiss the dialog.
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                // These flags keep the settings screen out of the back stack and the recents list,
                // so leaving it returns straight to the activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // The activity gets request code 2048 back in onActivityResult when the settings
                // screen closes.
                activity.startActivityForResult(intent, 2048);
                break;
            }

            case 1: {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                activity.startActivityForResult(intent, 2048);
                break;
            }

            case 2: {
                dialog.dismiss();
                // Runs only after the dismiss above, so the helper sees the dialog already closed.
                ClipInsertHelper.afterDialogDismissed(activity);
                break;
            }

            default: {
                dialog.dismiss();
                ClipInsertHelper.afterDialogDismissed(activity);
                break;
            }
        }
    }
}
