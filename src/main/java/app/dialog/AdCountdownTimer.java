/*
 * Drives the countdown of a RewardAdDialog: each tick rewrites its countdown label, and when time
 * runs out it completes the dialog as if the user chose to watch the ad.
 */
package app.dialog;

import android.os.CountDownTimer;

import com.midatia.ezaudiocut_mt_android.R;

public final class AdCountdownTimer extends CountDownTimer {
  public final RewardAdDialog dialog;

  public AdCountdownTimer(RewardAdDialog dialog, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.dialog = dialog;
  }

  @Override
  public final void onFinish() {
    RewardAdDialog dialog = this.dialog;
    dialog.complete(true);
  }

  @Override
  public final void onTick(long millisUntilFinished) {
    RewardAdDialog dialog = this.dialog;
    // Integer division truncates the seconds, so 2,600 ms left reads as "2s".
    String bridgeName = dialog.getContext().getString(R.string.will_auto_play_ad) + " (" +
        String.format("%ds", Long.valueOf(millisUntilFinished / 1000)) + ") ";
    dialog.countDownView.setText(bridgeName);
  }
}
