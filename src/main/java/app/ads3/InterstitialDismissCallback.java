/*
 * Routes full-screen lifecycle events to the owning ad by kind: 0 casts target to InterstitialAd,
 * 1 casts it to AppOpenAd, and every other kind treats it as a mediation listener. On dismiss or a
 * failed show, the interstitial's one-shot dismissCallback is fired and cleared, and reloads are
 * rescheduled on the owner's handler. On show, the cached ad is dropped so it cannot be shown
 * twice and loadAd is no longer blocked. The two load callbacks create instances right after an ad
 * arrives.
 */
package app.ads3;

import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.internal.ads.hs;
import com.google.android.gms.internal.ads.od1;

import app.ads2.AdLoadListener;
import app.ads2.AndroidCompat;
import app.base.ContextHolder;

import e6.j_2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import w6.b0_2;

public final class InterstitialDismissCallback extends FullScreenContentCallback {
	public final int kind;
	public final Object target;

	public InterstitialDismissCallback(ContextHolder owner, int kind) {
		this.kind = kind;
		this.target = owner;
	}

	/**
	 * Always kind 2, so each callback takes its default branch; target holds the listener, and the
	 * adapter argument is not stored.
	 */
	public InterstitialDismissCallback(AbstractAdViewAdapter adapter, j_2 listener) {
		this.kind = 2;
		this.target = listener;
	}

	@Override
	public final void onAdDismissedFullScreenContent() {
		switch (kind) {
		case 0:
			InterstitialAd owner0 = (InterstitialAd) target;
			
            Log.d("TAG", "The ad was dismissed.");
            AndroidCompat.resetTiming();
            // The listener is cleared before it runs, so it fires once per show, and a new one set
            // inside onConfirmed survives.
            AdLoadListener finishedListener = owner0.dismissCallback;
            owner0.dismissCallback = null;
            if (finishedListener != null) {
            	finishedListener.onConfirmed();
            }
            if (InterstitialAd.autoReloadEnabled) {
               // Removing before posting keeps at most one pending copy of each task. With these
               // delays a reload is tried after 3 s and again after 60 s, and loadAd returns at
               // once while a load is running or an ad is held.
               owner0.handler.removeCallbacks(owner0.shortRetryTask);
               owner0.handler.postDelayed(owner0.shortRetryTask, 3000L);
            }
            owner0.handler.removeCallbacks(owner0.delayedLoadTask);
            owner0.handler.postDelayed(owner0.delayedLoadTask, 60000L);
			return;
		case 1:
			AppOpenAd owner1=(AppOpenAd) target;
            Log.d("ADMob_RewordAD", "Ad was dismissed.");
            AndroidCompat.resetTiming();
            Handler handlera = owner1.handler;
            if (AppOpenAd.autoReloadEnabled) {
                handlera.removeCallbacks(owner1.retryTask);
                handlera.postDelayed(owner1.retryTask, 3000L);
             }
			return;
		default:
			 j_2 mediationListener = (j_2) target;
		      od1 adapterListener = (od1) mediationListener;
		     
		      b0_2.d("#008 Must be called on the main UI thread.");
		      recovery.AdLog.logVerbose("Adapter called onAdClosed.");

		      try {
		         ((hs) adapterListener.x).d();
		      } catch (RemoteException e) {
		         recovery.AdLog.logError("#007 Could not call remote method.", e);
		      }
			return;
		}
	}

	@Override
	public void onAdFailedToShowFullScreenContent(AdError error) {
		switch (kind) {
		case 0:
			 InterstitialAd owner2 = (InterstitialAd) target;
			 Log.d("TAG", "The ad failed to show.");
	            AndroidCompat.resetTiming();
				 AdLoadListener finishedListener = owner2.dismissCallback;
				 owner2.dismissCallback = null;
	            if (finishedListener != null) {
	               finishedListener.onConfirmed();
	            }

	            // Failures before the fourth keep the ad for another try. On the fourth in a row
	            // (failCount 4) the ad is dropped, and a successful show resets the count to 0.
	            ++owner2.failCount;
	            if (owner2.failCount > 3) {
	               owner2.loadedAd = null;
	               if (InterstitialAd.autoReloadEnabled) {
	            	   owner2.handler.removeCallbacks(owner2.shortRetryTask);
	            	   owner2.handler.postDelayed(owner2.shortRetryTask, 3000L);
	               }
	            }
			return;
		case 1:
			AppOpenAd owner1=(AppOpenAd) target;
			 	Log.d("ADMob_RewordAD", "Ad failed to show.");
	            AndroidCompat.resetTiming();
	            // Unlike the interstitial, a failed show drops this ad at once, before the 3 s
	            // retry.
	            owner1.rewardedAd = null;
	            Handler handlera = owner1.handler;
	            if (AppOpenAd.autoReloadEnabled) {
	               handlera.removeCallbacks(owner1.retryTask);
	               handlera.postDelayed(owner1.retryTask, 3000L);
	            }
			return;
		default:
			return;
		}
	}

	@Override
	public final void onAdShowedFullScreenContent() {
		switch (kind) {
		case 0:
			 InterstitialAd owner2 = (InterstitialAd) target;
			 Log.d("TAG", "The ad was shown.");
			 owner2.failCount = 0;
	         owner2.loadedAd = null;
			 return;
		case 1:
			 AppOpenAd owner1=(AppOpenAd) target;
			 Log.d("ADMob_RewordAD", "Ad was shown.");
			 owner1.rewardedAd = null;
			 return;
		default:
			 j_2 mediationListener = (j_2) target;
		      od1 adapterListener = (od1) mediationListener;

		      b0_2.d("#008 Must be called on the main UI thread.");
		      recovery.AdLog.logVerbose("Adapter called onAdOpened.");

		      try {
		         ((hs) adapterListener.x).i();
		      } catch (RemoteException e) {
		         recovery.AdLog.logError("#007 Could not call remote method.", e);
		      }
			return;
		}
	}
}
