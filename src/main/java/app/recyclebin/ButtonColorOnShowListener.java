package app.recyclebin;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.midatia.ezaudiocut_mt_android.R;

import h.h_2;
import j0.b_2;

/**
 * Colors the dialog's g_3 button red once the dialog is shown. Both kinds currently do the same
 * thing.
 */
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
                i = b_2.a(activity, R.color.redColor);
                ((h_2) dialog).B.g_3.setTextColor(i);
                break;
            default:
                i = b_2.a(activity, R.color.redColor);
                ((h_2) dialog).B.g_3.setTextColor(i);
                break;
        }
    }
}
