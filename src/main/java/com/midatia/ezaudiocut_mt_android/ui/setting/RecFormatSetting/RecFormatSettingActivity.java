/*
 * Lets the user choose the recording format from a list. It maps the stored format back to a list
 * index and saves the value of whichever row is tapped.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.RecFormatSetting;

import com.midatia.ezaudiocut_mt_android.ui.common.PageAdapter;

import android.os.Bundle;
import android.widget.ListView;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import common.FormatIndexMapper;

public class RecFormatSettingActivity extends BaseActivity {
    public ListView formatListView;
    public PageAdapter formatAdapter;
    public int selectedIndex = 0;

    public final int[] formatValues = FormatIndexMapper.values(4);


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rec_format_setting);

        // Linear search for the stored format in `formatValues`. If nothing matches,
        // `selectedIndex` keeps its default of 0.
        int currentFormat = SettingsHolder.instance.getRecFormat();
        for (int i = 0; i < formatValues.length; i++) {
            if (currentFormat == formatValues[i]) {
                selectedIndex = i;
                break;
            }
        }

        titleTextView.setText(R.string.setting_rec_format);

        formatListView = findViewById(R.id.list_view);

        formatAdapter = new PageAdapter(this, 7);

        formatListView.setAdapter(formatAdapter);

        formatListView.setOnItemClickListener((parent, view, position, id) -> {
            // Row position maps one-to-one onto `formatValues`. The adapter's row order must match
            // that array.
            SettingsHolder.instance.setRecFormat(formatValues[position]);
            // The check mark moves to the tapped row.
            selectedIndex = position;
            formatAdapter.notifyDataSetChanged();

        });
    }
}
