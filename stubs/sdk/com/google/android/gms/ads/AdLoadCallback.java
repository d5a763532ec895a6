// Stand-in for the Google Mobile Ads SDK's AdLoadCallback (not served here): the two callbacks the
// app overrides. No ad ever loads here, so neither is called.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
