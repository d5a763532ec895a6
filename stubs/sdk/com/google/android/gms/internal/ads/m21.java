// Stand-in for a Google Mobile Ads SDK internal futures helper (not served here): only the call the app makes;
// it attaches nothing.
package com.google.android.gms.internal.ads;

public final class m21 {
    public static void n(Object future, String name, Object executor) {
    }
}
