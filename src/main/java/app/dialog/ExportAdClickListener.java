/*
 * Handles the watch-ad button of the export reward prompt: it detaches and dismisses the prompt,
 * then tries to show the rewarded ad held by the app-open helper, passing an ActionHandler built
 * from the AdConfig and holder. If the activity is gone, there is no helper, the ad is missing or
 * expired, or showing it throws, the holder is dismissed instead.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.util.Log;

import app.ads.AdManager;
import app.ads2.AndroidCompat;
import app.ads3.AppOpenAd;
import app.actions.ActionHandler;

import com.google.android.gms.internal.ads.m90;

import app.recordui.ActivityHelper;

public final class ExportAdClickListener implements DialogInterface.OnClickListener {
  public final ActivityDialogHolder holder;
  public final AdConfig config;

  public ExportAdClickListener(AdConfig config, ActivityDialogHolder holder) {
    this.config = config;
    this.holder = holder;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    AdConfig config = this.config;
    ActivityDialogHolder loadingController = holder;
    // Cleared under the holder's lock, the same lock RewardAdDialog.complete takes, so the holder
    // no longer points at the prompt being closed.
    synchronized (loadingController) {
      loadingController.dialog = null;
    }
    dialogInterface.dismiss();
    Activity activity = loadingController.getActivity();
    if (activity == null) {
      loadingController.dismiss();
      return;
    }
    if (AdManager.getAppOpen() == null) {
      loadingController.dismiss();
      return;
    }
    try {
      ActivityHelper appOpen = AdManager.getAppOpen();
      ActionHandler handler = new ActionHandler(18, config, loadingController, false);
      AppOpenAd adObj = ((AppOpenAd) appOpen.target);
      if (adObj.rewardedAd == null) {
      } else if (adObj.isAdExpired()) {
      } else {
        // Both timer fields are set together under the class lock, just before the ad is shown.
        synchronized (AndroidCompat.class) {
          AndroidCompat.isTimerRunning = true;
          AndroidCompat.startTime = SystemClock.elapsedRealtime();
        }
        adObj.rewardedAd.show(activity,
            new m90(1, adObj, handler, false));
          // Returning here skips the final holder dismiss, leaving the outcome to the handler
          // passed with the ad.
          return;
      }
    } catch (RuntimeException e) {
      Log.w("RMExportRewardAd", "Unable to show export reward ad", e);
    }
    loadingController.dismiss();
  }
}
