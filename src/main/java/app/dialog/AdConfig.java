package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.util.Log;

import app.ads.AdManager;
import app.ads3.AppOpenAd;
import listeners.ExportCancelListener;
import app.permission.ClickListener;

import com.midatia.core.RMRuomu.RMRuomu;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import recovery.ButtonListener;

/**
 * Export gate state for the free version. Each volatile grant flag stays set until recordExport
 * spends it.
 */
public final class AdConfig {

    /** Duration text shown in the export notices. */
    public String durationLabel;

    /** Set once a reward ad has granted a one-time export. */
    public volatile boolean unlockedForSession;

    /** Set once today's free quota has granted an export. */
    public volatile boolean bonusExportGranted;

    /** Show a modal reward-ad prompt. */
    public void showRewardPrompt(Activity activity, String title, String message, ExportUnlockCallback callback) {
        // A dead Activity gets no prompt and no pending holder.
        if (!ActivityDialogHolder.isActivityAlive(activity)) return;
        ActivityDialogHolder call = new ActivityDialogHolder(activity, callback);
        // The holder is registered before show(), so a failed show still has to release it through
        // call.dismiss().
        ActivityDialogHolder.pending.add(call);
        // Drop the prompt if it is still pending after ten minutes.
        ActivityDialogHolder.mainHandler.postDelayed(call.dismissRunnable, 600000L);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(activity.getString(R.string.close), new ExportCancelListener(3, call))
                .setPositiveButton(activity.getString(R.string.watch_ad), new ExportAdClickListener(this, call));
        AlertDialog dialog = builder.create();
        dialog.setOnCancelListener(new SessionCancelListener(call));
        dialog.setOnShowListener(new NoAllCapsListener());
        call.setDialog(dialog);
        try {
            dialog.show();
        } catch (RuntimeException tm) {
            Log.w("RMExportRewardAd", "Skip export reward prompt after Activity teardown", tm);
            call.dismiss();
        }
    }

    /**
     * Show the daily-limit dialog with the time at which the free quota resets,
     * formatted as {@code yyyy-MM-dd HH:mm}.
     */
    public static void showDailyLimitDialog(Activity activity) {
        String template = activity.getString(R.string.free_export_use_up_today);

        // Initialise the marker on first use.
        long lastMarkMs = EZAudioCutMTAPP.instance.userInfo.prefs.getLong("lastAudioProcessMarkDate", 1627747200000L);
        if (lastMarkMs == 1627747200000L) {
            SharedPreferences.Editor editor = EZAudioCutMTAPP.instance.userInfo.prefs.edit();
            editor.putLong("lastAudioProcessMarkDate", new Date().getTime());
            editor.putInt("audioProcessNoSeeADCount", 0);
            editor.apply();
        }

        // The quota resets 24 hours after the last mark.
        long next24h = lastMarkMs + (24L * 3600L * 1000L);
        String nextResetTime;
        // Only a non-positive sum prints "Now". Otherwise the time is formatted in the device's
        // default time zone and locale.
        if (next24h <= 0) {
            nextResetTime = "Now";
        } else {
            Date date = new Date(next24h);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            nextResetTime = formatter.format(date);
        }
        // The template takes one argument, the reset time.
        String message = String.format(template, nextResetTime);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(activity.getString(R.string.close), new ButtonListener(9))
                .setPositiveButton(activity.getString(R.string.upgrade), new ClickListener(activity, 3));
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new NoAllCapsOnShowListener(1));
        dialog.show();
    }

    /**
     * Export gate for the free version.
     *
     * <ul>
     *   <li>VIP → no gate.</li>
     *   <li>Export &gt; 10 min → notice offering the VIP functions (no ad).</li>
     *   <li>Otherwise a one-time unlock, a reward-ad prompt or today's free
     *       quota decides.</li>
     * </ul>
     *
     * @return true if the export may go ahead now
     */
    public boolean checkExport(Activity activity, long editorDurationMs, ExportUnlockCallback callback) {
        if (!ActivityDialogHolder.isActivityAlive(activity)) return false;

        if (EZAudioCutMTAPP.instance.billingHelper.isPurchased()) {
            return true;
        }

        // An ad counts as available only when all three checks pass. It is worked out before the
        // duration check but used only after it.
        boolean adAvailable = AdManager.getInstance() != null
                && AdManager.getInstance().destroyed
                && (AdManager.getAppOpen() != null && ((AppOpenAd)AdManager.getAppOpen().target).isRewardedReady());

        // Over 10 minutes: the free version can't export it, whatever the
        // one-time unlock says.
        if (editorDurationMs > (10L * 60L * 1000L)) {
            String title = activity.getString(R.string.notice);
            String message = String.format(activity.getString(R.string.free_version_export_duration_notice),
                    durationLabel);
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setNeutralButton(activity.getString(R.string.close), new ButtonListener(8))
                    .setPositiveButton(activity.getString(R.string.show_vip_functions), new ClickListener(activity, 2))
                    .create();
            dialog.setOnShowListener(new NoAllCapsOnShowListener(0));
            dialog.show();
            return false;
        }

        // The order decides what gets used. The one-time unlock comes first, then the ad prompt,
        // so the daily quota is used only when no ad can be shown.
        if (unlockedForSession) {
            return true;
        } else if (adAvailable) {
            showRewardPrompt(
                    activity,
                    activity.getString(R.string.watch_ad_get_one_time_export_chance),
                    String.format(activity.getString(R.string.watch_ad_get_one_time_export_chance_detail), durationLabel),
                    callback);
            // false means wait; the callback now travels with the prompt holder.
            return false;
        }

        // No ad available: use an export already granted, else today's free quota.
        if (bonusExportGranted) {
            return true;
        }

        if (EZAudioCutMTAPP.instance.userInfo.hasFreeQuota()) {
            SharedPreferences prefs = EZAudioCutMTAPP.instance.userInfo.prefs;
            // Each grant raises the stored counter by one; hasFreeQuota decides when the quota
            // runs out.
            int count = prefs.getInt("audioProcessNoSeeADCount", 0);
            count += 1;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("audioProcessNoSeeADCount", count);
            editor.apply();
            bonusExportGranted = true;
            return true;
        }
        showDailyLimitDialog(activity);
        return false;
    }

    /**
     * Gate for clips of at least one minute; shorter clips always pass.
     *
     * @return true if the action may go ahead now
     */
    public boolean checkPreviewExport(Activity activity, long editorDurationMs, ExportUnlockCallback callback) {
        if (!ActivityDialogHolder.isActivityAlive(activity)) return false;

        if (EZAudioCutMTAPP.instance.billingHelper.isPurchased()) {
            return true;
        }

        boolean adAvailable = AdManager.getInstance() != null
                && AdManager.getInstance().destroyed
                && (AdManager.getAppOpen() != null && ((AppOpenAd)AdManager.getAppOpen().target).isRewardedReady());

        // No 10-minute cap here — only the reward/daily-limit gate applies.
        if (editorDurationMs >= (60L * 1000L)) {
            if (unlockedForSession) {
                return true;
            } else if (adAvailable) {
                showRewardPrompt(
                        activity,
                        activity.getString(R.string.watch_ad_get_one_time_export_chance),
                        activity.getString(R.string.watch_ad_to_trail),
                        callback);
                return false;
            }

            if (bonusExportGranted) {
                return true;
            }

            if (EZAudioCutMTAPP.instance.userInfo.hasFreeQuota()) {
                SharedPreferences prefs = EZAudioCutMTAPP.instance.userInfo.prefs;
                int count = prefs.getInt("audioProcessNoSeeADCount", 0);
                count += 1;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("audioProcessNoSeeADCount", count);
                editor.apply();
                bonusExportGranted = true;
                return true;
            }
            showDailyLimitDialog(activity);
            return false;
        }

        return true;
    }

    /**
     * Call once an export has run. It spends at most one grant and reports the duration.
     */
    public void recordExport(long editorDurationMs, boolean srmSupported) {
        // Clips of one minute or less don't use up the one-time grants.
        if (editorDurationMs > (1L * 60L * 1000L)) {
            if (unlockedForSession) {
                unlockedForSession = false;
            } else if (bonusExportGranted) {
                bonusExportGranted = false;
            }
        }

        // Report the processed duration; without the flag, clips over
        // 10 minutes count as 5 minutes.
        if (srmSupported) {
            RMRuomu.Exp(editorDurationMs);
        } else {
            if (editorDurationMs > (10L * 60L * 1000L)) {
                RMRuomu.Exp((5L * 60L * 1000L));
            } else {
                RMRuomu.Exp(editorDurationMs);
            }
        }
    }
}
