// Stand-in for a Google Mobile Ads SDK internal future (not served here): the type the app casts to.
package com.google.android.gms.internal.ads;

public class x80 extends jm1 {
}
