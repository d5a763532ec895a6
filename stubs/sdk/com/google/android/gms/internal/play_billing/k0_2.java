// Stand-in for a Google Play Billing library internal future (not served here): only the type the
// app names.
package com.google.android.gms.internal.play_billing;

public class k0_2 {
}
