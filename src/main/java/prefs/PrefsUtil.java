package prefs;

import android.content.SharedPreferences;

/**
 * Small preference writes used by the settings switches.
 */
public final class PrefsUtil {

    /** Stores one flag; apply() writes in the background. */
    public static void putBoolean(SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
