// Stand-in for the Google Mobile Ads SDK entry point (not served here): only the member the app
// calls. Initialisation completes at once with no ad adapter: the settings service (app mute) is
// there afterwards, and the listener hears of the end on the main thread. No ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import adclient.MobileAdsState;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {

    /** Starts SDK initialisation; the listener is called back on the main thread. */
    public static void a(Context context, OnInitializationCompleteListener listener) {
        MobileAdsState state = MobileAdsState.getInstance();
        synchronized (state.lock) {
            if (state.service == null) state.service = muted -> { };
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() { }));
    }
}
