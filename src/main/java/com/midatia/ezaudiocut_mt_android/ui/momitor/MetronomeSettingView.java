/*
 * Builds the metronome settings panel, a scrollable view inflated from one layout that holds two
 * switches, three detail cells and a volume slider. Every constructor calls initView, so each
 * instance finds its child views and sets their titles as soon as it is built. The cells also get
 * fixed starting detail texts, and other code can overwrite these through the public fields.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ScrollView;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.DetailInfoCellView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMSwitchTitleView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVolGainTitleSliderView;

public class MetronomeSettingView extends ScrollView {



    public RMSwitchTitleView enableMetronomeSwitch;

    public RMSwitchTitleView onlyRecordSwitch;

    public DetailInfoCellView speedCell;

    public DetailInfoCellView beatCell;

    public DetailInfoCellView soundCell;

    public RMVolGainTitleSliderView volumeSlider;


    public MetronomeSettingView(Context context) {
        super(context);
        initView(context);
    }

    public MetronomeSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MetronomeSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // ScrollView accepts only one direct child, so the inflated layout must have a single
        // root; attaching to this lets the lookups below find the children.
        LayoutInflater.from(context).inflate(R.layout.view_metronome_setting, this, true);

        enableMetronomeSwitch = findViewById(R.id.enableMetronID);
        enableMetronomeSwitch.titleView.setText(R.string.enable_metronome);

        onlyRecordSwitch = findViewById(R.id.enableMetronOnlyRecID);
        onlyRecordSwitch.titleView.setText(R.string.enable_metronome_only_rec);

        speedCell = findViewById(R.id.rateSettingID);
        speedCell.titleView.setText(R.string.metronome_speed);
        // Starting speed text; RMMetronomeBPMView later writes the stored BPM into this same cell
        // when the tempo changes.
        speedCell.detailView.setText("160");

        beatCell = findViewById(R.id.beatSettingID);
        beatCell.titleView.setText(R.string.metronome_beat_type);
        // Starting time-signature text, shown until other code replaces it.
        beatCell.detailView.setText("4/4");

        soundCell = findViewById(R.id.beatSoundSettingID);
        soundCell.titleView.setText(R.string.metronome_type);
        // Literal starting sound label, set directly instead of through a string resource.
        soundCell.detailView.setText("声音8");
        volumeSlider = findViewById(R.id.seekBarID);
        volumeSlider.titleView.setText(R.string.metronome_volume);

    }

}
