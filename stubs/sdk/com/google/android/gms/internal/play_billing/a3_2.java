// Stand-in for a Google Play Billing library internal class (not served here): only the members the app
// calls. The billing stand-in never logs anything.
package com.google.android.gms.internal.play_billing;

/** An event type log payload. */
public final class a3_2 {
}
