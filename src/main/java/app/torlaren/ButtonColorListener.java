/*
 * Dialog show listener that paints the text of the AlertDialog's positive button with the app's
 * red color, resolved from the result activity.
 */
package app.torlaren;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.TorlarenResultActivity;

import androidx.core.content.ContextCompat;

public final class ButtonColorListener implements android.content.DialogInterface.OnShowListener {
    public final int mode;  // both modes color the positive button
    public final TorlarenResultActivity activity;

    public ButtonColorListener(TorlarenResultActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Set button text color on dialog show
        AlertDialog alert = (AlertDialog) dialog;
        // The color is looked up through the activity each time the dialog is shown.
        int color = ContextCompat.getColor(activity, R.color.redColor);
        int buttonId = (mode == 0) ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_POSITIVE;
        // AlertDialog only returns its buttons once the dialog has been created, so the color is
        // set in onShow rather than while building the dialog.
        alert.getButton(buttonId).setTextColor(color);
    }
}
