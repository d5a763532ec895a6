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
}
