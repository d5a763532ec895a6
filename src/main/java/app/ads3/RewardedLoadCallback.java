/*
 * Receives the outcome of AppOpenAd.loadAd. On success it stores the ad with its load time and
 * hooks an InterstitialDismissCallback of kind 1 into it. On failure it clears the ad and, with
 * auto-reload on, posts retryTask after 15 s.
 */
package app.ads3;

import android.util.Log;

import com.google.android.gms.internal.ads.hw;

import java.util.Date;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class RewardedLoadCallback extends RewardedAdLoadCallback {
   public final AppOpenAd owner;

   public RewardedLoadCallback(AppOpenAd owner) {
      this.owner = owner;
   }

   @Override
   public final void onAdLoaded(RewardedAd rewarded) {
      hw ad = (hw) rewarded;
      // Clearing isLoading before storing the ad lets the next loadAd call pass its guard once the
      // ad has been consumed.
      owner.isLoading = false;
      owner.rewardedAd = ad;
      owner.loadedTime = new Date();
      hw current = owner.rewardedAd;
      InterstitialDismissCallback callback = new InterstitialDismissCallback(owner, 1);
      current.c.w = callback;
      Log.d("ADMob_RewordAD", "Ad was loaded.");
   }

   @Override
   public final void onAdFailedToLoad(LoadAdError error) {
      owner.isLoading = false;
      Log.d("ADMob_RewordAD", error.getMessage());
      owner.rewardedAd = null;
      if (AppOpenAd.autoReloadEnabled) {
         owner.handler.postDelayed(owner.retryTask, 15000L);
      }
   }
}
