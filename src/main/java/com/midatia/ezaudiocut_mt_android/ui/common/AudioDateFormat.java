package com.midatia.ezaudiocut_mt_android.ui.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date labels of audio and clip rows.
 */
public final class AudioDateFormat {

    /** Style 1: "yyyy-MM-dd HH:mm"; any other style: "yyyy-MM-dd". A null date gives "". */
    public static String format(Date date, int style) {
        if (date == null) {
            return "";
        }
        String pattern = style == 1 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
