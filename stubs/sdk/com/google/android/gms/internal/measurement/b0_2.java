// Stand-in for a measurement SDK internal class (not served here; scrambled name): only the members the app
// calls. Nothing is measured or uploaded.
package com.google.android.gms.internal.measurement;

/** A remote service interface. */
public interface b0_2 {
}
