/*
 * Shows the second page of the single-track filter dialog: an auto-tempo checkbox, speed and pitch
 * sliders, and a BPM button with a tempo editor behind a cover view. The checkbox, sliders and BPM
 * editor all get listeners built with this page and the edit state's RMVolPanInfo, which may be
 * null. Starting control values are read from that info. srcBPM and bpm hold the source and target
 * tempo: setSrcBPM fills them, while updateEnabledState and updateTempoText turn them into
 * visibility and text.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack;

import stfilter.ActionClickListener;
import stfilter.AutoTempoCheckListener;
import stfilter.FilterPage2Delegate;

import app.audio.ui.AdSession;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMPitchSliderView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMSpeedSliderView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.TempoBPMSettingView;

public class STFilterDialogPage2View extends FrameLayout {

    public CheckBox autoTempoCheckBox;
    public TextView tempoSrcTitle;
    public Button bpmTempoButton;
    public RMSpeedSliderView speedSlider;
    public RMPitchSliderView pitchSlider;

    public FrameLayout tempoCover;
    public TempoBPMSettingView tempoBPMView;
    /**
     * Stays 0 until setSrcBPM accepts a value, and 0 keeps the tempo cover hidden.
     */
    public int srcBPM = 0;
    /**
     * Target tempo, derived as the source tempo scaled by the playback rate.
     */
    public int bpm = 0;

    public FilterPage2Delegate delegate;

    public STFilterDialogPage2View(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public STFilterDialogPage2View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public STFilterDialogPage2View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_dialog_st_filter_page2, this, true);

        autoTempoCheckBox = findViewById(R.id.checkBoxID);
        tempoSrcTitle = findViewById(R.id.tempoSrcTitleID);
        bpmTempoButton = findViewById(R.id.bpmTempoID);
        speedSlider = findViewById(R.id.speedSliderID);
        pitchSlider = findViewById(R.id.pitchSliderID);
        tempoCover = findViewById(R.id.tempoBPMCoverID);
        tempoBPMView = findViewById(R.id.tempoBPMViewID);


        // The same info, possibly null, is passed to every listener constructor below, and control
        // values are read from it only when it is non-null.
        RMVolPanInfo info = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
        autoTempoCheckBox.setOnCheckedChangeListener(new AutoTempoCheckListener(this, info));
        speedSlider.setListener(new AdSession(this, 20, info));
        // Speed, pitch and the BPM editor all use the SpeedChangeListener class (AdSession), each through its
        // own instance.
        pitchSlider.setListener(new AdSession(this, 20, info));
        bpmTempoButton.setOnClickListener(new ActionClickListener(this, 0));
        if (info != null) {
            boolean autoNatureTempo = info.isNaturePitch();
            autoTempoCheckBox.setChecked(autoNatureTempo);

            float rate = info.getRate();
            speedSlider.setSpeed(rate);

            // The stored pitch is converted to semitones before it reaches the slider.
            float pitchKey = RMPitchSliderView.toSemitones(info.getPitch());
            pitchSlider.setPitchKey(pitchKey);
        }

        tempoCover.setOnClickListener(new ActionClickListener(this, 1));
        tempoBPMView.setListerner(new AdSession(this, 20, info));
        // Runs last so the pitch slider's enabled state matches the checkbox value restored above.
        // srcBPM is still 0 here, so the cover starts invisible.
        updateEnabledState();
    }

    public final void sendGlobalFxChangeBroadcast() {
        Intent intent = new Intent("TRACK_ST_GLOBAL_FX_CHANGE_OPERATE");
        getContext().sendBroadcast(intent);
    }

    public final void updateTempoText() {
        // Only a source tempo from 30 to 250 produces the tempo text and refreshes the editor. For
        // example, srcBPM 120 with bpm 150 gives "(120) -> (150)". Any other value blanks the
        // title.
        if (srcBPM >= 30 && srcBPM <= 250) {
            String text = "(" + srcBPM +") -> (" + bpm + ")";
            tempoSrcTitle.setText(text);
            tempoBPMView.setBPM(bpm);
            tempoBPMView.setSRCBPM(srcBPM);
        } else {
            tempoSrcTitle.setText("");
        }
    }

    public final void updateEnabledState() {
        // Pitch can be adjusted only while auto tempo is unchecked.
        boolean en = !autoTempoCheckBox.isChecked();
        pitchSlider.setEnable(en);

        updateTempoText();
        // The cover shows for any positive srcBPM, regardless of the 30 to 250 range that gates
        // the text.
        int showTempo = (srcBPM > 0) ? VISIBLE : INVISIBLE;
        tempoCover.setVisibility(showTempo);
    }

    public void setDelegate(FilterPage2Delegate delegate) {
        this.delegate = delegate;
    }

    public void setSrcBPM(int bpmVal) {
        // Values outside 20 to 250 are ignored and leave the earlier tempo state unchanged. An
        // accepted value sets a rounded target: rate 1.25 with srcBPM 120 gives bpm 150. A value
        // from 20 to 29 is stored and shows the cover, but updateTempoText blanks the title for
        // it.
        if (bpmVal >= 20 && bpmVal <= 250) {
            RMVolPanInfo info = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
            srcBPM = bpmVal;
            bpm = (info != null) ? Math.round(info.getRate() * srcBPM) : srcBPM;
            tempoCover.setVisibility(VISIBLE);
            tempoBPMView.setSRCBPM(srcBPM);
            tempoBPMView.setBPM(bpm);
            updateTempoText();
        }
    }
}
