/*
 * Guides the user to a noise sample by picking a range or recording one, shows its waveform and
 * duration, and offers preview and processing. The sample lives in NoiseSampleStore under the
 * project manager's noise-sample key; refreshSampleState rebuilds every button, label and the
 * waveform from it and is called whenever the state may have changed. Range results come back
 * through onActivityResult with `range_begin` and `range_end` extras and are handed to a delayed
 * NoiseLoadTask. Three counters let background work detect that it is stale: loadToken for loads,
 * playbackToken for preview and recordingSession for the recorder thread.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import app.layout2.LayoutChangeListener;
import app.layout2.DeferredRunnable;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midatia.core.RMRecordInfo.ProgressUpdateTask;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.RMAudioWavView;

import app.ralletia.NoiseLoadTask;
import app.ralletia.TouchBlocker;
import app.ralletia.WorkflowClickListener;
import app.ralletia.NoiseRecorderTask;

import app.clip.ClipProcessDelegate;
import app.clip.NoiseSampleStore;

public class NoiseReductionWorkflowActivity extends BaseActivity {

    public static final int DEFAULT_STATE = 0;

    /**
     * The only request code onActivityResult handles; results for any other code are ignored here.
     */
    public static final int NO_REQUEST = 7201;

    public TextView titleText;
    public TextView statusText;
    public TextView durationText;
    public Button selectButton;
    public Button recordButton;
    public ImageButton previewButton;
    public Button reselectButton;
    public Button processButton;
    public View workflowContent;
    public View noiseSampleArea;
    public View noiseSampleActions;
    public View noiseSamplePreviewGroup;
    public RMAudioWavView waveformView;
    public ProgressBar progressBar;
    /**
     * The volatile fields below are shared with the recorder, loader and playback threads.
     */
    public volatile AudioRecord audioRecord;
    public volatile AudioTrack playbackTrack;
    public volatile Thread playbackThread;
    public volatile Thread loadingThread;
    public volatile boolean destroyed;
    public volatile boolean recording;
    public volatile boolean recordingCancelled;
    public volatile boolean previewPlaying;
    public volatile boolean playbackStopped;
    public volatile int playbackToken;
    public volatile int loadToken;
    /**
     * Incremented for each recording and again in onDestroy, so a recorder thread holding an older
     * value can tell that it is no longer current.
     */
    public int recordingSession;
    /**
     * The load queued on mainHandler but not yet run; cancelPendingLoad removes it.
     */
    public NoiseLoadTask pendingLoadTask;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        applyUnifiedSystemBarColors(R.color.colorPrimary, R.color.nr_workflow_bottom_color);
        setContentView(R.layout.activity_noise_reduction_workflow);
        enableResponsiveWindowContentLayout();

        titleText = findViewById(R.id.noiseSampleStepTitle);
        statusText = findViewById(R.id.noiseSampleStepStatus);
        durationText = findViewById(R.id.noiseSampleDuration);
        selectButton = findViewById(R.id.selectNoiseButton);
        recordButton = findViewById(R.id.recordNoiseButton);
        previewButton = findViewById(R.id.previewNoiseButton);
        reselectButton = findViewById(R.id.reselectNoiseButton);
        processButton = findViewById(R.id.processNoiseButton);
        workflowContent = findViewById(R.id.workflowContent);
        noiseSampleArea = findViewById(R.id.noiseSampleArea);
        noiseSampleActions = findViewById(R.id.noiseSampleActions);
        noiseSamplePreviewGroup = findViewById(R.id.noiseSamplePreviewGroup);
        waveformView = findViewById(R.id.noiseSampleWaveform);
        progressBar = findViewById(R.id.noiseSampleProgress);

        // The waveform only displays the stored sample, so it has no cursor.
        waveformView.setCursorVisible(false);
        waveformView.setOnTouchListener(new TouchBlocker(0));

        selectButton.setOnClickListener(new WorkflowClickListener(this, 0));
        recordButton.setOnClickListener(new WorkflowClickListener(this, 1));
        reselectButton.setOnClickListener(new WorkflowClickListener(this, 2));
        previewButton.setOnClickListener(new WorkflowClickListener(this, 3));
        processButton.setOnClickListener(new WorkflowClickListener(this, 4));
        findViewById(R.id.cancelWorkflowButton).setOnClickListener(new WorkflowClickListener(this, 5));

        // Widths are adjusted on every layout change and once more after the first layout via the
        // posted runnable.
        workflowContent.addOnLayoutChangeListener(new LayoutChangeListener(2, this));
        workflowContent.post(new DeferredRunnable(18, this));
        // Run at creation so a sample already cached in NoiseSampleStore shows up at once.
        refreshSampleState();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (workflowContent != null) workflowContent.post(new DeferredRunnable(18, this));
    }

    // In landscape the sample area and the process button are capped in width.
    public final void adjustLayoutWidths() {
        if (workflowContent == null || noiseSampleArea == null || processButton == null) return;
        // The width inside the padding is what the capped sections must fit in.
        int availableWidth = workflowContent.getWidth()
                - workflowContent.getPaddingLeft()
                - workflowContent.getPaddingRight();
        // Before the first layout the width is 0, so nothing is changed until a later call.
        if (availableWidth <= 0) return;

        boolean landscape = getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        // Example: density 2.0 gives 1040 px, and with 900 px available the section becomes 900
        // px; in portrait both views fill the parent.
        int sectionWidth = landscape
                ? Math.min(availableWidth, Math.round(520 * getResources().getDisplayMetrics().density))
                : ViewGroup.LayoutParams.MATCH_PARENT;
        setFixedWidth(noiseSampleArea, sectionWidth);
        int actionWidth = landscape
                ? Math.min(availableWidth, Math.round(320 * getResources().getDisplayMetrics().density))
                : ViewGroup.LayoutParams.MATCH_PARENT;
        setFixedWidth(processButton, actionWidth);
    }

    private static void setFixedWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // setLayoutParams requests a new layout, and this runs from a layout-change listener, so
        // skipping unchanged widths keeps the two from triggering each other without end.
        if (params == null || params.width == width) return;
        params.width = width;
        view.setLayoutParams(params);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != NO_REQUEST) return;
        if (resultCode != RESULT_OK || data == null) {
            // On cancel or missing data, the UI is rebuilt from whatever sample is already stored.
            refreshSampleState();
            return;
        }
        long begin = data.getLongExtra("range_begin", -1);
        long end = data.getLongExtra("range_end", -1);
        // A missing extra reads as -1, and ranges under 2048 frames are dropped without feedback;
        // 2048 is the minimum the range screen widens to.
        if (begin < 0 || end - begin < 2048) return;
        setStatusMessage(getString(R.string.nr_workflow_step1_loading));
        // The previous load is cancelled first, so only the token issued next is current.
        cancelPendingLoad();
        int token = ++loadToken;
        pendingLoadTask = new NoiseLoadTask(this, token, begin, end);
        // The load starts 180 ms later on the main handler; the task carries its token so it can
        // check isLoadCurrent.
        mainHandler.postDelayed(pendingLoadTask, 180);
    }

    public final void cancelPendingLoad() {
        // Bumping the token makes a load that is already running fail isLoadCurrent, even if it
        // cannot be interrupted.
        loadToken++;
        NoiseLoadTask task = pendingLoadTask;
        pendingLoadTask = null;
        if (task != null) mainHandler.removeCallbacks(task);
        Thread thread = loadingThread;
        // The loading thread is not interrupted when it calls this on itself.
        if (thread != null && thread != Thread.currentThread()) thread.interrupt();
    }

    public final boolean isActive() {
        return !destroyed && !isFinishing() && !isDestroyed();
    }

    public final boolean isLoadCurrent(int token) {
        return !destroyed && token == loadToken && !Thread.currentThread().isInterrupted();
    }

    public final boolean isPlaybackCurrent(int token) {
        return !destroyed && !playbackStopped && token == playbackToken && !Thread.currentThread().isInterrupted();
    }

    public static void resetPreviewIfCurrent(NoiseReductionWorkflowActivity activity, int token) {
        // Ignored once the activity is finishing or a newer preview has started, so a late reset
        // does not clear a newer preview's button or progress.
        if (!activity.isActive() || activity.playbackToken != token) return;
        activity.previewButton.setSelected(false);
        activity.progressBar.setProgress(0);
    }

    public final void startRecording() {
        if (recording || destroyed) return;
        int token = ++recordingSession;
        recording = true;
        recordingCancelled = false;
        selectButton.setEnabled(false);
        // The record button stays enabled because it now acts as the stop button; select and
        // process are locked while recording.
        recordButton.setEnabled(true);
        recordButton.setText(R.string.nr_stop_recording);
        processButton.setEnabled(false);
        titleText.setText(R.string.nr_workflow_step1);
        // The status starts at 0.0 seconds, the argument passed to the recording format string.
        setStatusMessage(getString(R.string.nr_workflow_step1_recording, 0.0));
        // The recorder thread gets this session's number so it can tell whether it is still
        // current.
        new Thread(new NoiseRecorderTask(NoiseReductionWorkflowActivity.this, token, 0), "NoiseSampleRecorder").start();
    }

    public final void stopRecording(boolean cancel) {
        if (!recording) return;
        // The cancel flag is set before recording is cleared; the record button stays disabled
        // until refreshSampleState or startRecording sets it again.
        recordingCancelled = cancel;
        recording = false;
        recordButton.setEnabled(false);
        AudioRecord rec = audioRecord;
        if (rec != null) {
            // Errors from stop are swallowed, so stopping also works when the recorder is already
            // stopped or released.
            try { rec.stop(); } catch (Throwable ignored) { }
        }
    }

    public final void stopPreview() {
        // Works like the range screen's stopPlayback: the token bump invalidates the running loop,
        // and the UI is reset at once.
        playbackStopped = true;
        playbackToken++;
        previewPlaying = false;
        if (previewButton != null) previewButton.setSelected(false);
        if (progressBar != null) progressBar.setProgress(0);
        Thread thread = playbackThread;
        if (thread != null && thread != Thread.currentThread()) thread.interrupt();
        AudioTrack track = playbackTrack;
        if (track != null) {
            try { track.pause(); } catch (Throwable ignored) { }
        }
    }

    public final void postPlaybackProgress(AudioTrack track, int totalFrames, int token) {
        if (totalFrames <= 0 || !isPlaybackCurrent(token)) return;
        // The head position is an unsigned 32-bit frame count, so masking keeps it non-negative
        // after it passes the signed int range.
        long played = track.getPlaybackHeadPosition() & 0xFFFFFFFFL;
        // Example: 44100 of 88200 frames played gives 0.5; the value is capped at 1.
        final float progress = Math.min(1f, played / (float) totalFrames);
        mainHandler.post(new ProgressUpdateTask(NoiseReductionWorkflowActivity.this, token, track, progress));
    }

    public final void refreshSampleState() {
        titleText.setText(R.string.nr_workflow_step1);
        setStatusMessage(null);
        byte[] pcm = NoiseSampleStore.getCachedBytes(EZAudioCutMTAPP.instance.editState.getProjectDir());
        boolean hasSample = pcm != null;
        if (hasSample) {
            long totalFrames;
            synchronized (NoiseSampleStore.class) {
                totalFrames = NoiseSampleStore.cachedBytes == null
                        ? 0
                        : NoiseSampleStore.cachedBytes.length / 4;
            }
            durationText.setVisibility(View.VISIBLE);
            durationText.setText(getString(R.string.nr_sample_duration_format,
                    totalFrames / 44100.0));
        } else {
            durationText.setVisibility(View.GONE);
        }
        selectButton.setText(R.string.nr_select_noise);
        selectButton.setEnabled(true);
        recordButton.setText(R.string.nr_record_noise);
        recordButton.setEnabled(true);
        // The select and record actions are shown only while there is no sample, and the preview
        // group only while there is one.
        noiseSampleActions.setVisibility(hasSample ? View.GONE : View.VISIBLE);
        noiseSamplePreviewGroup.setVisibility(hasSample ? View.VISIBLE : View.GONE);
        waveformView.setPcmData(pcm);
        progressBar.setProgress(0);
        previewButton.setEnabled(hasSample);
        // Keeps the preview button in step with a preview that is still playing.
        previewButton.setSelected(previewPlaying);
        reselectButton.setEnabled(hasSample);
        processButton.setEnabled(hasSample);
    }

    public final void setStatusMessage(String message) {
        if (statusText == null) return;
        // Null and empty both hide the status line.
        boolean visible = message != null && message.length() > 0;
        statusText.setText(visible ? message : "");
        statusText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onStop() {
        // Leaving the screen stops a recording without cancelling it.
        if (recording) stopRecording(false);
        stopPreview();
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        // Set first so that every token check in worker threads fails from here on.
        destroyed = true;
        cancelPendingLoad();
        ClipProcessDelegate.cancelForActivity(this);
        stopRecording(false);
        // Incremented even when nothing is recording, so a recorder thread that has not yet seen
        // the stop still finds its session stale.
        recordingSession++;
        stopPreview();
        // Drops the pending load task and any posted progress or reset tasks.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
