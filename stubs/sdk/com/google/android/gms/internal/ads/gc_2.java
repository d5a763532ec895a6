// Stand-in for a Google Play Billing library internal class (not served here, under an ads SDK name):
// the billing log sender. It holds the transport in x; w is set when no transport could be made.
// Nothing is ever sent.
package com.google.android.gms.internal.ads;

import com.google.android.gms.internal.play_billing.p3_2;

public final class gc_2 {
    public Object x;
    public boolean w;

    public void s(p3_2 log) {
    }
}
