/*
 * Lets the user pick a noise-sample range on the current project's timeline, audition it and
 * return the chosen range to the caller as `range_begin` and `range_end` extras. On first creation
 * it records the project's page, head cursor and selection once, or restores that record from
 * saved state, and commitSelectionToProject writes it back when the screen closes, so the
 * project's view and selection end up as they were before. Playback is guarded by a token:
 * stopPlayback increments playbackToken, and any loop started under an older token fails
 * isPlaybackCurrent and stops. The transport buttons are wired through ClickHandler instances, and
 * the track control reports through a CallbackAdapter.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import app.common.TaskRunnable;
import app.callback.CallbackAdapter;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;

import app.project2.AudioSessionUtil;

import app.ralletia.RangeTrackControl;
import app.ralletia.ClickHandler;
import app.ralletia.DeferredInit;

public class NoiseRangeSelectionActivity extends BaseActivity {

    public static final int DEFAULT_TRACK = 0;

    public RangeTrackControl rangeTrackControl;
    public View playButton;
    /**
     * Bound to the main looper; every pending callback on it is removed in onDestroy, so posted UI
     * work never runs after destruction.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The volatile fields below are read by the playback thread and written from the UI thread.
     */
    public volatile Thread playbackThread;
    public volatile AudioTrack audioTrack;
    public volatile boolean playing;
    public volatile boolean playbackStopped;
    public volatile boolean destroyed;
    /**
     * Once true, captureProjectSnapshot does nothing, so the snapshot always reflects the project
     * as it was when this screen first opened.
     */
    public boolean snapshotCaptured;
    /**
     * Makes commitSelectionToProject run at most once per instance, even though both
     * finishWithResult and onDestroy call it.
     */
    public boolean snapshotApplied;
    public long pageBegin;
    public long pageRange;
    public long headCursor;
    public boolean hasSelection;
    public long selectionBegin;
    public long selectionEnd;
    /**
     * Incremented by every stopPlayback; a playback loop keeps the value it started with and
     * compares it via isPlaybackCurrent.
     */
    public volatile int playbackToken;
    /**
     * While true, confirming only shows a toast and keeps the screen open; setSelectionEdge resets
     * it to false.
     */
    public boolean selectionCleared;
    /**
     * True while the track control loads the project's waveform; the track control's listener
     * clears it through hideLoading.
     */
    public boolean processing;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        applyUnifiedSystemBarColors(R.color.colorPrimary, R.color.nr_picker_transport_color);
        setContentView(R.layout.activity_noise_range_selection);
        enableResponsiveWindowContentLayout();
        rangeTrackControl = (RangeTrackControl) findViewById(R.id.rangeTrackControl);
        playButton = findViewById(R.id.rangePlay);
        // Restoring before capturing matters: a restored snapshot sets snapshotCaptured, so the
        // capture below cannot overwrite it with project state already changed on this screen.
        restoreSnapshotIfNeeded(savedInstanceState);
        captureProjectSnapshot(AudioSessionUtil.getCurrentProject());
        getIntent().getIntExtra("range_track", 0);
        rangeTrackControl.bindListener(new CallbackAdapter(6, this));
        findViewById(R.id.rangeCancel).setOnClickListener(new ClickHandler(this, 2));
        findViewById(R.id.rangeConfirm).setOnClickListener(new ClickHandler(this, 3));
        playButton.setOnClickListener(new ClickHandler(this, 4));
        findViewById(R.id.rangeStop).setOnClickListener(new ClickHandler(this, 5));
        findViewById(R.id.rangeFastRewind).setOnClickListener(new ClickHandler(this, 6));
        findViewById(R.id.rangeFastForward).setOnClickListener(new ClickHandler(this, 7));
        findViewById(R.id.rangeSetStart).setOnClickListener(new ClickHandler(this, 8));
        findViewById(R.id.rangeSetEnd).setOnClickListener(new ClickHandler(this, 0));
        findViewById(R.id.rangeClear).setOnClickListener(new ClickHandler(this, 1));

        ((View) rangeTrackControl).post(new DeferredInit(this, 1));
    }

    public final void captureProjectSnapshot(RMPrj project) {
        if (snapshotCaptured || project == null) return;
        pageBegin = project.getCurUnitPos();
        pageRange = project.getPageRange();
        headCursor = project.getHeadCursorPos();
        RMRange selection = project.getSelRange();
        // When false, commitSelectionToProject leaves the project's selection as it is, and
        // selectionBegin and selectionEnd keep their previous values.
        hasSelection = selection != null;
        if (selection != null) {
            selectionBegin = selection.selBegin;
            selectionEnd = selection.selEnd;
        }
        snapshotCaptured = true;
    }

    private void restoreSnapshotIfNeeded(Bundle savedInstanceState) {
        // An absent key reads as false, so a bundle from before any capture restores nothing.
        if (savedInstanceState == null || !savedInstanceState.getBoolean("snapshot_captured", false)) {
            return;
        }
        snapshotCaptured = true;
        pageBegin = savedInstanceState.getLong("snapshot_page_begin");
        pageRange = savedInstanceState.getLong("snapshot_page_range");
        headCursor = savedInstanceState.getLong("snapshot_head_cursor");
        hasSelection = savedInstanceState.getBoolean("snapshot_has_selection", false);
        selectionBegin = savedInstanceState.getLong("snapshot_selection_begin");
        selectionEnd = savedInstanceState.getLong("snapshot_selection_end");
        selectionCleared = savedInstanceState.getBoolean("selection_cleared", false);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (rangeTrackControl == null) return;
        View view = (View) rangeTrackControl;
        // Posting defers the work to a later pass of the view's message queue instead of running
        // it during the configuration callback.
        view.post(new TaskRunnable(this, 13, view));
    }

    /** The track control finished loading: the loaded waveform and time line are drawn. */
    public final void hideLoading() {
        if (rangeTrackControl != null) rangeTrackControl.refresh();
    }

    public final void setPlayingState(boolean showPause) {
        // Null until setContentView has run and the button has been looked up.
        if (playButton == null) return;
        playButton.setSelected(showPause);
        playButton.setContentDescription(getString(showPause ? R.string.pause : R.string.play));
    }

    public final boolean isPlaybackCurrent(int token) {
        // Playback loops should check this on every iteration; it turns false on destroy, on
        // stopPlayback, on a newer token or when the thread is interrupted.
        return !destroyed && !playbackStopped && token == playbackToken && !Thread.currentThread().isInterrupted();
    }

    public static void resetPlayButton(NoiseRangeSelectionActivity activity, int token) {
        // A late reset from an older playback must not clear the button of a newer one, so it only
        // acts while its token is still current and the activity is alive.
        if (activity.destroyed || activity.isFinishing() || activity.isDestroyed() || token != activity.playbackToken) {
            return;
        }
        activity.setPlayingState(false);
    }

    // Bumping the token invalidates any running playback loop.
    public final void stopPlayback() {
        playbackStopped = true;
        playbackToken++;
        playing = false;
        if (!destroyed) setPlayingState(false);
        Thread thread = playbackThread;
        // When called from the playback thread itself, the thread does not interrupt itself; it
        // relies on isPlaybackCurrent turning false instead.
        if (thread != null && thread != Thread.currentThread()) thread.interrupt();
        AudioTrack track = audioTrack;
        if (track != null) {
            // Errors from pause are swallowed, so stopping also works when the track is already
            // stopped or released.
            try { track.pause(); } catch (Throwable ignored) { }
        }
    }

    public final void seekRelative(long offset) {
        stopPlayback();
        RMPrj project = AudioSessionUtil.getCurrentProject();
        if (project == null) return;
        // Clamps to the project bounds; e.g. head 1000 with offset -5000 and min 0 gives max(0,
        // min(-4000, max)) = 0.
        long head = Math.max(project.getPrjStart(), Math.min(project.getHeadCursorPos() + offset, project.getPrjEnd()));
        ((STTrackControl) rangeTrackControl).seekTo(head);
    }

    // Moves the start or end of the selection to the head cursor, keeping begin <= end.
    public final void setSelectionEdge(boolean startEdge) {
        stopPlayback();
        RMPrj project = AudioSessionUtil.getCurrentProject();
        if (project == null) return;
        // The cursor is clamped to the project bounds before it becomes an edge.
        long cursor = Math.max(project.getPrjStart(), Math.min(project.getHeadCursorPos(), project.getPrjEnd()));
        RMRange selection = project.getSelRange();
        // With no selection, both edges start at the cursor, so setting one edge yields an empty
        // range at the cursor.
        long start = selection != null ? selection.selBegin : cursor;
        long end = selection != null ? selection.selEnd : cursor;
        if (startEdge) {
            start = cursor;
            // Example: selection 100..200, cursor 300, start edge: start 300 and end pushed to
            // 300, giving an empty range.
            if (cursor > end) end = cursor;
        } else if (cursor >= start) {
            end = cursor;
        } else {
            // Example: selection 100..200, cursor 50, end edge: the range collapses to 50..50
            // instead of inverting.
            start = cursor;
            end = cursor;
        }
        project.setSelRange(start, end);
        selectionCleared = false;
        rangeTrackControl.refresh();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("snapshot_captured", snapshotCaptured);
        outState.putLong("snapshot_page_begin", pageBegin);
        outState.putLong("snapshot_page_range", pageRange);
        outState.putLong("snapshot_head_cursor", headCursor);
        outState.putBoolean("snapshot_has_selection", hasSelection);
        outState.putLong("snapshot_selection_begin", selectionBegin);
        outState.putLong("snapshot_selection_end", selectionEnd);
        outState.putBoolean("selection_cleared", selectionCleared);
    }

    public final void finishWithResult(boolean success) {
        stopPlayback();
        if (success) {
            // Returns without setting a result or finishing, so the user can still pick a range.
            if (selectionCleared) {
                Toast.makeText(NoiseRangeSelectionActivity.this, R.string.nr_sample_not_selected, Toast.LENGTH_SHORT).show();
                return;
            }
            RMPrj project = AudioSessionUtil.getCurrentProject();
            RMRange selection = project == null ? null : project.getSelRange();
            // With no project or no selection, confirm does nothing and the screen stays open.
            if (project == null || selection == null) return;
            long selectionLength = selection.selEnd - selection.selBegin;
            // Short selections are widened to 2048 frames around their center.
            if (selectionLength < 2048L) {
                // Example: selection 5000..5400 has length 400 and center 5200, so start is 4176
                // and end is 6224.
                long center = selection.selBegin + selectionLength / 2;
                long start = Math.max(project.getPrjStart(), center - 1024L);
                long end = Math.min(project.getPrjEnd(), start + 2048L);
                // If end was clipped by the max position, start is moved back. Example: max 1500
                // and selection 1000..1100 give center 1050, end 1500 and start max(min, -548);
                // with min 0 that is 0. The length of 1500 is under 2048, so the toast below is
                // shown.
                start = Math.max(project.getPrjStart(), end - 2048L);
                if (end - start < 2048L) {
                    Toast.makeText(NoiseRangeSelectionActivity.this, R.string.nr_audio_too_short_for_profile,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                selection = new RMRange(start, end);
                project.setSelRange(start, end);
            }
            Intent result = new Intent();
            // The result carries the chosen, possibly widened range, even though
            // commitSelectionToProject below may put the snapshot selection back into the project.
            result.putExtra("range_begin", selection.selBegin);
            result.putExtra("range_end", selection.selEnd);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        // Runs for both confirm and cancel, restoring the page, head cursor and, if one existed,
        // the original selection.
        commitSelectionToProject();
        finish();
    }

    public final void commitSelectionToProject() {
        if (!snapshotCaptured || snapshotApplied) return;
        RMPrj project = AudioSessionUtil.getCurrentProject();
        if (project == null) return;
        // A page range of zero or less is never written, so the project keeps its current one.
        if (pageRange > 0) project.setPageRange(pageRange);
        project.setCurUnitPos(pageBegin);
        project.setHeadCursorPos(headCursor);
        if (hasSelection) project.setSelRange(selectionBegin, selectionEnd);
        snapshotApplied = true;
    }

    @Override
    public final void onBackPressed() {
        // Back is treated as cancel, so the snapshot is still restored and RESULT_CANCELED is set.
        finishWithResult(false);
    }

    @Override
    public final void onStop() {
        stopPlayback();
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        destroyed = true;
        stopPlayback();
        // Skipped during a configuration change because the recreated instance restores the
        // snapshot and commits it later; committing here as well would restore the project too
        // early.
        if (!isChangingConfigurations()) commitSelectionToProject();
        mainHandler.removeCallbacksAndMessages(null);
        if (rangeTrackControl != null) rangeTrackControl.releaseViews();
        super.onDestroy();
    }
}
