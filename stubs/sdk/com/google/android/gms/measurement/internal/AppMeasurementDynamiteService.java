// Stand-in for a measurement SDK internal class (not served here; scrambled name): only the members the app
// calls. Nothing is measured or uploaded.
package com.google.android.gms.measurement.internal;

import app.analytics.o1_2;

/** The measurement service entry point. */
public class AppMeasurementDynamiteService {
    /** The client; never started here. */
    public o1_2 w;
}
