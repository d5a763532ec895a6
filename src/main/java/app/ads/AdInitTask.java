/*
 * Runs one of four ad jobs, chosen by kind, on whatever thread executes it. Kind 0 starts
 * MobileAds initialization with a callback that holds this task. Kinds 1 and 2 load the
 * interstitial and app-open ads, and any other value loads the rewarded ad. Each load is skipped
 * while the owner is paused or that unit is still null.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.MobileAds;

import app.ads3.AppOpenAd;
import app.ads3.InterstitialAd;

import app.recordui.ActivityHelper;

public final class AdInitTask implements Runnable {
    public final int kind;
    public final AdManager owner;

    public AdInitTask(AdManager owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                try {
                    MobileAds.a(owner.app, new InitCallback(this));
                } catch (RuntimeException e) {
                    // Uses the same lock as startInitialization's check-and-set, so clearing
                    // initStarted on failure lets a later call start initialization again.
                    synchronized (owner) {
                        owner.initStarted = false;
                    }
                    Log.e("RMAD", "MobileAds initialization failed", e);
                }
                break;
            case 1:
                if (!owner.paused) {
                    AdDelegate ad = owner.interstitial;
                    if (ad != null) {
                        InterstitialAd interstitial = (InterstitialAd) ad.target;
                        interstitial.loadAd();
                    }
                }
                break;
            case 2:
                if (!owner.paused) {
                    ActivityHelper appOpen = owner.appOpen;
                    if (appOpen != null) {
                        AppOpenAd ad = (AppOpenAd) appOpen.target;
                        ad.loadAd();
                    }
                }
                break;
            default:
                if (!owner.paused) {
                    ActivityHelper rewarded = owner.rewarded;
                    if (rewarded != null) {
                        AppOpenAd ad = (AppOpenAd) rewarded.target;
                        ad.loadAd();
                    }
                }
                break;
        }
    }
}
