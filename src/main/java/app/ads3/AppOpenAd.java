/*
 * Keeps at most one ad loaded through hw.a and gives it a four-hour expiry. loadAd sets isLoading,
 * and RewardedLoadCallback later clears it and either stores the ad with its time or schedules
 * retryTask. InterstitialDismissCallback kind 1 clears the ad after a show and reposts retryTask
 * on the main-looper handler.
 */
package app.ads3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.hw;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import java.util.Date;

import app.audio.task.ScrollFrameCallback;
import app.base.ContextHolder;

public final class AppOpenAd extends ContextHolder {
	public static boolean autoReloadEnabled = true;
	public String adUnitId = "ca-app-pub-0000000000000000/0000000000";
	public long lastLoadMillis = 0L;
	public hw rewardedAd;
	public Date loadedTime = new Date();
	public final Handler handler;
	public final ScrollFrameCallback retryTask;
	public boolean isLoading = false;

	public AppOpenAd(EZAudioCutMTAPP context, String adUnitId) {
		super(context);
		this.handler = new Handler(Looper.getMainLooper());
		this.adUnitId = adUnitId;
		this.retryTask = new ScrollFrameCallback(4, this);
	}

	/**
	 * Checking readiness can itself start a reload, because isAdExpired drops an ad older than
	 * four hours and calls loadAd.
	 */
	public final boolean isRewardedReady() {
		if (rewardedAd != null) {
			return !this.isAdExpired();
		}
		return false;
	}

	public final boolean isAdExpired() {
		if (rewardedAd != null && loadedTime != null) {
            // a cached ad older than four hours is dropped and reloaded
            float ageSeconds = (float) (new Date().getTime() - loadedTime.getTime()) / 1000.0F;
            if (ageSeconds > 14400.0F) {
               rewardedAd = null;
               loadAd();
               return true;
            }
            return false;
         }

		// No ad or no load time counts as expired, so callers treat the ad as not showable.
		return true;
	}

	public final void loadAd() {
		// isLoading stays true until a RewardedLoadCallback method clears it, so repeated calls
		// during a load start nothing.
		if (!isLoading) {
			if (rewardedAd != null) {
				return;
			} else {
				isLoading = true;
				AdRequest adRequest = new AdRequest.Builder().build();
				hw.a((Context) host, adUnitId, adRequest, new RewardedLoadCallback(this));
			}
		}
	}
}
