// Stand-in for a Google Play Billing library internal class (not served here): only the members the app
// calls. The billing stand-in never logs anything.
package com.google.android.gms.internal.play_billing;

/** One billing log entry: client information plus one payload. */
public final class p3_2 {
    public i3_2 clientInfo;
    public Object payload;

    public static o3 q() {
        return new o3(new p3_2());
    }

    public static void t(p3_2 log, e3_2 response) {
        log.payload = response;
    }

    public static void v(p3_2 log, s3_2 details) {
        log.payload = details;
    }

    public static void p(p3_2 log, t3_2 history) {
        log.payload = history;
    }

    public static void r(p3_2 log, x2_2 event) {
        log.payload = event;
    }

    public static void s(p3_2 log, a3_2 eventType) {
        log.payload = eventType;
    }
}
