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

    /**
     * Chosen app language as a numbered constant (1..12, the values LanguageSettingActivity lists;
     * app.project.LocaleMapper turns it into a Locale); 1 until one is saved.
     */
    public int getLanguage() {
        return preferences.getInt("AppLanguage", 1);
    }

    public void setLanguage(int language) {
        preferences.edit().putInt("AppLanguage", language).apply();
    }

    /** Records whether the microphone permission was asked for (read back by PermissionHelper). */
    public void setPermissionRequested(boolean requested) {
        preferences.edit().putBoolean("HaveRequestMicPermission", requested).apply();
    }

    /**
     * Recording file format as a numbered constant (1 aac, 2 wav, 3 mp3, 4 flac; the types
     * EncoderConfig.fileExtension names, as RecFormatSettingActivity lists them); wav until one is
     * chosen.
     */
    public int getRecFormat() {
        return preferences.getInt("RecFormat", 2);
    }

    public void setRecFormat(int format) {
        preferences.edit().putInt("RecFormat", format).apply();
    }
}
