/*
 * Runs clip audio jobs (profile-based noise reduction and AI vocal separation) and shows the
 * dialogs that start left/right separation, center cut and noise-reduction warnings, each tied to
 * one Activity. A job records its project, stream manager and cancel action, starts a worker, then
 * shows a progress dialog. Workers pull PCM through readPcm, and results are stored with
 * saveSeparatedAudio off the main thread. Every delegate registers itself in a static weak list,
 * so cancelForActivity can stop the engine, cancel state, dismiss the dialog and drop the Activity
 * for all jobs of a destroyed Activity. getActiveActivity guards each UI step.
 */
package app.clip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.internal.ads.r2;
import com.google.android.gms.internal.ads.zt0;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMRecordInfo.RecordTask;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListTool;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.common.AlertDialog2;

import app.io.FileCopier;

import app.project2.AudioSessionUtil;


import app.audio.ui.AdSession;

import app.audio.clip.ProjectDuplicator;

import app.audio.source.EncoderConfig;
import app.audio.source.OperationType;

import app.ralletia.CenterCutDialog;
import app.ralletia.NoiseProfileTask;
import app.ralletia.ProcessHandlerCallback;
import app.ralletia.SeparationTask;

import app.bravinix.handlers.ChoiceClickListener;

import app.listeners.Delegate;
import app.listeners.ViewClickDispatcher;

import app.actions.ActionController;
import app.common.ActivityRunnable;
import app.common.TaskRunnable;
import app.layout2.DeferredRunnable;

import recovery.ButtonListener;
import recovery.PositiveClickListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** 보컬 분리, 좌우 채널 분리, 노이즈 감소 등 클립 오디오 처리 작업을 주관하는 클래스. */
public final class ClipProcessDelegate {
    private static final String TAG = "ClipProcessDelegate";

    /** 모든 ClipProcessDelegate 인스턴스 참조. Activity 파괴 시 일괄 정리에 사용. */
    public static final CopyOnWriteArrayList<WeakReference<ClipProcessDelegate>> delegates = new CopyOnWriteArrayList<>();

    /**
     * Volatile because worker threads read it while cancelForActivity may null it; after
     * cancellation it stays null.
     */
    public volatile Activity activity;
    /**
     * Dropped to null by cancelForActivity so the delegate stops holding the caller once its
     * Activity is gone.
     */
    public TaskCallback callback;

    // 진행 상태 추적 필드
    public volatile RMPrj project;
    /**
     * The stream readPcm pulls from; while null, readPcm reports end of data with -1.
     */
    public volatile RMStreamManager streamManager;
    /**
     * Run by cancelForActivity, which nulls it first so that path runs it at most once, and by
     * showProgressDialog when the dialog cannot appear.
     */
    public volatile Runnable cancelAction;
    /**
     * Once true, getActiveActivity returns null and readPcm returns -1; nothing in this class sets
     * it back to false.
     */
    public volatile boolean cancelled;
    /**
     * Interrupted and cleared by cancelForActivity and cleared by releaseStream.
     */
    public volatile Thread processThread;
    /**
     * Weak so the delegate does not keep a finished ProcessingState alive; cancelForActivity
     * cancels it if it still exists.
     */
    public WeakReference<ProcessingState> dialogRef;

    /**
     * Bound to the main looper, so ProcessHandlerCallback (mode 1) handles messages on the UI
     * thread; cancelForActivity purges everything queued on it.
     */
    public final Handler handler;
    /**
     * Built by a start method, shown by showProgressDialog and dismissed by cancelForActivity.
     */
    public ProgressDialog2 progressDialog;

    /**
     * Registration is weak, so a delegate can be collected without unregistering;
     * cancelForActivity prunes cleared entries.
     */
    public ClipProcessDelegate(Activity activity, TaskCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.handler = new Handler(Looper.getMainLooper(), new ProcessHandlerCallback(1, this));
        delegates.add(new WeakReference<>(this));
    }

    /**
     * Silently drops the action when no active Activity exists; otherwise ActivityRunnable
     * receives the delegate, the Activity and the action.
     */
    public static void postToUi(ClipProcessDelegate delegate, Runnable action) {
        Activity activity = delegate.getActiveActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new ActivityRunnable(delegate, activity, action));
    }

    /**
     * Queues a what=100 message carrying the three values under fixed bundle keys for
     * ProcessHandlerCallback on the main thread; if it is still pending, cancelForActivity removes
     * it.
     */
    public static void sendOperateMessage(ClipProcessDelegate delegate, String fileName, String operateName, int sceneType) {
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("operateName", operateName);
        data.putString("fileName", fileName);
        data.putInt("sceneType", sceneType);
        msg.what = 100;
        msg.setData(data);
        delegate.handler.sendMessage(msg);
    }

    /** 특정 Activity에 속한 모든 진행 중 작업을 취소한다. */
    public static void cancelForActivity(BaseActivity targetActivity) {
        // The CopyOnWriteArrayList iterator walks a snapshot and does not support remove, so stale
        // references are removed from the list itself during the loop.
        Iterator<WeakReference<ClipProcessDelegate>> it = delegates.iterator();
        while (it.hasNext()) {
            WeakReference<ClipProcessDelegate> ref = it.next();
            ClipProcessDelegate delegate = ref.get();
            if (delegate == null) {
                delegates.remove(ref);
                continue;
            }
            // Identity comparison: only delegates created for this exact Activity instance are
            // cancelled.
            if (delegate.activity == targetActivity) {
                Log.i(TAG, "Cancel processing because Activity was destroyed: " + targetActivity.getClass().getSimpleName());
                Runnable cancelRunnable = delegate.cancelAction;
                // Cleared before running so another cancel pass cannot run the same action twice.
                delegate.cancelAction = null;
                if (cancelRunnable != null) {
                    try {
                        cancelRunnable.run();
                    } catch (Throwable throwable) {
                        Log.w(TAG, "Unable to cancel clip process", throwable);
                    }
                }
                // Set before interrupting and stopping the engine, so the worker's next readPcm
                // call already returns -1.
                delegate.cancelled = true;
                Thread thread = delegate.processThread;
                delegate.processThread = null;
                if (thread != null) {
                    thread.interrupt();
                }
                WeakReference<ProcessingState> state = delegate.dialogRef;
                ProcessingState stateObj = state == null ? null : state.get();
                if (stateObj != null) {
                    stateObj.cancel();
                }
                RMStreamManager manager = delegate.streamManager;
                if (manager != null) {
                    manager.stopEngine();
                }
                // A null token removes every pending message and callback, including delayed
                // postMessage actions.
                delegate.handler.removeCallbacksAndMessages(null);
                dismissDialog(delegate.progressDialog);
                delegate.progressDialog = null;
                delegate.callback = null;
                // With callback and activity cleared, getActiveActivity returns null from now on
                // and the Activity can be collected.
                delegate.activity = null;
            }
        }
    }

    /**
     * Removes an audio file and its waveform sidecar, e.g. "/rec/a.wav" and "/rec/a.wav.wfm";
     * missing files are skipped and delete results are ignored.
     */
    public static void deleteAudioFiles(String audioPath) {
        File audio = new File(audioPath);
        if (audio.exists()) {
            audio.delete();
        }

        File waveform = new File(audioPath + ".wfm");
        if (waveform.exists()) {
            waveform.delete();
        }
    }

    /** 다이얼로그를 안전하게 해제한다. null 이면 아무 동작도 하지 않는다. */
    public static void dismissDialog(ProgressDialog2 dialog) {
        // Dismisses a non-null dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns true only when the copy succeeds and the library accepts it; on every failure path
     * the copy is removed again. Cancellation is checked before and after copying.
     */
    public static boolean saveSeparatedAudio(Context context, String sourcePath, String title, long durationMs, BooleanSupplier cancelled) {
        // File copying blocks, so a call on the main thread is logged and refused with false.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.e(TAG, "Separated audio must be saved on a worker thread", new IllegalStateException());
            return false;
        }
        if (cancelled.getAsBoolean()) {
            return false;
        }

        // Copy the result into the record directory and register it in the audio library.
        String recordDir = EZAudioCutMTAPP.instance.storage.getRecordDirectory();
        String extension = Delegate.getFileExtension(sourcePath);
        // With record directory "/rec" and extension ".wav" the target becomes "/rec/<random
        // uuid>.wav", so repeated saves never overwrite each other.
        String targetPath = new StringBuilder(recordDir).append("/").append(UUID.randomUUID()).append(extension).toString();
        try {
            if (!FileCopier.copyFile(sourcePath, targetPath) || cancelled.getAsBoolean()) {
                deleteAudioFiles(targetPath);
                return false;
            }
            // Removes every dot from the extension, e.g. ".wav" gives "wav"; an empty extension
            // gives an empty format name.
            String formatName = extension.length() > 0 ? extension.replace(".", "") : "";
            boolean saved = new RMAudioListTool(context).saveFileToList(targetPath, title, formatName, durationMs, OperationType.EXPORT);
            if (!saved) {
                deleteAudioFiles(targetPath);
            }
            return saved;
        } catch (RuntimeException exception) {
            Log.e(TAG, "Unable to add separated audio to library", exception);
            deleteAudioFiles(targetPath);
            return false;
        } catch (Throwable throwable) {
            deleteAudioFiles(targetPath);
            throw throwable;
        }
    }

    /**
     * Fails without changing state when no Activity is active or the stream is missing or
     * finished. On success it records project, stream and cancel callback; if positioning fails it
     * rolls back cancelAction and streamManager, but project stays set.
     */
    public boolean prepareStream(RMPrj targetProject, long startPositionMs, Runnable cancelCallback) {
        if (getActiveActivity() == null) {
            return false;
        }
        RMStreamManager manager = targetProject.getStreamManager();
        if (manager == null || manager.isFinished()) {
            return false;
        }
        this.project = targetProject;
        this.streamManager = manager;
        this.cancelAction = cancelCallback;
        if (!AudioSessionUtil.prepareStreamAt(manager, startPositionMs)) {
            this.cancelAction = null;
            this.streamManager = null;
            return false;
        }
        return true;
    }

    public void startNoiseProfile(final r2 prompts) {
        // Stops silently unless an Activity is active; each later step needs its context.
        final Context context = getActiveActivity();
        if (context == null) {
            return;
        }
        String directory = EZAudioCutMTAPP.instance.editState.getProjectDir();
        byte[] profile = NoiseSampleStore.getCachedBytes(directory);
        // Without a cached profile for the project directory only a prompt to create one is shown.
        if (profile == null) {
            postMessage(context.getString(R.string.nr_profile_first_message));
            return;
        }

        RMPrj targetProject = AudioSessionUtil.getCurrentProject();
        if (targetProject == null) {
            return;
        }
        RMRange range = targetProject.getExportRange();
        // Checked below to be positive before any work starts.
        long durationMs = AudioSessionUtil.getSelectionSamples();
        // Trailing slash lets file names be appended directly, e.g. "/p" gives
        // "/p/NRProfile_<uuid>.flac".
        String profileDirectory = directory + "/";
        NoiseProfileTask noiseTask = new NoiseProfileTask(profileDirectory, durationMs, profile);
        String message = context.getString(R.string.nr_processing);
        ProgressCancelListener cancelListener = new ProgressCancelListener(this, 2);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ProgressDialog2 dialog = new ProgressDialog2(context);
        dialog.addContentView(layoutInflater.inflate(R.layout.dialog_progress_rm, null), new LinearLayout.LayoutParams(-1, -1));
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Dialog width is 90% of the screen width, e.g. 1080 px gives 972.
        attributes.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9F);
        dialog.getWindow().setAttributes(attributes);
        if (message != null) {
            dialog.setMessage(message);
        }
        dialog.cancelListener = cancelListener;
        dialog.setCanceledOnTouchOutside(false);
        // Neither back nor outside touches close it; the job ends through cancelListener or
        // cancellation.
        dialog.setCancelable(false);
        // Stored before the stream is prepared and cleared on each early return, so no unshown
        // dialog stays attached.
        progressDialog = dialog;
        // DeferredRunnable(20, noiseTask) becomes cancelAction, which is how cancelForActivity
        // reaches this job.
        if (!prepareStream(targetProject, range.selBegin, new DeferredRunnable(20, noiseTask))) {
            progressDialog = null;
            return;
        }

        AdSession exportCallback = new AdSession(this, 5, prompts);
        // Rejects a non-positive selection or a profile shorter than 8192 bytes (a 4096-byte
        // profile fails); the prepared stream is released first.
        if (durationMs <= 0 || profile.length < 8192) {
            releaseStream();
            progressDialog = null;
            postMessage(context.getString(R.string.nr_audio_too_long));
            return;
        }

        String fileName = "NRProfile_" + UUID.randomUUID() + ".flac";
        String outputPath = profileDirectory.concat(fileName);
        Thread worker = new Thread(new RecordTask(noiseTask, exportCallback, outputPath, fileName, 1), "ProfileNoiseReduction");
        // The task holds its own worker thread; processThread is not set here.
        noiseTask.worker = worker;
        worker.start();
        // Shown only after the worker starts; if the Activity went away meanwhile,
        // showProgressDialog runs cancelAction instead.
        showProgressDialog();
    }

    /**
     * Stops the engine and clears the stream fields; project and progressDialog are left alone,
     * and calling it twice is harmless.
     */
    public void releaseStream() {
        RMStreamManager manager = streamManager;
        if (manager != null) {
            manager.stopEngine();
        }
        cancelAction = null;
        processThread = null;
        streamManager = null;
    }

    /**
     * A started job must not run without visible progress: when there is no Activity or dialog, or
     * the window token is gone, cancelAction runs instead.
     */
    public void showProgressDialog() {
        ProgressDialog2 dialog = progressDialog;
        Activity activity = getActiveActivity();
        if (activity == null || dialog == null) {
            Runnable cancelRunnable = cancelAction;
            if (cancelRunnable != null) {
                cancelRunnable.run();
            }
        } else {
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException exception) {
                Log.w(TAG, "Skip progress dialog after Activity teardown", exception);
                Runnable cancelRunnable = cancelAction;
                if (cancelRunnable != null) {
                    cancelRunnable.run();
                }
                dialog.dismiss();
            }
        }
    }

    /**
     * Runs at once on the main thread; from other threads it is posted 1 ms later to the main
     * handler, where cancelForActivity can still discard it.
     */
    public void postMessage(String message) {
        if (getActiveActivity() == null) {
            return;
        }
        TaskRunnable messageAction = new TaskRunnable(this, 16, message);
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            messageAction.run();
            return;
        }
        handler.postDelayed(messageAction, 1L);
    }

    // ── AI 보컬 분리 ────────────────────────────────────────

    public void startVocalSeparation() {
        // Builds the dialog, starts a SeparationTask on the ProcessingState's own stream, and
        // shows progress only if the task started with an output path.
        Activity activity = getActiveActivity();
        if (activity == null) {
            return;
        }

        ProcessingState processingState = new ProcessingState(activity);
        dialogRef = new WeakReference<>(processingState);
        // The cancel action wraps the ProcessingState, so cancelling also reaches the separation
        // it holds.
        cancelAction = new DeferredRunnable(27, processingState);
        String message = activity.getString(R.string.seprating_ai_voval_process);
        ProgressCancelListener cancelListener = new ProgressCancelListener(this, 1);
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ProgressDialog2 dialog = new ProgressDialog2(activity);
        dialog.addContentView(layoutInflater.inflate(R.layout.dialog_progress_rm, null), new LinearLayout.LayoutParams(-1, -1));
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9F);
        dialog.getWindow().setAttributes(attributes);
        if (message != null) {
            dialog.setMessage(message);
        }
        dialog.cancelListener = cancelListener;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        progressDialog = dialog;
        // One-element arrays act as mutable holders shared between ActionController and
        // ProjectDuplicator.
        boolean[] leadingStreamRequested = new boolean[] { false };
        ActionController handler = new ActionController(this, leadingStreamRequested, message, 27, false);
        float[] processedInputDurationMs = new float[] { 0.0F };
        float[] correctionDurationMs = new float[] { 0.0F };
        ProjectDuplicator callback = new ProjectDuplicator(processingState, correctionDurationMs, processedInputDurationMs, handler, processingState.context, EZAudioCutMTAPP.instance.storage.createTempDirectory());
        String outputPath = EZAudioCutMTAPP.instance.storage.createTempDirectory() + "/";
        SeparationTask task = null;
        // Uses the ProcessingState's project and stream, not this delegate's fields; task stays
        // null if any check fails.
        if (processingState.project != null) {
            RMStreamManager manager = processingState.streamManager;
            if (manager != null && !manager.isFinished()) {
                RMRange range = processingState.project.getExportRange();
                // Selection length divided by play speed, e.g. (5000 - 1000) / 2.0 = 2000.
                long durationMs = (long) ((range.selEnd - range.selBegin) / processingState.project.getPlaySpeed());
                if (AudioSessionUtil.prepareStreamAt(processingState.streamManager, range.selBegin)) {
                    EncoderConfig config = EncoderConfig.forQualityLevel(2, 2, 2);
                    task = new SeparationTask(config, 2, outputPath, false, durationMs);
                    zt0 encoder = new zt0();
                    encoder.c = processingState;
                    encoder.b = callback;
                    encoder.a = 0.0F;
                    // When the task does not start, its stream is stopped and the task dropped,
                    // which leads to the cleanup below.
                    if (!task.start(encoder)) {
                        RMStreamManager stream = processingState.streamManager;
                        if (stream != null) {
                            stream.stopEngine();
                        }
                        task = null;
                    }
                }
            }
        }

        // Stored even when null so the state always reflects the current attempt.
        processingState.separation = task;
        // No task or no output path: release the stream and drop the dialog without showing it.
        if (task == null || task.outputPath == null) {
            releaseStream();
            progressDialog = null;
            return;
        }
        showProgressDialog();
    }

    // ── 좌우 채널 분리 ──────────────────────────────────────

    /** 좌우 채널 분리 다이얼로그를 표시한다. */
    public void showLeftRightSeparateDialog(final r2 nrCallback) {
        // Only wires the buttons; confirming hands the dialog and nrCallback to
        // ChoiceClickListener (mode 5), and the buttons are null-checked because the layout may
        // lack them.
        Context context = getActiveActivity();
        if (context == null) {
            return;
        }
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final AlertDialog2 alertDialog = new AlertDialog2(context, R.style.FilterGainDialog, 1);
        View toolkitView = layoutInflater.inflate(R.layout.dialog_left_right_seprate, null);
        alertDialog.addContentView(toolkitView, new LinearLayout.LayoutParams(-1, -1));
        alertDialog.setCanceledOnTouchOutside(true);

        ChoiceClickListener confirmHandler = new ChoiceClickListener(5, this, alertDialog, nrCallback);
        Button confirmButton = (Button) alertDialog.primaryView;
        if (confirmButton != null) {
            confirmButton.setOnClickListener(confirmHandler);
        }

        ViewClickDispatcher cancelHandler = new ViewClickDispatcher(9, alertDialog);
        Button cancelButton = (Button) alertDialog.secondaryView;
        if (cancelButton != null) {
            cancelButton.setOnClickListener(cancelHandler);
        }
        alertDialog.show();
    }

    /** 센터 컷 선택 다이얼로그를 표시한다. */
    public void showCenterCutDialog(final r2 nrCallback) {
        // Opens with selection 0; the ActionController (mode 26) set as owner receives the choice
        // together with nrCallback.
        Context context = getActiveActivity();
        if (context == null) {
            return;
        }
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final CenterCutDialog centerCutDialog = new CenterCutDialog(context, R.style.FilterGainDialog);
        centerCutDialog.selected = 0;
        View toolkitView = layoutInflater.inflate(R.layout.view_center_cut_choose, null);
        centerCutDialog.addContentView(toolkitView, new LinearLayout.LayoutParams(-1, -1));
        WindowManager.LayoutParams attributes = centerCutDialog.getWindow().getAttributes();
        attributes.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9F);
        centerCutDialog.getWindow().setAttributes(attributes);
        centerCutDialog.setCanceledOnTouchOutside(true);
        centerCutDialog.owner = new ActionController(this, centerCutDialog, nrCallback, 26, false);
        centerCutDialog.show();
    }

    /** 노이즈 감소 경고 다이얼로그를 표시한다. */
    public void showNrWarning(final NrWarningCallback actionCallback) {
        // Continuing passes actionCallback to PositiveClickListener; the negative button gets
        // ButtonListener(4).
        Context context = getActiveActivity();
        if (context == null) {
            return;
        }
        String title = context.getString(R.string.nr_warning);
        String message = context.getString(R.string.nr_warning_message);
        String continueLabel = context.getString(R.string.continue_nr);
        String cancelLabel = context.getString(R.string.cancel);
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(continueLabel, new PositiveClickListener(this, actionCallback, 2)).setNegativeButton(cancelLabel, new ButtonListener(4)).create().show();
    }

    /** 현재 활성 Activity 를 반환한다. 취소되었거나 Activity 가 없으면 null 을 반환. */
    public Activity getActiveActivity() {
        // Reads the field once so a concurrent cancel cannot null it between the checks; the
        // cancelled flag is checked first.
        Activity target = activity;
        if (cancelled) {
            return null;
        }
        if (target == null || target.isFinishing() || target.isDestroyed()) {
            return null;
        }
        return target;
    }

    /**
     * Converts bytes to 4-byte frames and back, e.g. 4096 bytes reads up to 1024 frames and
     * returns 1024 * 4; a count of 4099 rounds down to 1024 frames.
     */
    public int readPcm(byte[] buffer, int byteCount) {
        RMStreamManager manager = streamManager;
        if (cancelled || manager == null || manager.isFinished()) {
            return -1;
        }
        // The stream reads 4-byte frames.
        int readCount = manager.readStream(buffer, 0, byteCount / 4);
        // Checked again after the read, so a cancel or end of stream during the read yields -1
        // instead of data.
        if (cancelled || manager.isFinished()) {
            return -1;
        }
        return readCount * 4;
    }
}
