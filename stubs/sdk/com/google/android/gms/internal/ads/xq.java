// Stand-in for the Google Mobile Ads SDK's internal interstitial ad (not served here): only the
// member the app reads. No ad ever loads, so no instance is ever made.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import x5.l0_2;

public abstract class xq extends InterstitialAd {
    /** The ad's client; null when there is none. */
    public l0_2 c;
}
