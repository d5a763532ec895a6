package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Intent;
import android.content.SharedPreferences;

import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import app.clip.NoiseSampleStore;
import listeners.VolumeChangeListener;

/**
 * Gain slider listener whose kind picks the setting it drives; owner is the RMMonitorView that
 * holds the slider. The slider position (0..1, 2/3 is 0 dB) is turned into decibels with
 * NoiseSampleStore.gainToDb, stored, and broadcast so the running audio engine picks it up.
 * Kind 1: the microphone input gain ("micphoneGainDB", MIC_GAIN_VALUE_CHANGE); the slider's label
 * shows title followed by the gain.
 * Kind 2: the metronome gain ("MetronomeGainDB", METRONOME_GAIN_CHANGE).
 */
public final class EffectPanel implements VolumeChangeListener {
    public final Object owner;
    public final int kind;
    public final String title;

    public EffectPanel(Object owner, int kind, String title) {
        this.owner = owner;
        this.kind = kind;
        this.title = title;
    }

    @Override
    public void onProgressChanged(int eventType, float progress) {
        RMMonitorView monitorView = (RMMonitorView) owner;
        float gainDB = NoiseSampleStore.gainToDb(progress);
        String key;
        String action;
        if (kind == 1) {
            key = "micphoneGainDB";
            action = "MIC_GAIN_VALUE_CHANGE";
            monitorView.micSettingView.monitorView.volumeSlider.titleView.setText(title + RMMonitorView.formatGain(gainDB));
        } else {
            key = "MetronomeGainDB";
            action = "METRONOME_GAIN_CHANGE";
        }
        SharedPreferences.Editor editor = SettingsHolder.instance.preferences.edit();
        editor.putFloat(key, gainDB);
        editor.commit();
        monitorView.getContext().sendBroadcast(new Intent(action));
    }
}
