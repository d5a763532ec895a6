/*
 * Hosts a single-track editor made of a timeline, a scrollable waveform, a track touch view and an
 * overview map, and converts between screen positions and sample positions of the project held in
 * the app's edit state. The zoom level is held in samplesPerPixel. getPageRange and setPageRange
 * recompute it as the project's page range divided by the waveform width in dip, and
 * updateScrollExtent then sizes the waveform content from it. Gestures reach the adapters attached
 * in initViews, which call the cursor, selection, volume and zoom methods; these write to the
 * project, send broadcasts and end with refreshViews. After release, disposed stops refreshes and
 * all view delegates are cleared.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import app.bravinix.handlers.CallbackRouter;

import adapter.PanDragState;
import trackcontrol.TrackController;

import app.ralletia.VolumePointHitTester;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.midatia.core.RMAudioModel;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMVPMoveInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.TimeLineView;
import com.midatia.ezaudiocut_mt_android.ui.common.RM64UIScrollView;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollListener;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollSource;

import dimen.DimenUtil;

import audio.waveform.WaveModel;

public class STTrackControl extends FrameLayout {
    public STTrackView trackView;
    public TimeLineView timeLineView;
    public STTrackWavView trackWavView;
    public TrackMapView mapView;

    /**
     * Samples shown per dip of waveform width. This is only a starting value and is overwritten
     * once the waveform has a width and getPageRange or setPageRange runs. A value of zero or less
     * makes the conversion methods return early.
     */
    public float samplesPerPixel = 11520;
    /**
     * Holds whether a track operation is in progress; setInOperate notifies the delegate only when
     * the value changes.
     */
    public boolean inOperate = false;
    public boolean disposed = false;
    /**
     * Fixed end of a drag selection; selectFromAnchor spans from this sample to the touched
     * position.
     */
    public long anchorPos = 0;

    public CallbackRouter delegate;
    /**
     * True while the overview map moves or resizes the page (from beforePageChange until the drag
     * on the map ends), so play-position following leaves the page alone meanwhile.
     */
    public boolean userScrolling = false;
    /**
     * Set by the noise-range picker: touches on the wave then only move the selection ends or
     * draw a new selection; fades, gain and volume points cannot be grabbed.
     */
    public boolean rangeSelectionMode = false;
    /**
     * Main-thread handler; release drops every pending message and callback on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());


    public STTrackControl(Context context) {
        super(context);
        initViews(context);
    }

    public STTrackControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public STTrackControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 初始化组件
     *
     * @param context 上下文对象
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.control_st_track, this, true);

        trackView = findViewById(R.id.stTrackViewID);
        timeLineView = findViewById(R.id.timeLineID);
        trackWavView = findViewById(R.id.trackWavID);
        mapView = findViewById(R.id.mapViewID);

        // 把 timeline 的高度（平板 46dp，否则 40dp）写到 track 的 topMargin 上
        if (timeLineView != null && trackView != null) {
            // smallestScreenWidthDp >= 600 一般是 tablet
            int sw = getResources().getConfiguration().smallestScreenWidthDp;
            int timelineDp = (sw >= 600) ? 46 : 40;

            // Rounds dp to the nearest pixel, e.g. 46 dp at density 1.5 gives 69 + 0.5 = 69.5,
            // truncated to 69.
            int timelineHeightPx = (int) (timelineDp * getResources().getDisplayMetrics().density + 0.5f);

            // 1) 设置 time line 的高度
            android.view.ViewGroup.LayoutParams lp = timeLineView.getLayoutParams();
            if (lp != null) {
                lp.height = timelineHeightPx;
                timeLineView.setLayoutParams(lp);
            }

            // 2) 把 timeline 高度写入 track view 的 topMargin
            android.view.ViewGroup.LayoutParams vlp = trackView.getLayoutParams();
            // Only margin-capable layout params can carry the offset; with other params the top
            // margin stays as inflated.
            if (vlp instanceof android.view.ViewGroup.MarginLayoutParams) {
                android.view.ViewGroup.MarginLayoutParams mlp = (android.view.ViewGroup.MarginLayoutParams) vlp;
                mlp.topMargin = timelineHeightPx;
                trackView.setLayoutParams(mlp);
            }
        }

        // The timeline's drag events go through this state object, which points back at this
        // control.
        PanDragState dragState = new PanDragState();
        dragState.owner = this;
        dragState.kind = 1;
        dragState.active = false;
        timeLineView.listener = dragState;
        // The 200 x 200 content size is a placeholder that updateScrollExtent replaces with the
        // real track width once samplesPerPixel is valid. Scrolling and bouncing are enabled only
        // horizontally.
        trackWavView.setContentSize(200.0, 200.0);
        trackWavView.setScrollEnabledX(true);
        trackWavView.setScrollEnabledY(false);
        trackWavView.setBouncesX(true);
        trackWavView.setBouncesY(false);
        trackWavView.setDelegate(new CallbackRouter(15, this));
        updateScrollExtent();

        // The same adapter is given to the waveform and to the track view's detector, so gestures
        // from both views go through one object.
        TrackController delegate = new TrackController();
        delegate.trackControl = this;
        trackWavView.setDelegate(delegate);

        VolumePointHitTester detect = new VolumePointHitTester(delegate, getContext());
        trackView.setSTrackViewDetect(detect);

        mapView.setDelegate(this);
    }

    /**
     * Returns the sample's distance from the page begin divided by samplesPerPixel and scaled by
     * DimenUtil.getDensity, e.g. sample 20000, page begin 10000, 1000 samples per dip and density
     * 2 give 20. Returns 0 when samplesPerPixel is zero or negative.
     */
    public static double sampleToDip(STTrackControl control, long sample) {
        if (control.samplesPerPixel <= 0) {
            return 0;
        } else {
            double value = (double) (sample - control.getPageBegin()) / control.samplesPerPixel;
            return value * DimenUtil.getDensity(control.getContext());
        }
    }

    /**
     * Falls back to this layout's own width when the waveform view is absent. Before layout the
     * width is 0, which callers treat as unknown.
     */
    private int getTrackViewWidth() {
        View width = trackWavView == null ? this : trackWavView;
        return width.getWidth();
    }

    /**
     * Writes the selection to the project with begin ≤ end, whatever order the positions arrive
     * in; equal positions give an empty selection. Does nothing without a project.
     */
    public static void setSelectionOrdered(long a, long b) {
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        RMPrj rmPrj = app.editState.project;
        if (rmPrj == null) return;

        // always pass the smaller position first
        if (a < b) rmPrj.setSelRange(a, b);
        else rmPrj.setSelRange(b, a);
    }


    /**
     * x is clamped to between 0 and the whole length converted to pixels, then converted back to
     * dip, scaled by samplesPerPixel and added to the page begin. The result is clamped to between
     * 0 and the track length before it becomes the head cursor. E.g. page begin 0, 500 samples per
     * dip and x of 100 px at density 2 give 50 dip and cursor 25000.
     */
    public final void setHeadCursorDip(float x) {

        float duration = DimenUtil.dipToPx(getSampleLen() / samplesPerPixel, getContext());
        float dip = Math.min(duration, Math.max(0, x));
        float fx = getPageBegin() + samplesPerPixel * DimenUtil.pxToDip(dip, getContext());
        float now = Math.min(Math.max(0f, fx), (float) getTrackLen());
        setHeadCursorPos((long) now);
        sendRefreshToolbar();
        refreshViews();
    }

    /**
     * Moves a volume point. The vertical offset sets the volume relative to sSrcVolume, and the
     * horizontal offset sets the position relative to lSrcPos, both captured when the drag began.
     */
    public final void dragVolumePos(RMVPMoveInfo operator, Point pt, boolean isMoving) {
        if (operator == null) return;

        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        RMPrj rmPrj = app.editState.project;
        if (rmPrj == null) return;

        // Android 的 y 向下增加，这里的快捷体验是：向下滑动 => 降低音量；向上滑动 => 增高音量
        float height = (float) trackView.getHeight();            // track area height
        // The offset is scaled by 400 per full track height and negated so that dragging up raises
        // the volume: on a 200 px track, a pt.y of -50 adds 100 to sSrcVolume.
        float delta = -pt.y / height * 400.0f;     // flip sign for natural drag
        operator.sVolume =
                (short) (int) (operator.sSrcVolume + delta);
        // The horizontal offset is converted to dip and then to samples and added to the starting
        // position; no clamping happens here.
        operator.lPos = ((long) (samplesPerPixel * (float) (DimenUtil.pxToDipInt(pt.x, getContext())))) + operator.lSrcPos;
        rmPrj.moveVP(operator, isMoving);

        // Broadcasts that a volume point on track 0 changed.
        Intent intent = new Intent("TRACK_ST_VP_ADJUST_OPERATE");
        intent.putExtra("trackIndex", 0);
        getContext().sendBroadcast(intent);

        refreshViews();

    }

    /**
     * scale is squared, so a pinch factor of 2 divides the page range by 4. The new range is
     * capped at the track length and the sample length, and floored at 144 samples per dip of view
     * width; the floor wins when the audio is shorter. a is the focus x in pixels, and number1 is
     * the sample under it before zooming.
     */
    public final void zoomBy(float a, float scale) {
        float d = (float) Math.pow(scale, 2);
        long value = getPageRange();
        float current = samplesPerPixel;
        double number = (double) a / DimenUtil.getDensity(getContext());
        double number1 = (number + trackWavView.getContentOffsetXDip()) * current;
        long min = Math.min((long) (value / d), getTrackLen());
        int min1 = DimenUtil.pxToDipInt(getTrackViewWidth(), getContext());
        min = Math.max(Math.min(getSampleLen(), min), 144 * ((long) min1));
        setPageRange(min);
        updateScrollExtent();
        // keep the zoom focus point at the same screen position
        double offx = number1 / samplesPerPixel - number;
        trackWavView.scrollToDip(offx, 0.0f, ScrollSource.USER_ZOOM);
        refreshViews();
    }

    public final void sendRefreshToolbar() {
        Intent intent = new Intent("PRJEDIT_ST_NEED_REFRSH_TOOLBAR");
        getContext().sendBroadcast(intent);
    }

    /**
     * Returns at once after release.
     */
    public final void refreshViews() {
        if (disposed) return;
        // refresh scale and horizontal content size
        getPageRange();
        updateScrollExtent();
        trackWavView.invalidate();
        timeLineView.invalidate();

        // update the map's total length and mark it for redraw
        TrackMapView v = this.mapView;
        // The map length is synced only while the map has a delegate, and needsRedraw is set only
        // when the project length actually changed; refreshMap runs in every case.
        if (v.delegate != null) {
            long total = 0;
            EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
            RMPrj rmPrj = app.editState.project;
            total = rmPrj == null ? 0 : rmPrj.getPrjLen();

            if (total != v.totalLength) {

                v.totalLength = total;                 // store total length
                v.pathDirty = true;

            }

        }
        v.updateSelection();
    }

    public long getAudioTotalSampleLen() {
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        RMPrj rmPrj = app.editState.project;

        return rmPrj == null ? 0 : rmPrj.getAudioTotalStreamLen();
    }

    public long getHeadCursorPos() {
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        RMPrj rmPrj = app.editState.project;

        return rmPrj == null ? 0 : rmPrj.getHeadCursorPos();
    }

    public boolean getInOperate() {
        return inOperate;
    }

    public long getPageBegin() {
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        RMPrj rmPrj = app.editState.project;

        return rmPrj == null ? 0 : rmPrj.getCurUnitPos();
    }

    /**
     * Besides returning the project's page range, recomputes samplesPerPixel as that range over
     * the waveform width in dip. If the value moved by more than 0.00001 it also resizes the
     * content, e.g. 1,000,000 samples over 400 dip gives 2500. Returns 0 without a project and
     * leaves samplesPerPixel alone while the width is unknown.
     */
    public long getPageRange() {
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        RMPrj rmPrj = app.editState.project;

        if (rmPrj == null) return 0;
        long value = rmPrj.getPageRange();
        int min = getTrackViewWidth();
        if (min > 0) {
            float number = (float) value / DimenUtil.pxToDipInt(min, getContext());
            if (Math.abs(samplesPerPixel - number) > 0.00001) {
                samplesPerPixel = number;
                updateScrollExtent();
            }
        }
        return value;
    }

    public long getSampleLen() {
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        RMPrj rmPrj = app.editState.project;

        return rmPrj == null ? 0 : rmPrj.getPrjLen();
    }

    public RMRange getSelRange() {
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        RMPrj rmPrj = app.editState.project;

        return rmPrj == null ? null : rmPrj.getSelRange();
    }

    /**
     * Builds wave info for the model at (0, 0) at the current samplesPerPixel. Returns null after
     * release, without a project or without a model.
     */
    public WaveModel getShowTrackObj() {
        if (!disposed) {
            EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
            RMPrj rmPrj = app.editState.project;

            if (rmPrj != null) {
                RMAudioModel audioTrack = rmPrj.getTrackAudio(0, 0);
                if (audioTrack != null) {
                    // The finally block recycles the model even when building the wave info
                    // throws.
                    try {
                        return EZAudioCutMTAPP.instance.editState.getExporter().buildClip(audioTrack, samplesPerPixel, true);
                    } finally {
                        RMAudioModel.recycle(audioTrack); // recycle the model once the wave info is built
                    }
                }
            }
        }
        return null;
    }

    public long getTrackLen() {
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        RMPrj rmPrj = app.editState.project;
        return rmPrj == null ? 0 : rmPrj.getStreamLen();
    }

    /**
     * Scrolls so the left edge shows the page begin, with the offset in dip equal to page begin /
     * samplesPerPixel, e.g. 88200 at 441 gives 200. It calls getPageRange first so the scale
     * matches the current width, and refreshes the content size before applying the offset.
     */
    public final void scrollToPageBegin() {
        if (disposed) return;
        getPageRange();
        if (samplesPerPixel <= 0) return;

        double offSet = (double) getPageBegin() / (double) samplesPerPixel;
        updateScrollExtent();
        trackWavView.scrollToDip(offSet, 0.0, ScrollSource.PROGRAMMATIC);
    }

    /**
     * Repeat calls do nothing. It sets disposed, drops pending handler messages, disables user
     * scrolling and clears every delegate so the child views no longer call back into this
     * control.
     */
    public final void release() {
        if (disposed) return;
        disposed = true;
        handler.removeCallbacksAndMessages(null);

        RM64UIScrollView scrollView = trackWavView;
        if (scrollView != null) {
            scrollView.setUserScrollEnabled(false);
            trackWavView.setDelegate((TrackController) null);
            scrollView.setDelegate((ScrollListener) null);
        }

        STTrackView view = trackView;
        if (view != null) {
            view.setSTrackViewDetect(null);
        }

        TimeLineView timeLine = timeLineView;
        if (timeLine != null) {
            timeLine.listener = null;
        }

        TrackMapView view2 = mapView;
        if (view2 != null) view2.setDelegate(null);

        delegate = null;
    }

    /**
     * The touch x is converted to dip and multiplied by samplesPerPixel with no page begin added,
     * so x is measured from the content start. The sample is clamped to between 0 and the sample
     * length, and the selection runs between it and anchorPos.
     */
    public final void selectFromAnchor(float x) {
        float dip = DimenUtil.pxToDip(x, getContext());
        float abs = Math.min(Math.max(0f, samplesPerPixel * dip), (float) getSampleLen());
        if (anchorPos < abs) setSelectionOrdered(anchorPos, (long) abs);
        else setSelectionOrdered((long) abs, anchorPos);
        sendRefreshToolbar();
        refreshViews();
    }

    /**
     * Moves one edge of the current selection to the touched sample; if it passes the other edge,
     * the selection collapses to a point there. E.g. selection 1000–5000 with the left edge
     * dragged to 6000 gives 6000–6000. The edited range is written back through
     * setSelectionOrdered.
     */
    public final void setSelectionEdge(float x, boolean isLeft) {
        RMRange range;

        float dip = DimenUtil.pxToDip(x, getContext());
        float abs = Math.min(Math.max(0f, samplesPerPixel * dip), (float) getSampleLen());
        range = getSelRange();

        // Without a project there is no selection to edit.
        if (range == null) return;

        if (isLeft) {
            range.selBegin = (long) abs;
            if (abs > range.selEnd) range.selEnd = range.selBegin;
        } else {
            range.selEnd = (long) abs;
            if (abs < range.selBegin) range.selBegin = range.selEnd;
        }

        setSelectionOrdered(range.selBegin, range.selEnd);

        sendRefreshToolbar();
        refreshViews();
    }

    /**
     * Re-applies the current offsets unchanged, marked as a programmatic scroll.
     */
    public final void reloadScrollOffset() {
        trackWavView.scrollToDip(trackWavView.getContentOffsetXDip(), trackWavView.getContentOffsetYDip(), ScrollSource.PROGRAMMATIC);
    }

    /**
     * Content width in dip is the sample length over samplesPerPixel, e.g. 441000 / 441 = 1000,
     * and the height is the view's height in dip, at least 1. Nothing happens until the waveform
     * exists and samplesPerPixel is positive.
     */
    public final void updateScrollExtent() {
        if (trackWavView == null || samplesPerPixel <= 0) return;

        double offX = trackWavView.getContentOffsetXDip();
        double width = (double) getSampleLen() / (double) samplesPerPixel;
        Context ctx = getContext();
        double maxY = Math.max(1.0, DimenUtil.pxToDipInt(trackWavView.getHeight(), ctx));

        trackWavView.setContentSize(width, maxY);
        // re-apply the offset if setting the content size moved it
        double newOffX = trackWavView.getContentOffsetXDip();
        // The 0.0001 dip tolerance keeps rounding noise from triggering another scroll.
        if (Math.abs(offX - newOffX) > 0.0001) {
            trackWavView.scrollToDip(newOffX, 0.0, ScrollSource.PROGRAMMATIC);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Zero sizes are skipped; the width must be known for samplesPerPixel to be computed, so
        // the scroll to the page begin waits until then.
        if (w <= 0 || h <= 0) return;
        updateScrollExtent();
        scrollToPageBegin();
    }

    /**
     * Set the callback for track operations
     */
    public void setDelegate(CallbackRouter delegate) {
        this.delegate = delegate;
    }

    /**
     * Set head cursor position
     */
    public void setHeadCursorPos(long pos) {
        RMPrj rmPrj = EZAudioCutMTAPP.instance.editState.project;

        if (rmPrj == null) return;

        rmPrj.setHeadCursorPos(pos);
    }

    /**
     * Set operation state and notify delegate
     */
    public void setInOperate(boolean inOperate) {
        // The delegate is notified only on a real change, so repeated calls with the same value
        // stay silent.
        boolean changed = (this.inOperate != inOperate);
        this.inOperate = inOperate;
        // Only the clip editor takes operation notices; the range picker's delegate targets its
        // own listener.
        if (changed && delegate != null && delegate.target instanceof ClipSingleEditActivity) {
            if (inOperate) {
                ((ClipSingleEditActivity) delegate.target).onTrackOperateStart();
            } else {
                ((ClipSingleEditActivity) delegate.target).onTrackOperateEnd();
            }
        }
    }

    /**
     * Set page begin position
     */
    public void setPageBegin(long pos) {
        RMPrj rmPrj = EZAudioCutMTAPP.instance.editState.project;

        if (rmPrj == null) return;
        rmPrj.setCurUnitPos(pos);
    }

    /**
     * Set page range
     */
    public void setPageRange(long range) {
        // Stores the range in the project when there is one, then recomputes samplesPerPixel as
        // getPageRange does, even without a project. zoomBy relies on this to have the new scale
        // before it computes its offset.
        RMPrj rmPrj = EZAudioCutMTAPP.instance.editState.project;

        if (rmPrj != null) rmPrj.setPageRange(range);
        int min = getTrackViewWidth();
        if (min > 0) {
            float value = (float) range / DimenUtil.pxToDipInt(min, getContext());
            if (Math.abs(samplesPerPixel - value) > 0.00001) {
                samplesPerPixel = value;
                updateScrollExtent();
            }
        }
    }

    public final void setRangeSelectionMode(boolean enabled) {
        rangeSelectionMode = enabled;
        refreshViews();
    }

    /**
     * Called by the overview map before it moves or resizes the page.
     */
    public final void beforePageChange() {
        userScrolling = true;
    }

    /**
     * Called by the overview map after it changed the page: the scale and scroll offset follow the
     * project's new page begin and range.
     */
    public final void afterPageChange() {
        getPageRange();
        updateScrollExtent();
        scrollToPageBegin();
    }

    /**
     * Redraws every part of the control and tells the toolbar that the view changed.
     */
    public final void refreshDisplay() {
        refreshViews();
        sendRefreshToolbar();
    }

    /**
     * Moves the head cursor to pos; when pos lies outside the visible page the page moves so that
     * it starts at pos (held inside the track), then the views and toolbar refresh.
     */
    public final void seekTo(long pos) {
        setHeadCursorPos(pos);
        long begin = getPageBegin();
        long range = getPageRange();
        if (pos < begin || pos > begin + range) {
            setPageBegin(Math.max(0L, Math.min(pos, getSampleLen() - range)));
            scrollToPageBegin();
        }
        refreshViews();
        sendRefreshToolbar();
    }

    /**
     * Markers are read from the project on every draw (TrackController.collectMarkers), so after a
     * marker change a redraw shows the new set.
     */
    public final void reloadMarkers() {
        refreshViews();
    }
}
