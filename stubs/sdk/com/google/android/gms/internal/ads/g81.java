// Stand-in for a Google Mobile Ads SDK internal future callback (not served here): only the members the app implements.
package com.google.android.gms.internal.ads;

public interface g81 {
    /** The future succeeded with this value. */
    void t_4(Object value);

    /** The future failed. */
    void y(Throwable error);
}
