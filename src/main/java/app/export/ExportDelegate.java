/*
 * Runs at most one mix-down export at a time, tracked in the static activeDelegate slot under
 * activeLock. start checks the activity and the open project stream, then claims the slot and
 * configures the stream engine for the project's export range. It then creates a SeparationTask
 * worker, builds a non-cancelable progress dialog, starts the worker with an AudioExportSink and
 * shows the dialog. Any failed step leaves the labeled setup block, stops the engine, releases the
 * slot and returns null. onActivityTeardown cancels a running worker and waits briefly for it, and
 * release frees the slot exactly once.
 */
package app.export;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMVolPanInfo;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseProjectOptAcivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import app.audio.source.EncoderConfig;
import app.audio.task.ScrollFrameCallback;
import app.ralletia.SeparationTask;
import app.common.DialogConfirmListener;

/**
 * Owns one Activity-scoped mix-down export.
 */
public final class ExportDelegate {
    /**
     * Guards activeDelegate; start and release read and write the slot only while holding it.
     */
    public static final Object activeLock = new Object();
    public static ExportDelegate activeDelegate;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final WeakReference<Activity> activityRef;
    public final Context appContext;
    public final RMPrj project;
    public final RMStreamManager streamManager;
    public final RMVolPanInfo volPanInfo;
    /**
     * Flipped once by release; start treats a delegate with this set as no longer occupying the
     * slot.
     */
    public final AtomicBoolean released = new AtomicBoolean(false);
    /**
     * Set just before the worker starts; volatile because the sink and teardown read it from other
     * threads.
     */
    public volatile SeparationTask worker;
    /**
     * Once true, readPcm returns -1 and onOperationDone skips saving.
     */
    public volatile boolean stopped;
    /**
     * Makes getActivity return null even while the weak reference still resolves.
     */
    public volatile boolean detached;
    public ProgressDialog2 progressDialog;

    public ExportDelegate(Activity activity,
                          RMPrj project,
                          RMStreamManager streamManager,
                          RMVolPanInfo volPanInfo) {
        activityRef = new WeakReference<>(activity);
        appContext = activity.getApplicationContext();
        this.project = project;
        this.streamManager = streamManager;
        this.volPanInfo = volPanInfo;
    }

    public static ExportDelegate start(Activity activity, int formatId, EncoderConfig config,
                                       String fileName, boolean mixDown) {
        if (!isActivityAlive(activity)) return null;
        RMPrj project = EZAudioCutMTAPP.instance.editState.getProject();
        RMStreamManager stream = project == null ? null : project.getStreamManager();
        if (project == null || project.prjHandle == 0 || stream == null || stream.handle == 0) {
            Log.w("ExportDelegate", "Ignore export start without an open project stream");
            return null;
        }
        final ExportDelegate delegate;
        synchronized (activeLock) {
            // A slot holding a released delegate counts as free and is overwritten.
            if (activeDelegate != null && !activeDelegate.released.get()) {
                Log.w("ExportDelegate", "Ignore a second export while another session is active");
                return null;
            }
            delegate = new ExportDelegate(activity, project, stream,
                    EZAudioCutMTAPP.instance.editState.getVolPanInfo());
            activeDelegate = delegate;
        }
        boolean started = false;
        setup:
        {
            // A formatId of 0, a missing config or a closed engine ends setup before anything is
            // changed.
            if (formatId == 0 || config == null || !delegate.isEngineReady()) break setup;
            RMRange range;
            try {
                range = delegate.project.getExportRange();
            } catch (Throwable t) {
                Log.e("ExportDelegate", "Unable to read the mix-down range", t);
                break setup;
            }
            if (range == null || range.selEnd <= range.selBegin) break setup;
            // The range length is divided by play speed: begin 0 and end 882000 at speed 2.0 give
            // 441000 ticks; a speed of 0 or less leaves the span unscaled.
            long ticks = range.selEnd - range.selBegin;
            float speed = delegate.project.getPlaySpeed();
            if (speed > 0f) ticks = (long) (ticks / speed);
            if (ticks <= 0) break setup;

            long startPos = range.selBegin;
            long outputDuration = ticks;
            boolean preparedStream = false;
            if (delegate.isEngineReady()) {
                try {
                    delegate.streamManager.setGenTrackPeak(false);
                    // Rendering restarts at the range start, with peak generation turned off.
                    delegate.streamManager.resetStream(startPos);
                    if (delegate.volPanInfo != null && delegate.isEngineReady()) {
                        int trackCount = delegate.volPanInfo.getTrackCount();
                        int soloedTrack = delegate.volPanInfo.getRecTrack();
                        boolean soloMode = EZAudioCutMTAPP.instance.editState.version == 3;
                        for (int i = 0; i < trackCount; i++) {
                            boolean mute = delegate.volPanInfo.isTrackMute(i);
                            // With editState.version 3, the track returned by getRecTrack is
                            // rendered even if marked muted; every other track keeps its own mute
                            // flag.
                            if (soloMode) mute = mute && soloedTrack != i;
                            delegate.streamManager.setTrackStreamMute(i, mute);
                        }
                    }
                    if (delegate.volPanInfo != null && delegate.isEngineReady()) {
                        int trackCount = delegate.volPanInfo.getTrackCount();
                        for (int i = 0; i < trackCount; i++) {
                            delegate.streamManager.setTrackStreamOutputModulus(i,
                                    delegate.volPanInfo.getLeftModulus(i), delegate.volPanInfo.getRightModulus(i));
                        }
                    }
                    // Record-mute is set to -1 and metronome generation is disabled before
                    // startEngine; a stream that reports finished right after starting counts as a
                    // failed preparation.
                    delegate.streamManager.setRecordMuteTrack(-1);
                    delegate.streamManager.setMetronGenEnable(false);
                    delegate.streamManager.startEngine();
                    preparedStream = !delegate.streamManager.isFinished();
                } catch (Throwable t) {
                    Log.e("ExportDelegate", "Unable to prepare export engine", t);
                }
            }
            if (!preparedStream) {
                break setup;
            }

            // outputDuration divided by 44.1 and truncated, so 441000 becomes 10000; the sink
            // saves this value as the file's duration.
            long dur = (long) (outputDuration / 44.1f);
            String directory = EZAudioCutMTAPP.instance.storage.getAudioDir();
            SeparationTask native_worker = null;
            if (directory != null && outputDuration > 0) {
                // The worker writes into the app's audio directory, with a trailing slash
                // appended.
                native_worker = new SeparationTask(config, formatId, directory.concat("/"), false, outputDuration);
            }
            if (native_worker == null) break setup;

            boolean uiReady = false;
            Activity uiActivity = delegate.getActivity();
            if (uiActivity != null) {
                try {
                    final String message = uiActivity.getString(R.string.exporting_audio_file);
                    // This listener becomes the dialog's cancelListener; back presses and outside
                    // touches cannot close the dialog.
                    final DialogConfirmListener confirmListener =
                            new DialogConfirmListener(4, delegate);
                    LayoutInflater inflater = (LayoutInflater) uiActivity
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    ProgressDialog2 dialog = new ProgressDialog2(uiActivity);
                    dialog.addContentView(inflater.inflate(R.layout.dialog_progress_rm, null),
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT));
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    // Sets the dialog to 90% of the screen width, so 1000 becomes 900.
                    params.width = (int) (uiActivity.getResources().getDisplayMetrics().widthPixels * 0.9F);
                    dialog.getWindow().setAttributes(params);
                    if (message != null) dialog.setMessage(message);
                    dialog.cancelListener = confirmListener;
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    delegate.progressDialog = dialog;
                    uiReady = true;
                } catch (RuntimeException ignored) {
                    Log.w("ExportDelegate", "Unable to create export progress dialog", ignored);
                    delegate.progressDialog = null;
                }
            }
            if (!uiReady) break setup;

            AudioExportSink sink = new AudioExportSink(
                    delegate, formatId, mixDown, range, fileName, dur, native_worker);
            if (!delegate.stopped && delegate.isEngineReady()) {
                // Assigned before start so the sink's worker comparison in onOperationDone can
                // match; cleared again if start fails and nothing replaced it.
                delegate.worker = native_worker;
                started = native_worker.start(sink);
                if (!started && delegate.worker == native_worker) delegate.worker = null;
            }
            if (started) delegate.showProgress();
        }
        // Every failure path lands here; stopEngine acts only on a nonzero handle and release runs
        // once, so both can follow any failed step.
        if (!started) {
            delegate.stopEngine();
            delegate.release();
            return null;
        }
        return delegate;
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public final Activity getActivity() {
        Activity activity = activityRef.get();
        // Null once detached, once the reference is cleared, or when the activity is finishing or
        // destroyed.
        return detached || !isActivityAlive(activity) ? null : activity;
    }

    public final boolean isEngineReady() {
        return project != null && project.prjHandle != 0 &&
                streamManager != null && !(streamManager.handle == 0);
    }

    public final void showProgress() {
        // Off the main thread, a callback is posted to the main handler and this call returns
        // without showing anything.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new ScrollFrameCallback(12, this));
            return;
        }
        ProgressDialog2 dialog = progressDialog;
        // Without a dialog, a live activity or an unreleased session, the export is stopped and
        // its worker cancelled instead of running unseen.
        if (dialog == null || getActivity() == null || released.get()) {
            stopped = true;
            SeparationTask current = worker;
            if (current != null) current.cancel();
            return;
        }
        try {
            dialog.show();
        } catch (RuntimeException error) {
            Log.w("ExportDelegate", "Activity disappeared before export dialog was shown", error);
            stopped = true;
            SeparationTask current = worker;
            if (current != null) current.cancel();
            dismissProgress();
        }
    }

    public final void onActivityTeardown(BaseProjectOptAcivity activity) {
        Activity current = activityRef.get();
        // Teardown of a different activity is ignored; a cleared reference still proceeds.
        if (current != null && current != activity) return;
        // After release, only the activity link is cut.
        if (released.get()) {
            detached = true;
            activityRef.clear();
            return;
        }
        detached = true;
        stopped = true;
        dismissProgress();
        activityRef.clear();
        SeparationTask native_worker = worker;
        boolean workerStopped = true;
        if (native_worker != null) {
            native_worker.cancel();
            Thread thread = native_worker.worker;
            if (thread != null && thread != Thread.currentThread()) {
                try {
                    // Waits at most 2000 ms and never joins the calling thread itself; an
                    // interrupt ends the wait early and restores the thread's interrupt flag.
                    thread.join(Math.max(0L, 2000L));
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }
                workerStopped = !thread.isAlive();
            }
            if (!workerStopped) {
                Log.w("ExportDelegate", "Export worker did not stop before Activity teardown timeout");
            }
        }
        stopEngine();
        // When the worker's finished flag is set, release is not called here; the sink's
        // onOperationDone calls it at its end.
        if (native_worker == null || !native_worker.finished) release();
    }

    public final void dismissProgress() {
        ProgressDialog2 dialog = progressDialog;
        // The field is cleared before dismissing, so a second call finds null and returns.
        progressDialog = null;
        if (dialog == null) return;
        // dismiss runs directly on the main thread; from any other thread it is posted to the main
        // handler.
        if (Looper.myLooper() == Looper.getMainLooper()) dialog.dismiss();
        else mainHandler.post(new ScrollFrameCallback(13, dialog));
    }

    public final void stopEngine() {
        if (streamManager != null) {
            try {
                // Skipped once the native handle is 0; an error while stopping is logged, not
                // thrown.
                if (!(streamManager.handle == 0)) streamManager.stopEngine();
            } catch (Throwable ignored) {
                Log.w("ExportDelegate", "Unable to stop export engine", ignored);
            }
        }
    }

    public final void release() {
        // Only the first caller passes; later calls return at once.
        if (!released.compareAndSet(false, true)) return;
        dismissProgress();
        synchronized (activeLock) {
            // Clears the slot only if it still holds this delegate, so a newer session is not
            // dropped.
            if (activeDelegate == this) activeDelegate = null;
        }
    }
}
