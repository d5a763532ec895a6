// Stand-in for a measurement SDK internal class (not served here; scrambled name): only the members the app
// calls. Nothing is measured or uploaded.
package com.google.android.gms.internal.measurement;

/** A result receiver of a remote call. */
public class l0_2 {
}
