// Stand-in for the Google Mobile Ads SDK's internal app-open ad (not served here): only the
// members the app calls. No ad ever loads, so no instance is ever made.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

public abstract class ni extends AppOpenAd {
    /** Holds the show callback. */
    public final Callbacks b = new Callbacks();

    /** Loads an app-open ad; here nothing loads and the callback is never called. */
    public static void a(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
    }

    /** Shows the ad over activity. */
    public abstract void b(Activity activity);

    public static final class Callbacks {
        public FullScreenContentCallback w;
    }
}
