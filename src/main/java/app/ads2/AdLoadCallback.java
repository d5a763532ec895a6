/*
 * Receives the outcome of an app-open ad load started by AppOpenAdManager and writes it into that
 * manager's public fields; both outcomes clear isLoadingAd so a later loadAd call can request
 * again.
 */
package app.ads2;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import com.google.android.gms.internal.ads.ni;

import java.util.Date;

public final class AdLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final AppOpenAdManager manager;

    public AdLoadCallback(AppOpenAdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d(AppOpenAdManager.TAG, loadAdError.getMessage());
        manager.isLoadingAd = false;
    }

    @Override
    public final void onAdLoaded(AppOpenAd o) {
        ni ad = (ni) o;
        Log.d(AppOpenAdManager.TAG, "Ad was loaded.");
        // The loaded ad is stored only after the cast, so a successful load leaves appOpenAd
        // non-null.
        manager.appOpenAd = ad;
        manager.isLoadingAd = false;
        // The load time in epoch milliseconds is what loadAd compares against its four-hour limit.
        manager.loadTime = new Date().getTime();
    }
}
