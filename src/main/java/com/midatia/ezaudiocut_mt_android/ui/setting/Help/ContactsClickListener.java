package com.midatia.ezaudiocut_mt_android.ui.setting.Help;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.midatia.ezaudiocut_mt_android.R;

/**
 * The copy buttons of the contact screen: index 0 copies the web address, 1 the mail address, 2
 * the WeChat account and 3 the QQ number to the clipboard, then a toast confirms it.
 */
public final class ContactsClickListener implements View.OnClickListener {
    public final ContactsActivity activity;
    public final int index;

    public ContactsClickListener(ContactsActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        int textRes;
        switch (index) {
            case 0: textRes = R.string.contact_web; break;
            case 1: textRes = R.string.contact_mail; break;
            case 2: textRes = R.string.contact_wechat; break;
            default: textRes = R.string.contact_qq; break;
        }
        String text = activity.getString(textRes);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("contact", text));
        Toast.makeText(activity, activity.getString(R.string.contact_copied) + " " + text, Toast.LENGTH_SHORT).show();
    }
}
