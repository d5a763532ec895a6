/*
 * Acts on a loosely typed target: as an Activity it gates starting another activity behind a ready
 * interstitial ad, as a view command it advances a ViewPager2, and as an object provider it builds
 * a ComponentBundle from the target's fields. Both ad paths skip ads when the billing helper
 * reports a purchase, and they need a loaded, unexpired ad whose retryPending flag is set.
 */
package app.recordui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.ads.AdCloseListener;
import app.ads.AdDelegate;
import app.ads.AdManager;
import app.audio.ui.AdSession;
import app.ads3.InterstitialAd;

import com.google.android.gms.internal.consent_sdk.n_2;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import commands.ViewCommand;

import components.ComponentBundle;
import components.ComponentSource;

import config.ConfigSource;

import inputs.InputProvider;

import launch.Launcher;

import providers.ObjectProvider;

public final class ActivityHelper implements ObjectProvider, ViewCommand, Launcher {
    public Object target;

    public ActivityHelper(final Object target) {
        super();
        this.target = target;
    }

    public static boolean isActivityAlive(Activity activity) {
        if (activity == null || activity.isFinishing()) return false;
        return !activity.isDestroyed();
    }

    /**
     * Returns true only when showAd reports that it showed the ad with the callback attached; a
     * dead activity, a purchase, a missing manager or an ad that is not ready all return false,
     * and the callback is not used.
     */
    public static boolean tryShowAdThen(
            Activity activity, AdCloseListener callback) {
        // Pre-conditions
        if (!isActivityAlive(activity)) return false;

        if (EZAudioCutMTAPP.instance.billingHelper.isPurchased()) {
            return false;
        }

        final AdManager adManager = AdManager.getInstance();
        final AdDelegate manager = adManager != null ? adManager.interstitial : null;
        if (manager != null) {
            // Check if [InterstitialAd] is prepared and ready!
            boolean isReady =
                    (((InterstitialAd)manager.target)
                            .loadedAd != null &&
                            !((InterstitialAd)manager.target)
                                    .isAdExpired() &&
                            ((InterstitialAd)manager.target).retryPending);
            if (isReady) {
                // Show interstitial ad!
                return manager.showAd(activity, new AdDelegate(callback));
            }
        }
        return false;
    }

    @Override
    public boolean perform(final View p0) {
        final ViewPager2 sender = (ViewPager2) p0;
        final int delta = +1;
        final int i = sender.getCurrentItem() + delta;
                ViewPager2 viewPager = sender;
                // The move to the next page is smooth-scrolled and is skipped when user input is
                // disabled, yet perform returns true either way.
                if (viewPager.isUserInputEnabled()) viewPager.setCurrentItem(i, true);
                return true;
    }

    @Override
    public Object get() {
        // The target must be an n_2 here; seven of its fields go into the bundle in order.
        n_2 o = (n_2) this.target;
        return new ComponentBundle((InputProvider) o.w, (InputProvider) o.x, (InputProvider) o.y, (InputProvider) o.z,
                (ComponentSource) o.A, (ComponentSource) o.B, (ConfigSource) o.C);
    }

    /**
     * Shows the interstitial ad if it is ready, otherwise starts the given
     * activity right away.
     */
    public void startActivityWithAd(final Intent pin_dropper) {
        Activity self = (Activity) this.target;

        // A dead activity starts nothing, and liveness is checked again before the direct start
        // below.
        if (isActivityAlive(self)) {
            final boolean adFree = EZAudioCutMTAPP.instance.billingHelper.isPurchased();
            final AdDelegate noManager = null;
            boolean banner = false;
            if (!adFree) {
                final AdManager adManager = AdManager.getInstance();
                final AdDelegate manager = adManager != null ? adManager.interstitial : null;
                if (manager != null) {
                    final InterstitialAd ad = (InterstitialAd) manager.target;
                    if (ad.loadedAd != null && !ad.isAdExpired()) {
                        banner = ad.retryPending;
                    }
                }
            }
            // banner is true only for a ready ad; it then takes showAd's result, with the
            // AdSession built around the intent handed to the ad.
            if (banner) {
                final AdManager adManager = AdManager.getInstance();
                banner = (adManager != null ? adManager.interstitial : noManager)
                        .showAd(self, new AdSession(this, 14, pin_dropper));
            }

            // Ad not shown, continue to the target activity
            if (!banner &&
                    isActivityAlive(self))
                self.startActivity(pin_dropper);

        }
        return;
    }

    /**
     * Leaves target null; get needs it set, and startActivityWithAd does nothing while it is null.
     */
    public ActivityHelper() {}
}
