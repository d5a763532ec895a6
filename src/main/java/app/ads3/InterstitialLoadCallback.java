/*
 * Receives the result of InterstitialAd.loadAd. On success it stores the ad and its load time and
 * attaches an InterstitialDismissCallback of kind 0. On failure it clears the ad and, when
 * auto-reload is on, posts shortRetryTask after 20 s.
 */
package app.ads3;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.internal.ads.xq;

import java.util.Date;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import x5.l0_2;
import x5.t_2;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final InterstitialAd owner;

    public InterstitialLoadCallback(InterstitialAd owner) {
        this.owner = owner;
    }
    
	@Override
    public final void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd loaded) {
		xq ad = (xq) loaded;
		
		 // isLoading is cleared first on both paths so that a later loadAd call is not skipped.
		 owner.isLoading = false;
         owner.loadedAd = ad;
         // isAdExpired measures the four-hour limit from this timestamp.
         owner.loadedTime = new Date();
         InterstitialDismissCallback callback = new InterstitialDismissCallback(owner, 0);
         try {
             l0_2 client = owner.loadedAd.c;
             if (client != null) {
                 client.l1(new t_2(callback));
             }
         } catch (RemoteException e) {
             recovery.AdLog.logError("#007 Could not call remote method.", e);
         }
         Log.i("ADMob_Interstitial", "onAdLoaded");
	}
    
    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
    	owner.isLoading = false;
        Log.i("ADMob_Interstitial", error.getMessage());
        owner.loadedAd = null;
        if (InterstitialAd.autoReloadEnabled) {
           owner.handler.postDelayed(owner.shortRetryTask, 20000L);
        }
    }
}
