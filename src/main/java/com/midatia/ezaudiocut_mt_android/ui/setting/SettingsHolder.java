package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, one instance made by EZAudioCutMTAPP.onCreate; every setting is kept in
 * preferences.
 */
public class SettingsHolder {
    public static SettingsHolder instance;
    public final SharedPreferences preferences;

    public SettingsHolder(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** Metronome tempo as saved by the BPM view (30..250); 120 until one is saved. */
    public Integer getMetronomeBPM() {
        return preferences.getInt("MetronomeBPM", 120);
    }

    /**
     * Whether imported audio is converted as normal audio (the converter's normalAudio flag, also
     * used by video extraction); on until set.
     */
    public Boolean shouldConvert() {
        return preferences.getBoolean("ShouldConvertImport", true);
    }

    /** Whether export is kept to lossless formats, as switched in the settings screen; off until set. */
    public boolean getForceLossLess() {
        return preferences.getBoolean("forceLossLess", false);
    }
}
