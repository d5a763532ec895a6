package helper;

import com.midatia.ezaudiocut_mt_android.R;

import common.FormatIndexMapper;

/**
 * Display names of the app language setting (SettingsHolder.getLanguage, numbered from 1: first
 * "follow system", then the languages in the order the language list shows them).
 */
public final class LanguageUtil {
    private LanguageUtil() {
    }

    /** String resource naming the language; any unknown value names "follow system". */
    public static int getNameResId(int language) {
        switch (FormatIndexMapper.ordinal(language)) {
            case 1: return R.string.language_english;
            case 2: return R.string.language_chinese_simple;
            case 3: return R.string.language_chinese_traditonal;
            case 4: return R.string.language_japanese;
            case 5: return R.string.language_korea;
            case 6: return R.string.language_Italy;
            case 7: return R.string.language_russia;
            case 8: return R.string.language_portuguese;
            case 9: return R.string.language_german;
            case 10: return R.string.language_spanish;
            case 11: return R.string.language_france;
            default: return R.string.Follow_System;
        }
    }
}
