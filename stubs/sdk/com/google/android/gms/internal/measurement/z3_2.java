// Stand-in for an image-loading library's request tracker under a measurement SDK name (not served here):
// only the members the app reads.
package com.google.android.gms.internal.measurement;

import java.util.Set;
import java.util.WeakHashMap;
import java.util.ArrayList;
import java.util.Collections;

public final class z3_2 {
    /** Paused: restarted requests wait in z. */
    public boolean x;
    public Object y = Collections.newSetFromMap(new WeakHashMap<>());
    public Object z = new ArrayList<>();
}
