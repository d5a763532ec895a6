/*
 * Holds one interstitial ad with its load time, loading flag, failure count and retry runnables,
 * which the callback classes share. loadAd starts a load; InterstitialLoadCallback then fills
 * loadedAd or posts shortRetryTask. InterstitialDismissCallback kind 0 clears the ad after a show
 * and reposts the retry tasks.
 */
package app.ads3;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.xq;

import java.util.Date;

import app.ads2.AdLoadListener;
import app.base.ContextHolder;

public final class InterstitialAd extends ContextHolder {
	public static boolean autoReloadEnabled = true;
	public AdLoadListener dismissCallback;
	/**
	 * Counts show failures since the last successful show; the fourth straight failure discards
	 * loadedAd.
	 */
	public int failCount;
	public Handler handler;
	public Date loadedTime;
	public xq loadedAd;
	public AdRetryTask delayedLoadTask;
	public AdRetryTask shortRetryTask;
	public boolean isLoading;
	public String adUnitId;
	public boolean retryPending;

	public InterstitialAd(Object host) {
		super(host);
	}

	public final boolean isAdExpired() {
		if (loadedAd != null && loadedTime != null) {
			// a cached ad older than four hours is dropped and reloaded
			float ageSeconds = (float) (new Date().getTime() - this.loadedTime.getTime()) / 1000.0F;
			if (ageSeconds > 14400.0F) {
				this.loadedAd = null;
				this.loadAd();
				return true;
			}
			return false;
		}

		return true;
	}

	public final void loadAd() {
		if (!isLoading) {
			if (loadedAd != null) {
				return;
			} else {
				isLoading = true;
				AdRequest request = new AdRequest.Builder().build();
				com.google.android.gms.ads.interstitial.InterstitialAd.load((Context) host, adUnitId, request, new InterstitialLoadCallback(this));
			}
		}
	}
}
