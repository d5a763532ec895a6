/*
 * Writes ad-related verbose log lines, gated by isLoggable. isLoggable needs both BaseLog level 2
 * enabled and the boolean read from um.a. Both logVerbose and logError check it first, so nothing
 * is written when either check fails.
 */
package recovery;

import android.util.Log;

import com.google.android.gms.internal.ads.e31;
import com.google.android.gms.internal.ads.um;
import com.google.android.gms.internal.measurement.z3_2;

import java.util.Iterator;

import logging.BaseLog;

public abstract class AdLog extends BaseLog {
    public static final int LOG_LEVEL;

    public static void logVerbose(String message) {
        if (isLoggable()) {
            // Long messages are split into chunks; continuation chunks use a separate tag
            if (message != null && message.length() > 4000) {
                z3_2 splitter = BaseLog.splitter;
                // The splitter held in BaseLog turns the message into an iterator of pieces. The
                // flag marks only the first piece for the "Ads" tag.
                Iterator iterator = ((e31) splitter.z).c(splitter, message);
                boolean first = true;
                while (iterator.hasNext()) {
                    String chunk = (String) iterator.next();
                    if (first) {
                        Log.v("Ads", chunk);
                    } else {
                        Log.v("Ads-cont", chunk);
                    }
                    first = false;
                }
                // Returning here stops the whole message from being logged again by the
                // single-line call below.
                return;
            }
            Log.v("Ads", message);
        }
    }

    public static void logError(String message, Throwable throwable) {
        if (isLoggable()) {
            // Passing the throwable makes Log append its stack trace to the verbose line.
            Log.v("Ads", message, throwable);
        }
    }

    public static boolean isLoggable() {
        return BaseLog.isLevelEnabled(2) && ((Boolean) um.a.r()).booleanValue();
    }

    static {
        LOG_LEVEL = 0;
    }
}
