/*
 * Reward-ad prompt that either shows an OK button or counts down and then plays the ad. complete
 * carries the outcome, runs at most once and stops the timer, then either dismisses the
 * ActivityDialogHolder held as the AdSession state or shows the rewarded ad from AdManager.
 * AdCountdownTimer and DialogButtonListener call complete, and cancel routes to it with false.
 * onStop stops the countdown and onWindowFocusChanged restarts it from the full countdownMillis.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.ads.AdDelegate;
import app.ads.AdManager;
import app.ads2.AndroidCompat;
import app.ads3.AppOpenAd;
import app.audio.ui.AdSession;
import app.recordui.ActivityHelper;

import com.google.android.gms.internal.ads.m90;
import com.midatia.ezaudiocut_mt_android.R;

public final class RewardAdDialog extends Dialog {
  /**
   * Full length of each countdown; a restart after focus returns begins again from this value, not
   * from the time that was left.
   */
  public long countdownMillis;
  public EditText detailView;
  /**
   * Tick interval; SessionState sets 1000 ms, so the label updates once a second.
   */
  public long intervalMillis;
  public AdCountdownTimer countDownTimer;
  /**
   * Its state must be an ActivityDialogHolder, since complete casts it; complete and dismiss both
   * clear it.
   */
  public AdSession callback;
  public Button cancelButton;
  public Button okButton;
  public TextView countDownView;
  public TextView titleView;
  /**
   * Set by the first complete call, so later calls do nothing; onStop also checks it before
   * flagging a resume.
   */
  public  boolean finished;
  public boolean showCountdown;
  /**
   * When set and showCountdown is true, the next window focus gain starts a new countdown.
   */
  public boolean resumeOnFocus;

  /**
   * Takes the session and timer first, because dismiss clears callback. With showAd false, no
   * activity or no rewarded helper, it dismisses the holder; otherwise it tries to show the ad and
   * dismisses the holder only if the ad is missing, expired or throws.
   */
  public final void complete(boolean showAd) {
    if (!finished) {
      finished = true;
      AdSession session = callback;
      callback = null;
      ActivityHelper helper = null;
      CountDownTimer bridgeCountdown = countDownTimer;
      countDownTimer = null;
      if (bridgeCountdown != null) {
        bridgeCountdown.cancel();
      }
      dismiss();
      if (session != null) {
        ActivityDialogHolder holder = (ActivityDialogHolder) session.state;
        synchronized (holder) {
          holder.dialog = null;
        }
        if (!showAd) {
          holder.dismiss();
        } else {
          Activity activity = holder.getActivity();
          if (activity == null) {
            holder.dismiss();
          } else {
            AdManager manager = AdManager.getInstance();
            ActivityHelper rewarded = manager != null ? manager.rewarded : null;
            if (rewarded == null) {
              holder.dismiss();
            } else {
              try {
                AdManager currentManager = AdManager.getInstance();
                helper = currentManager != null ? currentManager.rewarded : null;
                AdDelegate delegate = new AdDelegate(session);
                AppOpenAd adObj = (AppOpenAd) helper.target;
                if (adObj.rewardedAd == null) {
                } else if (adObj.isAdExpired()) {
                } else {
                  // Both timer fields are set together under the class lock, just before the ad is
                  // shown.
                  synchronized (AndroidCompat.class) {
                    AndroidCompat.isTimerRunning = true;
                    AndroidCompat.startTime = SystemClock.elapsedRealtime();
                  }
                  adObj.rewardedAd.show(activity,
                      new m90(1, adObj, delegate, false));
                    // Skips the holder dismiss below; the AdDelegate wrapping the session goes to
                    // the ad instead.
                    return;
                }
              } catch (RuntimeException ex) {
                Log.w("RMFilterRewardAd", "Unable to show filter reward ad", ex);
              }
              holder.dismiss();
            }
          }
        }
      }
    }
  }

  @Override
  public final void addContentView(View view, ViewGroup.LayoutParams params) {
    super.addContentView(view, params);
    titleView = findViewById(R.id.titleID);
    detailView = findViewById(R.id.detailID);
    cancelButton = findViewById(R.id.cancelID);
    countDownView = findViewById(R.id.countDownTitle);
    okButton = findViewById(R.id.okBtnID);
    cancelButton.setOnClickListener(new DialogButtonListener(this, 0));
    okButton.setOnClickListener(new DialogButtonListener(this, 1));
    boolean countdown = showCountdown;
    int countDownVisibility = countdown ? 0 : 8;
    int okVisibility = countdown ? 8 : 0;
    countDownView.setVisibility(countDownVisibility);
    okButton.setVisibility(okVisibility);
  }

  @Override
  public final void cancel() {
    complete(false);
  }

  @Override
  public final void dismiss() {
    CountDownTimer bridgeCountdown = countDownTimer;
    countDownTimer = null;
    if (bridgeCountdown != null) {
      bridgeCountdown.cancel();
    }
    callback = null;
    super.dismiss();
  }

  public RewardAdDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  @Override
  public final void onStop() {
    CountDownTimer bridgeCountdown = countDownTimer;
    countDownTimer = null;
    if (bridgeCountdown != null) {
      bridgeCountdown.cancel();
    }
    if (!finished) {
      if (showCountdown) {
        resumeOnFocus = true;
      }
    }
    super.onStop();
  }

  @Override
  public final void onWindowFocusChanged(boolean z) {
    super.onWindowFocusChanged(z);
    if (z) {
      if (resumeOnFocus) {
        if (showCountdown) {
          resumeOnFocus = false;
          countDownTimer = new AdCountdownTimer(this, countdownMillis, intervalMillis);
          countDownTimer.start();
        }
      }
    }
  }
}
