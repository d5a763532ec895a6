/*
 * Dispatches small deferred UI, ad, service and audio tasks through one Runnable: the action code
 * picks a branch in run, and the target is cast to whatever type that branch expects. Most
 * branches finish at once, but action 16 enters audioOutputLoop, which holds its thread until the
 * player is paused. That loop repeatedly mixes PCM into a direct buffer and pushes it into an
 * AudioTrack with non-blocking writes under the player's lock. It shares the player's fields
 * (state, track, session, timing counters) with other threads, so it re-checks them after every
 * step that can take time.
 */
package app.audio.task;

import android.app.Activity;
import android.content.Context;
import android.media.AudioTrack;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.constraintlayout.helper.widget.Carousel;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import recovery.AdLog;
import ads.ContentHashChecker;

import adlog.ContentLogger;

import com.google.android.gms.internal.ads.hi;
import com.google.android.gms.internal.ads.km;
import com.google.android.material.textfield.TextInputLayout;
import com.midatia.core.PlaybackTiming;
import com.midatia.core.rmaudio.AudioPlayer;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.common.RM64UIScrollView;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import java.nio.Buffer;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

import app.clip.NoiseSampleStore;

import app.recording.PcmMixer;

import app.listeners.FinishingHost;
import app.listeners.ExportState;
import app.ads3.AppOpenAd;
import app.export.ExportDelegate;
import app.project2.ProjectImporter;
import app.project2.ProjectOverlay;
import app.project2.ProjectServiceConnection;
import app.project2.ProjectServiceHolder;

import controller.ActionController;

/** Runnable that performs one of several posted actions on {@link #target}, selected by {@link #action}. */
public final class ScrollFrameCallback implements Runnable {
    /**
     * Selects the branch in run; values without a case, such as 8, 9 or 14, make run do nothing.
     */
    public final int action;
    /**
     * Cast inside run to the type the chosen branch expects, so a target whose runtime type does
     * not match the action fails with ClassCastException when run executes.
     */
    public final Object target;

    public ScrollFrameCallback(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    /** Feeds mixed PCM data into the player's AudioTrack until the player is stopped. */
    private void audioOutputLoop() {
        // Raises the calling thread to a high audio priority; Android priorities are nice-style,
        // so more negative means more urgent.
        android.os.Process.setThreadPriority(-19);
        AudioPlayer.instanceCount++;
        // The static counter gives each started loop its own thread name, e.g. the third loop
        // becomes RMAudioOutput_Thread3.
        String format = String.format("%d", Integer.valueOf(AudioPlayer.instanceCount));
        AudioPlayer audioPlayer = (AudioPlayer) this.target;
        String str = "RMAudioOutput_Thread" + format;
        Thread.currentThread().setName(str);
        // The loop exits only when paused is seen true at the top; every other path either sleeps
        // 1 ms or retries at once.
        while (!audioPlayer.paused) {
            // While isRunning reports true the loop idles in 1 ms sleeps without touching the
            // track.
            if (audioPlayer.isRunning()) {
                try {
                    Thread.sleep(1L);
                } catch (InterruptedException e) {
                    Log.e("sleep failed", e.toString());
                }
            } else {
                // This lock must be released exactly once on every path: both early continues
                // unlock before jumping, the catch unlocks and rethrows, and the normal path
                // unlocks after the try.
                audioPlayer.lock.lock();
                // Stays true unless a block was actually handed to the track, so idle iterations
                // sleep instead of spinning.
                boolean sleepAfter = true;
                int writeResult = 0;
                long firstBlockPosition = 0;
                try {
                    AudioTrack audioTrack = audioPlayer.track;
                    // Work proceeds only with a track present, not paused, isRunning false and
                    // state equal to 3; anything else releases the lock and retries.
                    if (audioTrack == null || audioPlayer.paused || audioPlayer.isRunning() || audioPlayer.state != 3) {
                        audioPlayer.lock.unlock();
                        continue;
                    }
                    PcmMixer pcmMixer = audioPlayer.session;
                    if (pcmMixer != null) {
                        ((Buffer) audioPlayer.directBuffer).clear();
                        // Timing is measured only before the first fully written block
                        // (lastTimestamp still 0) and only when a nonzero start position is
                        // recorded.
                        boolean measureTiming = audioPlayer.lastTimestamp == 0 && audioPlayer.lastPlayPosition != 0;
                        long mixStart;
                        if (measureTiming) {
                            AtomicLong timeCounter = PlaybackTiming.timeCounter;
                            mixStart = SystemClock.elapsedRealtimeNanos();
                        } else {
                            mixStart = 0;
                        }
                        // seekStart keeps the first mix start time and is not overwritten while
                        // nonzero.
                        if (measureTiming && audioPlayer.seekStart == 0) {
                            audioPlayer.seekStart = mixStart;
                        }
                        // Fills the direct buffer; the result is treated below as a frame count at
                        // 4 bytes per frame.
                        int mixPlayback = pcmMixer.mixPlayback(audioPlayer.directBuffer);
                        long mixEnd;
                        if (measureTiming) {
                            AtomicLong timeCounter = PlaybackTiming.timeCounter;
                            mixEnd = SystemClock.elapsedRealtimeNanos();
                        } else {
                            mixEnd = 0;
                        }
                        if (measureTiming) {
                            // Keeps the slowest mix duration seen, in nanoseconds, e.g. mixes of
                            // 2,000,000 then 1,500,000 ns leave 2,000,000.
                            audioPlayer.lastFrameCount = Math.max(audioPlayer.lastFrameCount, mixEnd - mixStart);
                        }
                        // State is read again after mixing and the track compared with the one
                        // captured before, so a block is not written to a track that was stopped,
                        // paused or replaced meanwhile.
                        if (audioPlayer.paused || audioPlayer.isRunning() || audioPlayer.state != 3 || audioPlayer.track != audioTrack) {
                            audioPlayer.lock.unlock();
                            continue;
                        }
                        if (mixPlayback > 0) {
                            // Converts frames to bytes and caps at the buffer size: with capacity
                            // 4096, 1500 frames give min(1500, 1024) * 4 = 4096 bytes, and 300
                            // frames give 1200 bytes.
                            int bytesLeft = Math.min(mixPlayback, audioPlayer.directBuffer.capacity() / 4) * 4;
                            if (bytesLeft > 0) {
                                ((Buffer) audioPlayer.directBuffer).position(0);
                                ((Buffer) audioPlayer.directBuffer).limit(bytesLeft);
                                if (measureTiming) {
                                    AtomicLong timeCounter = PlaybackTiming.timeCounter;
                                    SystemClock.elapsedRealtimeNanos();
                                }
                                int bytesWritten = 0;
                                // Retries until the block is fully written or the player state
                                // changes; a state change ends the loop with writeResult reset to
                                // 0, so no error is logged.
                                while (true) {
                                    if (bytesLeft <= 0 || audioPlayer.paused || audioPlayer.isRunning() || audioPlayer.state != 3 || audioPlayer.track != audioTrack) {
                                        writeResult = 0;
                                        break;
                                    }
                                    // Mode 1 is AudioTrack.WRITE_NON_BLOCKING: the call returns
                                    // how many bytes fit, possibly 0, and advances the buffer's
                                    // position, so the next call continues where this one stopped.
                                    writeResult = audioTrack.write(audioPlayer.directBuffer, bytesLeft, 1);
                                    if (writeResult > 0) {
                                        // Partial writes shrink bytesLeft, e.g. 4096 left with
                                        // 1024 accepted leaves 3072 for the next pass.
                                        int written = Math.min(writeResult, bytesLeft);
                                        bytesWritten += written;
                                        bytesLeft -= written;
                                        continue;
                                    }
                                    // A negative result is an AudioTrack error code; the running
                                    // flag is set under the player's monitor and the block is
                                    // abandoned, keeping the code in writeResult for the log after
                                    // unlock.
                                    if (writeResult != 0) {
                                        synchronized (audioPlayer) {
                                            audioPlayer.running = true;
                                        }
                                        break;
                                    }
                                    // Zero means the track buffer is full; sleeping 1 ms lets
                                    // playback drain it before retrying.
                                    try {
                                        Thread.sleep(1L);
                                    } catch (InterruptedException unused) {
                                        // An interrupt ends the write only when the player state
                                        // has changed; otherwise retrying continues.
                                        if (audioPlayer.paused || audioPlayer.isRunning() || audioPlayer.state != 3 || audioPlayer.track != audioTrack) {
                                            writeResult = 0;
                                            break;
                                        }
                                    }
                                }
                                if (measureTiming) {
                                    AtomicLong timeCounter = PlaybackTiming.timeCounter;
                                    SystemClock.elapsedRealtimeNanos();
                                }
                                // True only when the whole block was accepted; a block cut short
                                // by a state change or error is not counted.
                                boolean allWritten = bytesLeft == 0;
                                // Runs on the first full block: records wall-clock time and logs
                                // latency as lastCheckTime minus createdAt, e.g. 1180 - 1000 =
                                // 180, plus the frame count bytesWritten / 4.
                                if (allWritten && bytesWritten > 0 && audioPlayer.lastTimestamp == 0) {
                                    audioPlayer.lastCheckTime = System.currentTimeMillis();
                                    Log.d("Start time", "startPlayTick: " + audioPlayer.createdAt);
                                    Log.d("Start time", "startPlayFirstBlockTick: " + audioPlayer.lastCheckTime);
                                    Log.d("Start time", "frame: " + (bytesWritten / 4));
                                    Log.d("Start time", "lancy: " + (audioPlayer.lastCheckTime - audioPlayer.createdAt));
                                    if (measureTiming) {
                                        // Captured so a nonzero position can be checked after the
                                        // lock is released.
                                        firstBlockPosition = audioPlayer.lastPlayPosition;
                                        if (audioPlayer.pendingFrames > 0) {
                                            AtomicLong timeCounter = PlaybackTiming.timeCounter;
                                        }
                                        if (audioPlayer.seekTarget > 0) {
                                            AtomicLong timeCounter = PlaybackTiming.timeCounter;
                                        }
                                        if (audioPlayer.seekStart > 0 && audioPlayer.seekTarget > 0) {
                                            AtomicLong timeCounter = PlaybackTiming.timeCounter;
                                        }
                                        AtomicLong timeCounter = PlaybackTiming.timeCounter;
                                    }
                                }
                                if (allWritten && bytesWritten > 0) {
                                    // Counts fully written blocks; once it leaves 0, measureTiming
                                    // and the first-block logging stay off for later iterations.
                                    audioPlayer.lastTimestamp += 1L;
                                }
                                // Skips the trailing sleep so the next block is mixed immediately
                                // while the track accepts data.
                                sleepAfter = false;
                            }
                        }
                    }
                } catch (Throwable th) {
                    // Releases the lock before rethrowing so a failure in mixing or writing does
                    // not leave other threads blocked on it.
                    audioPlayer.lock.unlock();
                    throw th;
                }
                audioPlayer.lock.unlock();
                if (firstBlockPosition != 0) {
                    AtomicLong timeCounter = PlaybackTiming.timeCounter;
                }
                // Only a negative AudioTrack error code reaches this log, outside the lock; zero
                // results from state changes are filtered out above.
                if (writeResult < 0) {
                    Log.e("RMAudioOutput", "AudioTrack非阻塞写入失败: " + writeResult);
                }
                if (sleepAfter) {
                    try {
                        Thread.sleep(1L);
                    } catch (InterruptedException e2) {
                        Log.e("sleep failed", e2.toString());
                    }
                }
            }
        }
    }

    @Override
    public final void run() {
        // Unknown action codes match no case and return without effect.
        switch (this.action) {
            // Resets the MotionLayout hosting the Carousel to progress 0; the Carousel's parent
            // must be a MotionLayout or the cast fails.
            case 0:
                ((MotionLayout) ((Carousel) this.target).getParent()).setProgress(0.0f);
                return;
            case 1:
                FinishingHost finishingHost = (FinishingHost) this.target;
                // Finishes the activity only when finishActivity is set; otherwise the post has no
                // effect.
                if (finishingHost.finishActivity) {
                    finishingHost.activity.finish();
                    return;
                }
                return;
            case 2:
                ((ExportState) this.target).refreshState();
                return;
            case 3:
                // Finds the Material end-icon view inside the TextInputLayout; performClick runs
                // its click handling and jumpDrawablesToCurrentState snaps its drawables to the
                // new state without animating.
                View view = ((TextInputLayout) this.target).findViewById(com.google.android.material.R.id.text_input_end_icon);
                view.performClick();
                view.jumpDrawablesToCurrentState();
                return;
            case 4:
                AppOpenAd appOpenAd = (AppOpenAd) this.target;
                // Starts a load only when no ad is held, so a posted retry does not replace a
                // loaded ad.
                if (appOpenAd.rewardedAd == null) {
                    appOpenAd.loadAd();
                    return;
                }
                return;
            case 5:
                DialogFragment dialogFragment = (DialogFragment) this.target;
                // Calls the fragment's onDismiss callback directly with its dialog, and only when
                // a dialog exists.
                if (dialogFragment.getDialog() != null) dialogFragment.onDismiss(dialogFragment.getDialog());
                return;
            case 6:
                Fragment fragment = (Fragment) this.target;
                if (fragment.getView() != null) {
                    // requireActivity throws IllegalStateException when the fragment is not
                    // attached to an activity, so a detached fragment that still has a view fails
                    // here.
                    fragment.requireActivity().getClass();
                    return;
                }
                return;
            case 7:
                ((FragmentManager) this.target).executePendingTransactions();
                return;
            case 11:
                ContentHashChecker contentHashChecker = (ContentHashChecker) this.target;
                // Proceeds only when the checker is enabled, the app is not both foreground and
                // interactive, and the boolean read through km.b is true.
                if (contentHashChecker.enabled && !(contentHashChecker.isForeground() && contentHashChecker.isInteractive()) && ((Boolean) km.b.r()).booleanValue()) {
                    // Holding the checker's lock keeps lazy creation and start of hashThread from
                    // racing between posts.
                    synchronized (contentHashChecker.lock) {
                        if (Looper.getMainLooper() != null) {
                            if (contentHashChecker.hashThread == null) {
                                contentHashChecker.hashThread = new hi();
                            }
                            hi hashThread = contentHashChecker.hashThread;
                            Object threadLock = hashThread.y;
                            boolean alreadyStarted;
                            // The started flag w is tested and set under the object's own lock y,
                            // so start is reached at most once per instance; a later attempt only
                            // logs.
                            synchronized (threadLock) {
                                alreadyStarted = hashThread.w;
                                if (alreadyStarted) {
                                    int logLevel = AdLog.LOG_LEVEL;
                                    ContentLogger.debug("Content hash thread already started, quitting...");
                                } else {
                                    hashThread.w = true;
                                }
                            }
                            if (!alreadyStarted) {
                                hashThread.start();
                            }
                            // Logged whether or not this post started the thread.
                            int logLevel = AdLog.LOG_LEVEL;
                            ContentLogger.info("start fetching content...");
                        }
                    }
                    return;
                }
                return;
            case 12:
                ((ExportDelegate) this.target).showProgress();
                return;
            case 13:
                ((ProgressDialog2) this.target).dismiss();
                return;
            case 16:
                // Blocks this thread until the player is paused, so action 16 must run on its own
                // thread rather than a looper thread.
                audioOutputLoop();
                return;
            case 17:
                RM64UIScrollView.onAnimationFrame((RM64UIScrollView) this.target);
                return;
            case 20:
                Context context = (Context) ((ActionController) this.target).context;
                // -1 means no last-used time was stored; expiry then stays -1 and nothing is
                // cleared.
                long lastUsed = ActionController.getPreferences(context).getLong("app_set_id_last_used_time", -1L);
                // Example: a last use stored as 1,000 ms gives an expiry of 33,696,001,000 ms, and
                // any current time past that clears both entries.
                long expiry = lastUsed != -1 ? lastUsed + 33696000000L : -1L;
                if (expiry != -1 && System.currentTimeMillis() > expiry) {
                    // commit writes synchronously and returns false on failure, which is only
                    // logged; the second removal still runs.
                    if (!ActionController.getPreferences(context).edit().remove("app_set_id").commit()) {
                        String packageName = String.valueOf(context.getPackageName());
                        // The empty-name test only decides whether the package name is appended;
                        // String.valueOf never returns null.
                        Log.e("AppSet", packageName.length() != 0 ? "Failed to clear app set ID generated for App ".concat(packageName) : new String("Failed to clear app set ID generated for App "));
                    }
                    // The timestamp is removed from the app_set_id_storage file explicitly,
                    // separately from the ID removal above.
                    if (!context.getSharedPreferences("app_set_id_storage", 0).edit().remove("app_set_id_last_used_time").commit()) {
                        String packageName = String.valueOf(context.getPackageName());
                        Log.e("AppSet", packageName.length() != 0 ? "Failed to clear app set ID last used time for App ".concat(packageName) : new String("Failed to clear app set ID last used time for App "));
                        return;
                    }
                    return;
                }
                return;
            case 21:
                ActionController actionController = (ActionController) this.target;
                Activity activity = (Activity) actionController.context;
                View loadingView = (View) actionController.loadingView;
                if (loadingView != null) {
                    // In picture-in-picture mode the panel is removed instead of resized.
                    if (!activity.isInPictureInPictureMode()) {
                        try {
                            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) loadingView.getLayoutParams();
                            if (layoutParams != null) {
                                // Height is the smaller of the dimension resource and 60% of
                                // screen height, e.g. a 2000 px screen and a 1500 px resource give
                                // min(1500, 1200) = 1200 px.
                                layoutParams.height = Math.min(activity.getResources().getDimensionPixelSize(R.dimen.sdk_hsdp_loading_ui_height), (int) (NoiseSampleStore.screenHeightPx(activity) * 0.6f));
                                int screenWidthDp = activity.getResources().getConfiguration().screenWidthDp;
                                // Wide screens cap the panel at 640 dp converted to pixels;
                                // narrower ones use -1, which is
                                // WindowManager.LayoutParams.MATCH_PARENT.
                                if (screenWidthDp > 640) {
                                    layoutParams.width = NoiseSampleStore.dpToPx(activity, 640);
                                } else {
                                    layoutParams.width = -1;
                                }
                                ((WindowManager) actionController.windowManager).updateViewLayout(loadingView, layoutParams);
                                Log.i("HsdpLoadingPanel", "updateLoadingView: updated window size.");
                                return;
                            }
                            return;
                        } catch (RuntimeException e) {
                            Log.e("HsdpLoadingPanel", "updateLoadingView: error updating window size.", e);
                            return;
                        }
                    }
                    actionController.removeLoadingView();
                    return;
                }
                return;
            case 22:
                ProjectServiceConnection projectServiceConnection = (ProjectServiceConnection) ((ProjectServiceHolder) this.target).connection;
                // Only a held service needs its death recipient unlinked and listeners told; bound
                // is cleared either way.
                if (projectServiceConnection.service != null) {
                    if (Log.isLoggable("ServiceConnMgrImpl", 4)) {
                        Log.i("ServiceConnMgrImpl", "unlinkToDeath");
                    }
                    IInterface iInterface = projectServiceConnection.service;
                    iInterface.getClass();
                    // Unlinked before the reference is dropped so the recipient no longer fires
                    // for a binder this connection has released.
                    iInterface.asBinder().unlinkToDeath(projectServiceConnection.deathRecipient, 0);
                    projectServiceConnection.service = null;
                    Log.i("ServiceConnMgrImpl", "notifyOnDisconnected in onServiceDisconnected()");
                    // Runs after service is nulled, so listeners querying the connection see it as
                    // disconnected.
                    projectServiceConnection.notifyDisconnected();
                }
                projectServiceConnection.bound = false;
                return;
            case 23:
                // Removal goes through the iterator, which drops map entries mid-iteration without
                // ConcurrentModificationException; the map ends empty.
                Iterator it = ((ProjectImporter) this.target).overlays.values().iterator();
                while (it.hasNext()) {
                    ProjectOverlay projectOverlay = (ProjectOverlay) it.next();
                    // Each overlay is dismissed with code 4 before its entry is removed.
                    projectOverlay.dismiss(4);
                    it.remove();
                }
                Log.d("HsdpClientImpl", "HSDP overlays: empty");
                return;
            case 26:
                AudioListFragment audioListFragment = (AudioListFragment) this.target;
                // Skips the refresh while suspended or before the list and its layout manager
                // exist.
                if (audioListFragment.refreshSuspended || audioListFragment.recyclerView == null || audioListFragment.layoutManager == null) {
                    return;
                }
                // forceLayout marks each child so the next layout pass remeasures it even if its
                // own size did not change.
                for (int index = 0; index < audioListFragment.recyclerView.getChildCount(); index++) {
                    audioListFragment.recyclerView.getChildAt(index).forceLayout();
                }
                audioListFragment.layoutManager.requestLayout();
                RecyclerView recyclerView = audioListFragment.recyclerView;
                if (recyclerView.getItemDecorationCount() != 0) {
                    // Marks every item's decoration insets dirty and requests a layout.
                    recyclerView.invalidateItemDecorations();
                }
                // The final layout request and redraw make the marked children and decorations
                // update in one pass.
                audioListFragment.recyclerView.requestLayout();
                audioListFragment.recyclerView.invalidate();
                return;
        }
    }
}
