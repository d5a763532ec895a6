// Stand-in for a Google Mobile Ads SDK internal class (not served here): only the members the app calls; no ad ever loads.
package com.google.android.gms.internal.ads;

import java.util.HashMap;
import java.util.Map;

/** Holds the completion listeners registered for one remote call. */
public final class fc1 {
    public final Map b = new HashMap();
}
