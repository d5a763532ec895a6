package com.midatia.ezaudiocut_mt_android.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.Statics;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.TrackPanelTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import app.actions.ActionHandler;
import app.ads.AdDelegate;
import app.ads.AdManager;
import app.ads3.AppOpenAd;
import app.ads3.InterstitialAd;
import app.audio.ui.AdSession;
import app.dialog.ActivityDialogHolder;
import app.dialog.AdConfig;
import app.dialog.RewardAdDialog;
import app.dialog.SessionState;
import stubs.device.Device;

/** Ads (job 70) for an unpaid user: the ad SDK sets up its units, no ad ever loads, and the code's no-ad paths run. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AdsTest {
    @After
    public void tearDown() throws Exception {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        ActivityDialogHolder.pending.clear();
        Statics.reset();
    }

    private static void usedTodaysFreeExport() {
        EZAudioCutMTAPP.instance.userInfo.prefs.edit().putLong("lastAudioProcessMarkDate", System.currentTimeMillis() - 3_600_000L)
                .putInt("audioProcessNoSeeADCount", 1).commit();
    }

    @Test
    public void withNoAdLoadedTheEditorOpensStraightAndTheGatedExportFallsToTheDailyLimit() throws Exception {
        // Rapid edit opens the editor through the clip list's startActivityWithAd.
        Device device = TrackPanelTest.editor();
        // A minute on, the SDK is set up, each unit was asked to load and the interstitial's first wait has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        AdManager ads = AdManager.getInstance();
        assertTrue(ads.destroyed);
        InterstitialAd interstitial = (InterstitialAd) ads.interstitial.target;
        assertTrue(interstitial.isLoading && interstitial.retryPending);
        assertNull(interstitial.loadedAd);
        for (AppOpenAd unit : new AppOpenAd[] {(AppOpenAd) ads.appOpen.target, (AppOpenAd) ads.rewarded.target}) {
            assertTrue(unit.isLoading);
            assertFalse(unit.isRewardedReady());
        }

        // A minute after the ad holder's start, the app's return to the front asks for an app-open ad: none loads, nothing shows.
        ads.startTime.setTime(System.currentTimeMillis() - 61_000L);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 10_000_000, 5_000_000, 5_000_000);
        EZAudioCutMTAPP.instance.onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_RESUME);
        assertTrue(ads.consent.isLoadingAd);
        assertFalse(ads.consent.isShowingAd);

        usedTodaysFreeExport();
        device.step("click:exportID");
        // No rewarded ad to offer: no prompt is pending, and the daily limit shows instead of the export dialog.
        assertTrue(ActivityDialogHolder.pending.isEmpty());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(shown), shown instanceof AlertDialog);
        assertTrue(shadowOf((AlertDialog) shown).getMessage().toString().startsWith("Today's free exports are used up"));
        assertFalse(AdManager.getAdConfig().unlockedForSession);
        assertTrue(device.current() instanceof BraviNixActivity);
    }

    @Test
    public void theCountdownEndsAsAcceptingAndWithNoAdLoadedReleasesThePromptWithoutUnlocking() throws Exception {
        Device device = new Device();
        device.run("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Activity activity = device.current();
        SessionState state = AdManager.getInstance().sessionState;
        AtomicInteger unlocks = new AtomicInteger();
        ActivityDialogHolder holder = new ActivityDialogHolder(activity, (app.dialog.FilterUnlockCallback) unlocks::incrementAndGet);
        ActivityDialogHolder.pending.add(holder);
        // The filter prompt as SessionState builds it, with its countdown on.
        RewardAdDialog dialog = new RewardAdDialog(activity, R.style.FilterGainDialog);
        dialog.resumeOnFocus = true;
        dialog.showCountdown = true;
        dialog.addContentView(LayoutInflater.from(activity).inflate(R.layout.dialog_popup_reward_autonotice, null), new LinearLayout.LayoutParams(-1, -1));
        dialog.countdownMillis = 5000L;
        dialog.intervalMillis = 1000L;
        dialog.callback = new AdSession(state, 15, holder);
        holder.setDialog(dialog);
        dialog.show();
        dialog.onWindowFocusChanged(true);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(dialog.isShowing());
        assertTrue(dialog.countDownView.getText().toString(), dialog.countDownView.getText().toString().matches(".*\\([23]s\\) "));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Running out counts as accepting; with no rewarded ad loaded the prompt is released and nothing unlocks.
        assertTrue(dialog.finished);
        assertFalse(dialog.isShowing());
        assertTrue(holder.dismissed);
        assertFalse(ActivityDialogHolder.pending.contains(holder));
        assertEquals(0, unlocks.get());
        assertFalse(state.isUnlocked());
    }

    @Test
    public void aRewardUnlocksFiltersForAMinuteAndOneExportOverAMinute() throws Exception {
        Device device = TrackPanelTest.editor();
        Activity activity = device.current();
        AdManager ads = AdManager.getInstance();
        AtomicInteger unlocks = new AtomicInteger();

        // Filters: the reward opens the session's filters and runs the gate's callback.
        SessionState state = ads.sessionState;
        assertEquals(-1, state.requestUnlock(activity, unlocks::incrementAndGet));
        ActivityDialogHolder filterHolder = new ActivityDialogHolder(activity, (app.dialog.FilterUnlockCallback) unlocks::incrementAndGet);
        new AdDelegate(new AdSession(state, 15, filterHolder)).postRun();
        assertEquals(1, unlocks.get());
        // Every eighth request while unlocked answers 2.
        int[] answers = new int[7];
        for (int i = 0; i < 7; i++) answers[i] = state.requestUnlock(activity, unlocks::incrementAndGet);
        assertEquals("[1, 1, 1, 1, 1, 2, 1]", java.util.Arrays.toString(answers));
        // Whole seconds count: 60 s after the reward still holds, past 61 s the filters lock again.
        state.unlockTime = new Date(System.currentTimeMillis() - 60_000L);
        assertEquals(1, state.requestUnlock(activity, unlocks::incrementAndGet));
        state.unlockTime = new Date(System.currentTimeMillis() - 61_000L);
        assertEquals(-1, state.requestUnlock(activity, unlocks::incrementAndGet));

        // Export: with today's free export used, the reward lets one export over a minute go ahead.
        usedTodaysFreeExport();
        AdConfig config = AdManager.getAdConfig();
        ActivityDialogHolder exportHolder = new ActivityDialogHolder(activity, (app.dialog.ExportUnlockCallback) unlocks::incrementAndGet);
        new ActionHandler(18, config, exportHolder, false).postRun();
        assertEquals(2, unlocks.get());
        assertTrue(config.checkExport(activity, 120_000L, unlocks::incrementAndGet));
        // An export of a minute or less doesn't spend it; a longer one does.
        config.recordExport(60_000L, true);
        assertTrue(config.checkExport(activity, 120_000L, unlocks::incrementAndGet));
        config.recordExport(120_000L, true);
        assertFalse(config.checkExport(activity, 120_000L, unlocks::incrementAndGet));
        assertEquals(2, unlocks.get());
    }
}
