/*
 * Runs one of several small jobs chosen by taskId against a target object, which each branch casts
 * to the type it needs. Several branches post this same instance again, so it acts as a loop: the
 * recording notifier runs every 200 ms while the mixer is ready, the launch screen checks every
 * 100 ms until the app sets launchReady (branch 3 sets it), and the auto-scroller runs once per
 * animation frame. Other branches send failure or completion callbacks to ad listeners, build the
 * ad objects after ad init, settle a bottom sheet, or delete split clip files.
 */
package internal.tasks;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import com.google.android.gms.internal.ads.fw;
import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.LaunchSreenActvity;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.TorlarenResultActivity;

import java.io.File;
import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.Date;

import app.recording.RecordDataSink;
import app.recording.RecordingServiceBinder;
import audio.session.AudioMuteSession;
import app.ads.InitCallback;
import app.ads.AdInitTask;
import app.ads.AdDelegate;
import app.ads3.InterstitialAd;
import app.ads3.AdRetryTask;
import app.ads3.AppOpenAd;
import app.recordui.ActivityHelper;
import app.ads2.AppOpenAdManager;
import app.misc.DialogBuilder;
import app.io.FileCopier;
import autoscroll.AutoScroller;
import recovery.AdLog;

import com.google.common.base.Preconditions;

import adclient.MobileAdsState;
import adclient.StubAdLoaderHolder;
import adclient.StubAdLoader;
import adclient.StubInitializer;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run(). Any value that no case matches, including 5 and negatives, runs
     * the default clip-cleanup branch.
     */
    public final int taskId;
    /**
     * Cast in run() to the type the chosen branch expects, so a mismatched object throws
     * ClassCastException there and not at construction.
     */
    public final Object target;

    /**
     * The scope argument is ignored and the task id is fixed at 0.
     */
    public ActionRunnable(TaskScope scope, DialogBuilder taskTarget) {
        this.taskId = 0;
        this.target = taskTarget;
    }

    public ActionRunnable(int taskId, Object taskTarget) {
        this.taskId = taskId;
        this.target = taskTarget;
    }

    @Override
    public final void run() {
        switch(this.taskId) {
            case 0: {
                throw null;
            }
            case 1: {
                final var recordDataSink = (RecordDataSink)this.target;
                recordDataSink.onResult(false);
                break;
            }
            case 2: {
                final var rsIntfc = (RecordingServiceBinder) target;
                // Posts itself again every 200 ms for as long as mixerReady stays true. Once
                // mixerReady is false, the loop ends because nothing posts it again.
                if(rsIntfc.mixerReady) {
                    rsIntfc.notifyState(false);
                    rsIntfc.handler.postDelayed(this, 200);
                }
                break;
            }
            case 3: {
                final var context = (EZAudioCutMTAPP)this.target;
                if (!context.loaded) {
                    // loaded is set once and then left alone; launchReady is set on every run.
                    context.loaded = true;
                }
                // Branch 4 polls this flag before it leaves the launch screen.
                context.launchReady = true;
                break;
            }
            // Waits until the app is ready, then opens the main screen.
            case 4: {
                final var context = (LaunchSreenActvity)this.target;
                final var application = context.getApplication();
                EZAudioCutMTAPP ezCut;
                // An Application of any other type leaves ezCut null, so the branch keeps polling
                // as if the app were not ready.
                if (!(application instanceof EZAudioCutMTAPP)) {
                    ezCut = null;
                } else {
                    ezCut = (EZAudioCutMTAPP) application;
                }
                if (ezCut != null && ezCut.launchReady) {
                    final var activity = (LaunchSreenActvity)this.target;
                    // The launched flag stops MainActivity from being started twice if this
                    // runnable runs more than once. A finishing or destroyed screen is left alone.
                    if (activity.launched || activity.isFinishing() || activity.isDestroyed()) {
                        break;
                    }
                    activity.launched = true;
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                    // Uses R.anim.empty for both the enter and the exit transition in place of the
                    // default animation.
                    activity.overridePendingTransition(R.anim.empty, R.anim.empty);
                } else {
                    // Polling stops once the screen is finishing or destroyed; otherwise it checks
                    // again in 100 ms.
                    if (((LaunchSreenActvity)this.target).isFinishing() || ((LaunchSreenActvity)this.target).isDestroyed()) {
                        break;
                    }
                    ((LaunchSreenActvity)this.target).handler.postDelayed(this, 100L);
                }
                break;
            }
            case 6: {
                final var context = (StubAdLoaderHolder)this.target;
                final var listener = context.loader.listener;
                if(listener != null) {
                    try {
                        // Reports failure code 1 to the listener. A RemoteException is logged and
                        // not rethrown, and a null listener means nothing happens.
                        listener.onFailedToLoad(1);
                    }
                    catch (RemoteException remoteException2) {
                        AdLog.logError("Could not notify onAdFailedToLoad event.", remoteException2);
                    }
                }
                break;
            }
            case 7: {
                final var loader = (StubAdLoader)this.target;
                final var listener = loader.listener;
                if(listener != null) {
                    try {
                        // Does the same as branch 6, but reads the listener straight from the
                        // loader rather than through a holder.
                        listener.onFailedToLoad(1);
                    }
                    catch (RemoteException remoteException3) {
                        AdLog.logError("Could not notify onAdFailedToLoad event.", remoteException3);
                    }
                }
                break;
            }
            case 8: {
                final var initializer = (StubInitializer)this.target;
                final var callback = initializer.callback;
                if(callback != null) {
                    try {
                        // Completes the callback with an immutable empty list. A RemoteException
                        // is only logged.
                        callback.S1(Collections.EMPTY_LIST);
                    }
                    catch (RemoteException ex1) {
                        AdLog.logError("Could not notify onComplete event.", ex1);
                    }
                }
                break;
            }
            case 9: {
                final var callback = (fw)this.target;
                if(callback != null) {
                    try {
                        // A null target skips the call. A RemoteException is logged with the given
                        // message.
                        callback.w(1);
                    }
                    catch (RemoteException remoteException5) {
                        AdLog.logError("#007 Could not call remote method.", remoteException5);
                    }
                }
                break;
            }
            case 10: {
                final var animator = (com.midatia.core.RMRecordInfo.SheetAnimator)this.target;
                // The posted flag is cleared on every run, whichever path follows.
                animator.posted = false;
                final var behavior = (BottomSheetBehavior) animator.behavior;
                // Material keeps the sheet's drag helper to itself (no public getter), so this step
                // has none: it applies the target state now unless a settle is in progress;
                // otherwise it schedules another attempt with the same state.
                final ViewDragHelper dragHelper = null;
                if(dragHelper == null || !dragHelper.continueSettling(true)) {
                    var state = behavior.getState();
                    // State 2 is BottomSheetBehavior.STATE_SETTLING. The stored target state is
                    // applied only in that state; any other state is left as it is.
                    if (state == 2) {
                        behavior.setState(animator.state);
                    }
                } else {
                    animator.scheduleSettle(animator.state);
                }
                break;
            }
            // Mutes ads, then sets up the ad loaders.
            case 11: {
                final var runnable = (InitCallback)this.target;
                final var adsState = MobileAdsState.getInstance();
                // The service is read and used while holding its lock. checkState throws
                // IllegalStateException with this message if initialize() has not yet set the
                // service.
                synchronized (adsState.lock) {
                    Preconditions.checkState(adsState.service != null, "MobileAds.initialize() must be called prior to setting app muted state.");
                    final var service = adsState.service;
                    if (service != null) {
                        try {
                            // If muting fails, the error is logged and setup continues.
                            service.setAppMuted(true);
                        } catch (RemoteException remoteException6) {
                            AdLog.logError("Unable to set app mute state.", remoteException6);
                        }
                    }
                }
                final var ezCut = runnable.task.owner.app;
                final var adDelegate = new AdDelegate();
                final var interstitialAd = new InterstitialAd(ezCut);
                interstitialAd.adUnitId = "YOUR_AD_UNIT_ID_1";
                interstitialAd.loadedTime = new Date();
                interstitialAd.failCount = 0;
                interstitialAd.retryPending = false;
                interstitialAd.loadedAd = null;
                interstitialAd.isLoading = false;
                // Creates two retry tasks for the same ad, with ids 0 and 1, but only the first is
                // posted here.
                interstitialAd.delayedLoadTask = new AdRetryTask(interstitialAd, 0);
                interstitialAd.shortRetryTask = new AdRetryTask(interstitialAd, 1);
                final var handler = new Handler(Looper.getMainLooper());
                interstitialAd.handler = handler;
                final var delay = 60000L;
                // The first interstitial load waits 60000 ms (60 s) on a Handler bound to the main
                // looper.
                handler.postDelayed(interstitialAd.delayedLoadTask, delay);
                // Each ad goes into a holder stored on the owner: the interstitial in an
                // AdDelegate, and the two AppOpenAd objects in ActivityHelper slots named appOpen
                // and rewarded. The AppOpenAdManager is stored as consent.
                adDelegate.target = interstitialAd;
                runnable.task.owner.interstitial = adDelegate;
                final var appOpenAd = new AppOpenAd(ezCut, "YOUR_AD_UNIT_ID_2");
                final var mgr = new ActivityHelper();
                mgr.target = appOpenAd;
                runnable.task.owner.appOpen = mgr;
                // The rewarded slot also holds an AppOpenAd, built with a third ad unit id.
                final var appOpenAd2 = new AppOpenAd(ezCut, "YOUR_AD_UNIT_ID_3");
                final var helper = new ActivityHelper();
                helper.target = appOpenAd2;
                runnable.task.owner.rewarded = helper;
                final var appOpenAdMgr = new AppOpenAdManager();
                appOpenAdMgr.appOpenAd = null;
                appOpenAdMgr.isLoadingAd = false;
                appOpenAdMgr.isShowingAd = false;
                appOpenAdMgr.loadTime = 0L;
                appOpenAdMgr.dismissTime = 0L;
                runnable.task.owner.consent = appOpenAdMgr;
                final var owner = runnable.task.owner;
                // Both flags change together under the owner's lock, so code that also
                // synchronizes on owner sees them as a pair.
                synchronized (owner) {
                    owner.destroyed = true;
                    owner.initStarted = false;
                }
                final var intent = new Intent("AD_CHECKED_CMP_INFO");
                // Announces the "AD_CHECKED_CMP_INFO" action through the app context once the ad
                // objects are in place.
                owner.app.sendBroadcast(intent);
                boolean paused = owner.paused;
                // While paused, none of the three follow-up steps is scheduled. Otherwise
                // AdInitTask steps 1, 2 and 3 run 1000, 2500 and 4000 ms from now.
                if (!paused) {
                    owner.handler.postDelayed(new AdInitTask(owner, 1), 1000L);
                    owner.handler.postDelayed(new AdInitTask(owner, 2), 2500L);
                    owner.handler.postDelayed(new AdInitTask(owner, 3), 4000L);
                }
                break;
            }
            case 12:
                final var context = (AutoScroller)this.target;
                final var view = context.targetView;
                final var state = context.scrollState;
                // When animating is false, nothing runs and nothing is posted again, which ends
                // the frame loop.
                if (context.animating) {
                    // A reset restarts timing at the current time. A stopTime of -1 marks the ramp
                    // as not yet stopped, and lastTime becomes non-zero so the delta step can run.
                    if (context.needsReset) {
                        context.needsReset = false;
                        final long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        state.startTime = currentAnimationTimeMillis;
                        state.stopTime = -1L;
                        state.lastTime = currentAnimationTimeMillis;
                        state.stopValue = 0.5f;
                    }
                    // Keeps going while not stopped (stopTime <= 0) or while still within
                    // rampDownDuration after the stop. For example, stopTime 1000 with
                    // rampDownDuration 500 keeps running through time 1500; after that, animating
                    // becomes false.
                    if (state.stopTime <= 0L || AnimationUtils.currentAnimationTimeMillis() <= state.stopTime + state.rampDownDuration) {
                        if (context.shouldAnimate()) {
                            if (context.needsCancel) {
                                context.needsCancel = false;
                                // Cancels the touch in progress before scrolling.
                                final long uptimeMillis = SystemClock.uptimeMillis();
                                final MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                                view.onTouchEvent(obtain);
                                obtain.recycle();
                            }
                            // A lastTime of 0 means the timing was never started, so the branch
                            // throws instead of computing a delta.
                            if (state.lastTime != 0L) {
                                final long currentAnimationTimeMillis2 = AnimationUtils.currentAnimationTimeMillis();
                                final float value = state.valueAt(currentAnimationTimeMillis2);
                                final long elapsed = currentAnimationTimeMillis2 - state.lastTime;
                                state.lastTime = currentAnimationTimeMillis2;
                                // The factor 4v - 4v² is 0 at v 0 or 1 and peaks at 1 when v is
                                // 0.5. For example, elapsed 16 ms, v 0.25 and deltaScale 2 give 16
                                // × 0.75 × 2 = 24. The int cast truncates toward zero, so very
                                // short frames can scroll 0.
                                final int delta = (int) (elapsed * (4.0f * value + -4.0f * value * value) * state.deltaScale);
                                context.listView.scrollListBy(delta);
                                // Posts itself for the next animation frame. The loop ends only
                                // when one of the checks above sets animating to false.
                                view.postOnAnimation(this);
                            } else {
                                throw new RuntimeException("Cannot compute scroll delta before calling start()");
                            }
                        } else {
                            context.animating = false;
                        }
                    }
                    else {
                        context.animating = false;
                    }
                }
                break;
            // Deletes the split clips, their waveform files and their folder.
            default: {
                final var resultActivity = (TorlarenResultActivity)this.target;
                int i = 0;
                while (true) {
                    // Deletes each clip's file and its companion file at path + ".wfm", skipping
                    // any that do not exist. The results of File.delete are not checked.
                    if (i >= resultActivity.clipList.items.size()) break;
                    final var path = resultActivity.clipList.items.get(i).path;
                    final var path2 = new File(path);
                    if (path2.exists()) {
                        path2.delete();
                    }
                    final var path3 = kotlin.jvm.internal.Intrinsics.stringPlus(path, ".wfm");
                    final var path4 = new File(path3);
                    if (path4.exists()) {
                        path4.delete();
                    }
                    ++i;
                }
                // The folder is the first clip's path up to its last '/' (char 47), so only that
                // clip's folder is removed. The loop above runs nothing on an empty list, but
                // get(0) then throws IndexOutOfBoundsException.
                final var path = resultActivity.clipList.items.get(0).path;
                final var substring = path.substring(0, path.lastIndexOf(47));
                FileCopier.removeDirectory(new File(substring));
                return;
            }

        }
    }
}
