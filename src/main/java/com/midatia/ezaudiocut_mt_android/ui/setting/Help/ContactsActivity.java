/*
 * Shows the contact screen and wires four copy buttons to one shared click handler.
 * `setContentView` must run before the `findViewById` calls, or the lookups find no views. Each
 * button gets its own `ContactsClickListener`, and the integer passed with it is what tells the
 * listener which button was pressed.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.Help;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;

public class ContactsActivity extends BaseActivity {

    public ImageButton copyWebButton;
    public ImageButton copyQQButton;
    public ImageButton copyWeChatButton;
    public ImageButton copyMailButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);

        titleTextView.setText(R.string.setting_contact);

        copyWebButton = findViewById(R.id.copyWeb);
        copyQQButton = findViewById(R.id.copyQQ);
        copyWeChatButton = findViewById(R.id.copyWeChat);
        copyMailButton = findViewById(R.id.copyMail);


        ImageView imageView = findViewById(R.id.imageID);

        // The index order is not the field order: web 0, mail 1, WeChat 2, QQ 3. The listener's
        // handling must use these same numbers.
        copyWebButton.setOnClickListener(new ContactsClickListener(this,0));
        copyMailButton.setOnClickListener(new ContactsClickListener(this,1));
        copyWeChatButton.setOnClickListener(new ContactsClickListener(this,2));
        copyQQButton.setOnClickListener(new ContactsClickListener(this,3));
    }
}
