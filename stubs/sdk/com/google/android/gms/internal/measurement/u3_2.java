// Stand-in for a Google measurement SDK internal helper (not served here): only the member the app
// calls, which reads the clipboard's text.
package com.google.android.gms.internal.measurement;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public final class u3_2 {

    /** The first clipboard item as text, or "" when the clipboard is empty. */
    public static String k(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }
}
