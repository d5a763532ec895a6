// Stand-in for Google Play services' Status (not served here): only the members the app calls.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public final class Status {
    /** Status code. */
    public final int w;
    /** Status message, or null. */
    public final String x;
    /** Resolution, or null. */
    public final PendingIntent y;
    /** Connection result, or null. */
    public final Object z;

    public Status(int statusCode, String statusMessage, PendingIntent resolution, Object connectionResult) {
        this.w = statusCode;
        this.x = statusMessage;
        this.y = resolution;
        this.z = connectionResult;
    }
}
