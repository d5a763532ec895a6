/*
 * Shows the first page of the single-track filter dialog: a volume slider plus EQ, reverb and
 * delay indicators, all read from the edit state's RMVolPanInfo. Releasing the slider writes the
 * new gain into that info, pushes it to the audio core and broadcasts an effect-change intent.
 * Indicator taps go to IndicatorClickListener with one index per effect. updateIndicators rewrites
 * the detail texts from the current info, so it must run again whenever effect settings change for
 * the page to stay in step.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack;

import app.clip.NoiseSampleStore;

import stfilter.IndicatorClickListener;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMEQSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMReverbSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVolumeSliderView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.TitleDetailIndicatorView;

public class STFilterDialogPage1View extends FrameLayout {
    public TextView volTitle;
    public RMVolumeSliderView volSlider;

    public TitleDetailIndicatorView eqIndicator;
    public TitleDetailIndicatorView reverbIndicator;
    public TitleDetailIndicatorView delayIndicator;

    public STFilterDialogPage1View(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public STFilterDialogPage1View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public STFilterDialogPage1View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_dialog_st_filter_page1, this, true);

        volTitle = findViewById(R.id.volTitleID);
        volSlider = findViewById(R.id.volSliderID);

        eqIndicator = findViewById(R.id.eqID);
        reverbIndicator = findViewById(R.id.reverbID);
        delayIndicator = findViewById(R.id.delayID);

        // Only releasing the slider commits a change. While dragging, touchUp is false and nothing
        // is written, so the core receives one update per gesture. If the edit state has no
        // RMVolPanInfo, the movement is ignored.
        volSlider.setListener((eventType, progress) -> {
            // Event type 3 is the touch going up (or being cancelled).
            boolean touchUp = eventType == 3;
            RMVolPanInfo volPanInfo = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
            if (volPanInfo != null) {
                if (touchUp) {
                    // Progress is mapped to decibels by NoiseSampleStore.gainToDb, whose inverse sets the initial
                    // slider position below. The changed info object is then handed to the core
                    // for the single-track number, and the broadcast goes out only after that.
                    float gainDb = NoiseSampleStore.gainToDb(progress);
                    // The single-track editor's one track is track 0; RMVolPanInfo's setters write
                    // straight into the engine's project, so no separate hand-over is needed.
                    volPanInfo.setOutputVolume(0, gainDb);
                    sendEffectChangeBroadcast();
                }
            }
        });

        eqIndicator.titleView.setText(R.string.EQ_filter);
        // The index 0, 1 or 2 tells the shared listener class which effect was tapped: EQ, reverb
        // or delay.
        eqIndicator.setOnClickListener(new IndicatorClickListener(this, 0));

        reverbIndicator.titleView.setText(R.string.Reverb);
        reverbIndicator.setOnClickListener(new IndicatorClickListener(this, 1));

        delayIndicator.titleView.setText(R.string.delay_filter);
        delayIndicator.setOnClickListener(new IndicatorClickListener(this, 2));

        // The starting position is taken from the output volume at index 0 only. With no info, the
        // slider keeps its layout default.
        RMVolPanInfo info = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
        if (info != null) {
            float gain = info.getOutputVolume(0);
            float pos = NoiseSampleStore.dbToGain(gain);
            volSlider.setProgress(pos);
        }

        updateIndicators();
    }

    /**
     * The action is a plain string literal, so receivers must register for exactly
     * TRACK_ST_EFFECT_SETTING_CHANGE. The intent carries no extras.
     */
    public final void sendEffectChangeBroadcast() {
        Intent intent = new Intent("TRACK_ST_EFFECT_SETTING_CHANGE");
        getContext().sendBroadcast(intent);
    }

    /**
     * Returns without touching the texts when there is no info, leaving whatever was shown before.
     * All three effect queries use index 0.
     */
    public final void updateIndicators() {
        RMVolPanInfo info = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
        if (info == null) {
            return;
        }

        boolean eqEnbaled = info.isEQEnabled(0);
        boolean reverbEnabled = info.isReverbEnabled(0);
        boolean delayEnabled = info.isDelayEnabled(0);

        String powerOff = getContext().getString(R.string.power_off);
        String powerOn = getContext().getString(R.string.power_on);

        // An enabled EQ or reverb shows its preset title, looked up as a string resource id from
        // the current parameters. Delay has no preset lookup and just shows the power-on text.
        if (eqEnbaled) {
            int id = RMEQSettingView.titleIdFor(info.getEQParm(0));
            String text = getContext().getString(id);
            eqIndicator.detailView.setText(text);
        } else {
            eqIndicator.detailView.setText(powerOff);
        }

        if (reverbEnabled) {
            int id = RMReverbSettingView.getPresetTitleRes(info.getReverbParm(0));
            String text = getContext().getString(id);
            reverbIndicator.detailView.setText(text);
        } else {
            reverbIndicator.detailView.setText(powerOff);
        }

        if (delayEnabled) {
            delayIndicator.detailView.setText(powerOn);
        } else {
            delayIndicator.detailView.setText(powerOff);
        }
    }
}
