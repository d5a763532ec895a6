/*
 * Recolors the positive button of an AlertDialog once the dialog is shown, using the red color
 * resource resolved through the given activity. Every kind value applies the same red color.
 */
package app.recyclebin;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.midatia.ezaudiocut_mt_android.R;

public final class ButtonColorOnShowListener implements DialogInterface.OnShowListener {

    public final int kind;
    public final FragmentActivity activity;

    public ButtonColorOnShowListener(FragmentActivity activity, int kind) {

        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        int i;
        switch (kind) {
            case 0:
                i = ContextCompat.getColor(activity, R.color.redColor);
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(i);
                break;
            default:
                i = ContextCompat.getColor(activity, R.color.redColor);
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(i);
                break;
        }
    }
}
