package app.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AdManager;
import app.audio.ui.AdSession;
import app.ads3.AppOpenAd;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;

import java.util.Date;

/**
 * Filter gate for the free version: a reward ad unlocks filters for one minute.
 */
public final class SessionState {
    /**
     * requestCount grows on every non-VIP request that passes the Activity check, including ones
     * that end in a prompt.
     */
    public long requestCount;
    public boolean unlocked;
    public Date unlockTime;

    /**
     * Returns whether the last unlock is still inside its one-minute window,
     * clearing it once the window has passed.
     */
    public boolean isUnlocked() {
        // The seconds are truncated, so the unlock still holds at 60,999 ms and clears from 61,000
        // ms. A null unlockTime leaves unlocked as it is.
        synchronized (this) {
            if (unlocked && unlockTime != null) {
                long sec = (new Date().getTime() - unlockTime.getTime()) / 1000;
                if (sec > 60) {
                    unlocked = false;
                }
            }
            return unlocked;
        }
    }

    /**
     * Filter gate for the free version.
     *
     * @return one of:
     *   <ul>
     *     <li>{@code 1} — go ahead (VIP, or unlocked).</li>
     *     <li>{@code 2} — unlocked and {@code requestCount % 8 == 7}.</li>
     *     <li>{@code 0} — the reward-ad prompt was shown.</li>
     *     <li>{@code -1} — the filter can't be used now.</li>
     *   </ul>
     */
    public int requestUnlock(Activity activity, FilterUnlockCallback callback) {
        if (!ActivityDialogHolder.isActivityAlive(activity)) return -1;

        if (EZAudioCutMTAPP.instance.billingHelper.isPurchased()) {
            return 1;
        }

        // The count is raised before the unlock check, so when unlocked, counts 7, 15, 23 and so
        // on return 2.
        requestCount++;

        if (!isUnlocked()) {
            // Filters check the rewarded helper, whereas exports check the app-open holder.
            boolean adAvailable = AdManager.getInstance() != null
                    && AdManager.getInstance().destroyed
                    && AdManager.getInstance().rewarded != null
                    && ((AppOpenAd)AdManager.getInstance().rewarded.target).isRewardedReady();
            if (adAvailable) {
                String prompt = String.format(activity.getString(R.string.watch_ad_to_unlock_minute_fx), "1");
                ActivityDialogHolder call = new ActivityDialogHolder(activity, callback);
                ActivityDialogHolder.pending.add(call);
                // Drop the prompt if it is still pending after ten minutes.
                ActivityDialogHolder.mainHandler.postDelayed(call.dismissRunnable, 600000L);

                AdSession session = new AdSession(this, 15, call);
                String title = activity.getString(R.string.need_buy_content);
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
                RewardAdDialog dialog = new RewardAdDialog(activity, R.style.FilterGainDialog);
                dialog.resumeOnFocus = true;
                // showCountdown must be set before addContentView, which reads it to choose
                // between the countdown and the OK button.
                dialog.showCountdown = false;
                dialog.addContentView(inflater.inflate(R.layout.dialog_popup_reward_autonotice, null), new LinearLayout.LayoutParams(-1, -1));
                dialog.countdownMillis = 5000L;
                dialog.intervalMillis = 1000L;
                if (dialog.titleView != null) {
                    dialog.titleView.setText(title);
                }
                if (dialog.detailView != null) {
                    dialog.detailView.setText(prompt);
                }
                dialog.callback = session;
                call.setDialog(dialog);
                try {
                    dialog.show();
                } catch (RuntimeException tm) {
                    Log.w("RMFilterRewardAd", "Skip filter reward prompt after Activity teardown", tm);
                    call.dismiss();
                    // A failed show returns -1, the same as having no ad to offer.
                    return -1;
                }
                return 0;
            }
            // Locked, and no ad to offer.
            return -1;
        } else if ((requestCount % 8) == 7) {
            return 2;
        }

        return 1;
    }
}
