/*
 * Reacts to a full-screen ad's display lifecycle for AppOpenAdManager: after a dismissal or a
 * failed show it drops the held ad, clears isShowingAd and starts loading a replacement, using the
 * stored activity as context.
 */
package app.ads2;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.util.Date;

import openad.OpenAd;

public final class FullScreenCallback extends FullScreenContentCallback {
    public final AppOpenAdManager manager;
    public final Activity $activity;
    /**
     * The OpenAd argument is accepted but not kept.
     */
    public FullScreenCallback(AppOpenAdManager manager, OpenAd ad, Activity activity) {
        this.manager = manager;
        this.$activity = activity;
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        Log.d(AppOpenAdManager.TAG, "Ad showed fullscreen content.");
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        Log.d(AppOpenAdManager.TAG, "Ad dismissed fullscreen content.");
        // Clearing appOpenAd first matters, since loadAd would otherwise see a recent ad and
        // return without requesting.
        manager.appOpenAd = null;
        manager.isShowingAd = false;
        // dismissTime is recorded on dismissal, not when showing fails.
        manager.dismissTime = new Date().getTime();
        manager.loadAd(this.$activity);
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d(AppOpenAdManager.TAG, adError.getMessage());
        manager.appOpenAd = null;
        manager.isShowingAd = false;
        manager.loadAd(this.$activity);
    }
}
