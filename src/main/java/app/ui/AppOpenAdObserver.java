/*
 * Event listener that decides whether to show an app open ad, and then shows it. It returns early
 * unless the event type is 1 or 2, no purchase was made, the ads SDK is initialized, a minute has
 * passed since the ad manager started, and a live activity is held. It also returns early while
 * another full-screen ad blocks, the last show is under a minute old or an app open ad is already
 * showing. A missing or stale ad is reloaded instead of shown.
 */
package app.ui;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import androidx.lifecycle.z0_2;

import app.ads.AdManager;
import app.ads2.AndroidCompat;
import app.ads2.AppOpenAdManager;
import app.ads2.FullScreenCallback;

import com.google.android.gms.internal.ads.ni;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import events.Event;
import events.EventListener;

import java.lang.ref.Reference;
import java.util.Date;

import tasks.ShowWaiter;

public final class AppOpenAdObserver implements EventListener
{
    @Override
    public final void onEvent(Event event) {
        int type = event.type;
        if(type != 1 && type != 2) {
            return;
        }

        AdManager adManager = AdManager.getInstance();
        if(adManager == null || EZAudioCutMTAPP.instance.billing == null
                || EZAudioCutMTAPP.instance.billing.isPurchased() || !AdManager.sdkInitialized) {
            return;
        }

        // No app open ad during the first minute after start
        Date now = new Date();
        Date startDate = adManager.startDate;
        if(startDate == null || startDate.getTime() + 60000L > now.getTime()) {
            return;
        }

        z0_2 holder = EZAudioCutMTAPP.instance.activityHolder;
        if(holder == null) {
            return;
        }

        // The activity is held through a Reference that yields null once cleared, so without a
        // live activity nothing happens.
        Reference reference = holder.a;
        Activity activity;
        if(reference != null) {
            activity = (Activity) reference.get();
        }
        else {
            activity = null;
        }

        if(activity == null) {
            return;
        }

        AppOpenAdManager appOpenADM = adManager.appOpenADM;
        if(appOpenADM == null) {
            return;
        }

        ShowWaiter waiter = new ShowWaiter();
        boolean canShow;
        // The timer fields in AndroidCompat are static and shared, so the check and the reset
        // happen under its class lock.
        synchronized(AndroidCompat.class) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // A running full-screen ad blocks for at most 30 minutes
            if(AndroidCompat.isTimerRunning && elapsedRealtime - AndroidCompat.startTime < 1800000L) {
                canShow = false;
            }
            else {
                // Past the 30-minute limit a still-running timer counts as stale and is cleared,
                // and then nextShowTime alone decides.
                if(AndroidCompat.isTimerRunning) {
                    AndroidCompat.isTimerRunning = false;
                    AndroidCompat.startTime = 0L;
                }
                canShow = elapsedRealtime >= AndroidCompat.nextShowTime;
            }
        }

        if(!canShow) {
            Log.d("AppOpenAdManager", "Another full-screen ad is showing or was just dismissed.");
            return;
        }

        // For example, with lastShowTime at 100000 ms, shows stay blocked until the clock passes
        // 160000 ms.
        if(appOpenADM.lastShowTime + 60000L >= new Date().getTime()) {
            Log.d("AppOpenAdManager", "Can't show while last show within 60 sec");
            return;
        }

        if(appOpenADM.isShowingAd) {
            Log.d("AppOpenAdManager", "The app open ad is already showing.");
            return;
        }

        // A loaded ad is only used within four hours of loading
        if(appOpenADM.appOpenAd == null || new Date().getTime() - appOpenADM.loadTime >= 14400000L) {
            Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
            appOpenADM.loadAd(activity);
            return;
        }

        ni ad = appOpenADM.appOpenAd;
        FullScreenCallback callback = new FullScreenCallback(appOpenADM, waiter, activity);
        ad.b.w = callback;
        // Marked as showing before the show call, so a later event stops at the isShowingAd check.
        appOpenADM.isShowingAd = true;
        ad.b(activity);
    }
}
