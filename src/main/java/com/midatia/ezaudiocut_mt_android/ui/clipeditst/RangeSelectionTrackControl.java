/*
 * A track control for the noise-range picker: it puts the base track into range-selection mode,
 * hides the base ruler and docks a 40 dp TimeLineView at the bottom that shares one gesture
 * listener with the track view. Head-cursor moves are clamped to the project's bounds and redraw
 * both the track and the time line.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import app.callback.CallbackAdapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.TimeLineView;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollSource;

import ads.dynamite.DensityUtils;

import app.ralletia.RangeTrackControl;
import app.ralletia.TrackCallback;

import adapter.PanDragState;
import app.bravinix.handlers.CallbackRouter;

public class RangeSelectionTrackControl extends STTrackControl implements RangeTrackControl {

    public TimeLineView timeLineView;
    /**
     * Holds the last delegate passed to setDelegate, alongside the base class's copy;
     * clearDelegates clears it.
     */
    public TrackCallback rangeDelegate;

    public RangeSelectionTrackControl(Context context) {
        super(context);
        setupTimeLine();
    }

    public RangeSelectionTrackControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTimeLine();
    }

    public RangeSelectionTrackControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTimeLine();
    }

    @Override
    public final void bindListener(CallbackAdapter listener) {
        // Range-selection mode is switched on before the delegate is installed.
        setRangeSelectionMode(true);
        setDelegate(new CallbackRouter(25, listener));
    }

    @Override
    public final void setPlayheadPosition(long headCursor) {
        RMPrj project = EZAudioCutMTAPP.instance.editState.getProject();
        if (project == null) return;
        // The head cursor is clamped to the project's min and max positions before it is stored.
        project.setHeadCursorPos(Math.max(project.getPrjStart(), Math.min(headCursor, project.getPrjEnd())));
        refresh();
    }

    @Override
    public final void reload() {
        getPageRange();
        updateScrollExtent();
        // Scrolls the view back to its origin.
        trackWavView.scrollToDip(0.0, 0.0, ScrollSource.PROGRAMMATIC);
        // The waveform is laid out now, which ends the screen's loading state.
        if (rangeDelegate != null) rangeDelegate.onLoading(true);
    }

    @Override
    public final void refresh() {
        super.refreshViews();
        // The time line is a separate child, so it is invalidated here as well.
        if (timeLineView != null) timeLineView.invalidate();
    }

    @Override
    public final void releaseViews() {
        // Clearing the shared listener on the time line too drops its last reference to this
        // control.
        if (timeLineView != null) timeLineView.listener = null;
        rangeDelegate = null;
        super.release();
    }

    @Override
    public void setDelegate(CallbackRouter delegate) {
        super.setDelegate(delegate);
        rangeDelegate = delegate;
    }

    // Replaces the built-in ruler with a time line docked at the bottom.
    public final void setupTimeLine() {
        if (super.timeLineView != null) super.timeLineView.setVisibility(View.GONE);
        timeLineView = new TimeLineView(getContext());
        timeLineView.displayMode = 1;
        int timeLineHeight = DensityUtils.dpToPx(40.0F, getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                timeLineHeight, Gravity.BOTTOM);
        // FrameLayout draws later children on top, so the time line sits above the track content
        // at the bottom.
        addView(timeLineView, params);
        PanDragState listener = new PanDragState();
        listener.owner = this;
        listener.kind = 1;
        super.timeLineView.listener = listener;
        // Both views use the same listener instance, so gestures on the track and on the time line
        // are handled alike.
        timeLineView.listener = listener;
    }
}
