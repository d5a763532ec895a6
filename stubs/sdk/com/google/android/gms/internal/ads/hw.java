// Stand-in for the Google Mobile Ads SDK's internal rewarded ad (not served here): only the
// members the app calls. No ad ever loads, so no instance is ever made.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public abstract class hw extends RewardedAd {
    /** Holds the show callback. */
    public final Callbacks c = new Callbacks();

    /** Loads a rewarded ad; here nothing loads and the callback is never called. */
    public static void a(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
    }

    /** Shows the ad over activity; rewardListener hears of the reward. */
    public abstract void show(Activity activity, m90 rewardListener);

    public static final class Callbacks {
        public FullScreenContentCallback w;
    }
}
