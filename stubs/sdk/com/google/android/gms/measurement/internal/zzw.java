// Stand-in for a measurement SDK internal task (not served here; scrambled name):
// only the members the app calls. Nothing is measured or uploaded.
package com.google.android.gms.measurement.internal;

import app.analytics.o1_2;

public class zzw {
    /** The measurement client. */
    public o1_2 a;
}
