/*
 * Holds the state of one app-open ad and starts loads for it; AdLoadCallback and
 * FullScreenCallback write the public fields directly, and loadAd reads them to decide whether a
 * new request is needed.
 */
package app.ads2;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import com.google.android.gms.internal.ads.ni;

import java.util.Date;

public final class AppOpenAdManager{
    public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String TAG = "AppOpenAdManager";

    public ni appOpenAd = null;
    public boolean isLoadingAd = false;
    public boolean isShowingAd = false;
    public long loadTime = 0;
    public long dismissTime = 0;

    public final void loadAd(Context context) {
        // Do not load ad if there is an unused ad or one is already loading.
        if (isLoadingAd) return;
        if (appOpenAd != null) {
            Date currentTime = new Date();
            // With a held ad loaded three hours ago (10,800,000 ms < 14,400,000 ms), loadAd
            // returns; after four hours the held ad gets replaced.
            long timeout = currentTime.getTime() - loadTime;
            long fourHoursInMillis = 1000 * 60 * 60 * 4;
            if (timeout < fourHoursInMillis) return;
        }
        // Set before the request so a second call while it is in flight returns early;
        // AdLoadCallback clears it.
        isLoadingAd = true;
        AdRequest.Builder adRequest = new AdRequest.Builder();
        ni.a(
                context, AD_UNIT_ID, adRequest.build(),
                new AdLoadCallback(this));
    }
}
