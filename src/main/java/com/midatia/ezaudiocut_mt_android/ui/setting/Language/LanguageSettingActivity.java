/*
 * Lets the user choose the app language from a list. On open, it turns the stored language into an
 * index with `FormatIndexMapper.ordinal`. A tap on a row saves `languageValues[position]` to the shared
 * `SettingsHolder`.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.Language;

import com.midatia.ezaudiocut_mt_android.ui.common.PageAdapter;

import android.os.Bundle;
import android.widget.ListView;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import common.FormatIndexMapper;

public class LanguageSettingActivity extends BaseActivity {
    public ListView languageListView;
    public PageAdapter languageAdapter;
    public int selectedIndex = 0;

    public final int[] languageValues = FormatIndexMapper.values(12);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int currentLanguage = SettingsHolder.instance.getLanguage();
        selectedIndex = FormatIndexMapper.ordinal(currentLanguage);

        titleTextView.setText(R.string.switchLanguage);

        setContentView(R.layout.activity_language_setting);

        languageListView = findViewById(R.id.list_view);

        languageAdapter = new PageAdapter(this, 6);

        languageListView.setAdapter(languageAdapter);



        languageListView.setOnItemClickListener((parent, view, position, id) -> {
            // The row position indexes `languageValues` directly. A position at or beyond the
            // array length would throw.
            SettingsHolder.instance.setLanguage(languageValues[position]);
            // Recreated, the screen shows in the chosen language (BaseActivity.attachBaseContext) with its check mark.
            recreate();


        });
    }
}
