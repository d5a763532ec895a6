// Stand-in for a Google Mobile Ads SDK internal string splitter (not served here): only the call the app makes;
// it yields the message as one piece.
package com.google.android.gms.internal.ads;

import java.util.Collections;
import java.util.Iterator;

public final class e31 {
    public Iterator c(Object splitter, String message) {
        return Collections.singletonList(message).iterator();
    }
}
