// Stand-in for a measurement SDK internal class (not served here; scrambled name): only the members the app
// calls. Nothing is measured or uploaded.
package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.ads.lh;

/** A remote service proxy. */
public class z_2 extends lh implements b0_2 {
}
