// Stand-in for the Google Mobile Ads SDK's InterstitialAd (not served here): only the member the
// app calls. No ad ever loads here: load asks nothing and never calls the callback back.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public abstract class InterstitialAd {

    /** Shows the loaded ad over activity. */
    public abstract void show(Activity activity);

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
    }
}
