// Stand-in for a Google Mobile Ads SDK internal class (not served here; scrambled name): only the members
// the app calls. No ad ever loads.
package x5;

import android.content.Context;

/** Builds the parcel form of an ad request. */
public final class z2_2 {
    private z2_2() {
    }

    public static Object a(Context context, d2_2 request) {
        return request;
    }
}
