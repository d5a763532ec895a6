package app.bravinix.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.core.content.ContextCompat;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;


/**
 * Styles dialog buttons once the dialog is shown: in mode 0 the buttons of an
 * {@link AlertDialog} lose all-caps and the positive one turns red; otherwise
 * the dialog's button turns red.
 */
public final class ButtonColorOnShowListener implements
		DialogInterface.OnShowListener {
	public final int mode;
	public final BaseActivity activity;

	public ButtonColorOnShowListener(BaseActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		switch (mode) {
		case 0: {
			// Mode 0 requires a BraviNixActivity and an AlertDialog; any other mode requires a
			// RecycleBinActivity and an h_2 dialog, otherwise the casts fail.
			int redColor = ContextCompat.getColor((BraviNixActivity) activity, R.color.redColor);
			((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE)
					.setAllCaps(false);
			((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
					.setAllCaps(false);
			((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
					.setTextColor(redColor);
			break;
		}
		default: {
			int redColor = ContextCompat.getColor((RecycleBinActivity) activity, R.color.redColor);
			((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
					.setTextColor(redColor);
			break;
		}
		}
	}
}
