/*
 * Ad message handler that wraps both dispatch paths of xv0. In a, any throwable is reported when
 * enabled and then rethrown. In handleMessage, an Exception is passed with a label to the ads
 * runtime's h.d and not rethrown.
 */
package recovery;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.ads.internal.l_2;
import com.google.android.gms.internal.ads.bn;
import com.google.android.gms.internal.ads.xv0;

import reporting.ErrorReporter;

public final class SafeAdHandler extends xv0 {
    @Override // com.google.android.gms.internal.ads.xv0
    public final void a(Message message) {
        try {
            super.a(message);
        } catch (Throwable throwable) {
            l_2 adsRuntime = l_2.C;
            AdsUtil adsUtil = adsRuntime.c;
            Context context = adsRuntime.h.e;
            // Reporting needs the context from the ads runtime and the bn.b flag. An
            // IllegalStateException while reading the flag leaves reporting off.
            if (context != null) {
                boolean reportEnabled = false;
                try {
                    reportEnabled = ((Boolean) bn.b.r()).booleanValue();
                } catch (IllegalStateException ignored) {
                }
                if (reportEnabled) {
                    ErrorReporter.report(context, throwable);
                }
            }
            // Rethrown after any report, so the caller still sees the failure.
            throw throwable;
        }
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        try {
            super.handleMessage(message);
        } catch (Exception exception) {
            l_2.C.h.d("AdMobHandler.handleMessage", exception);
        }
    }

    public SafeAdHandler(Looper looper, int mode) {
        super(looper, mode);
    }
}
