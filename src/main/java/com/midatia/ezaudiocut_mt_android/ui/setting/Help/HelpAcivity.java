/*
 * Builds the help menu as a fixed array of `SettingItem` rows and runs each row's action by
 * reflection. `getModels` pairs every row with a public no-argument method found by name. A list
 * tap goes to `onItemCellClick`, which looks the row up by position and calls `callModelMethod`,
 * and that invokes the method on this activity. The actions open bundled PDFs, a web page, the
 * contacts screen or a mail chooser.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.Help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.PublicWebViewActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.pdf.PDF2ViewActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingItem;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingListAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class HelpAcivity extends BaseActivity {

    private ListView listView;

    public void onQuickStart() {
        String title  = getString(R.string.setting_help_quickstart);
        if (isZh(this)) {
            PDF2ViewActivity.start(this,"pdf/MainHelp_Ch.pdf",title);
        }else{
            PDF2ViewActivity.start(this,"pdf/MainHelp_En.pdf",title);
        }
    }

    public void onInstuctions() {
        String title  = getString(R.string.setting_help_instructions);
        PDF2ViewActivity.start(this,"pdf/instuctions.pdf",title);
    }
    public void onFAQ() {
        PublicWebViewActivity.launch(this,"https://help.example/faq");
    }


    public void onContancts() {
        Intent intent;
        intent = new Intent();
        intent.setClass(this, ContactsActivity.class);
        startActivity(intent);
    }

    public void onFeedBack() {
        // Uses `ACTION_SEND` with the `message/rfc822` type and wraps it in a chooser, so the user
        // picks a mail app. The recipient, subject and empty body are filled in ahead of time.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_sign));
        intent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(intent, getString(R.string.please_choose_mail_app)));
    }

    SettingListAdapter adapter;

    /**
     * Built on first use by `getModels` and kept after that. List positions index straight into
     * this array.
     */
    SettingItem[] models;

    /**
     * `getMethod` finds only public methods, so an action renamed or made non-public is logged
     * here and comes back null. Its row then does nothing when tapped.
     */
    private Method methodWithString(String mothodName)
    {
        Method method = null;;
        try {
            method = this.getClass().getMethod(mothodName);
        } catch (NoSuchMethodException e) {
            Log.e("No NoSuchMethodException", e.toString());
        } catch (SecurityException e1) {
            Log.e("SecurityException", e1.toString());
        }
        return method;
    }

    public SettingItem[] getModels() {
        if (models == null) {

            SettingItem models[] = new SettingItem[7];
            // Divider-style row with no title and no method. Index 0 and index 4 both hold this
            // same object, so taps on either one call nothing.
            SettingItem item1 = new SettingItem(null, null, 4, null);
            SettingItem item2 = new SettingItem(getString(R.string.setting_help_quickstart), null, 1, methodWithString("onQuickStart"));
            SettingItem item3 = new SettingItem(getString(R.string.setting_help_faq), null, 1, methodWithString("onFAQ"));
            SettingItem item4 = new SettingItem(getString(R.string.setting_help_instructions), null, 1, methodWithString("onInstuctions"));

            SettingItem item5 = new SettingItem(getString(R.string.setting_feedback), null, 1, methodWithString("onFeedBack"));
            SettingItem item6 = new SettingItem(getString(R.string.setting_contact), null, 1, methodWithString("onContancts"));

            // Rows are shown in this order: quick start, instructions, then FAQ. Item3 and item4
            // are placed in swapped order on purpose.
            models[0] = item1;
            models[1] = item2;
            models[2] = item4;
            models[3] = item3;

            models[4] = item1;
            models[5] = item5;
            models[6] = item6;
            this.models = models;
        }
        return models;
    }

    /**
     * Reads the language of the first configured locale. For example, a language of "zh" returns
     * true and "en" returns false, which picks the Chinese or English quick-start PDF.
     */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    public void onItemCellClick(int pos) {
        SettingItem model = getModels()[pos];

        // Rows of type 3 are skipped before any method lookup. Other types still need a non-null
        // method to do anything.
        if (model.type == 3) {
            return;
        }

        callModelMethod(model);
    }

    /**
     * Any exception thrown by the invoked action is caught and dropped, so a failing action shows
     * no error here.
     */
    public void callModelMethod(SettingItem model) {
        if (model.method != null) {
            try {
                model.method.invoke(this);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ignored) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_acivity);

        titleTextView.setText(R.string.setting_help);

        listView = findViewById(R.id.listView);

        // The clicked position goes straight to `onItemCellClick`, so the adapter must show rows
        // in the same order as `getModels`.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            onItemCellClick(position);
        });
        adapter = new SettingListAdapter(this);
        listView.setAdapter(adapter);


    }
}
