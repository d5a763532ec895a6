/*
 * Draws a horizontal overview strip: a mirrored waveform of the project's audio model (0, 0), with
 * the current page shown as a rounded selection band that has two grip handles and a centre pill,
 * which the user can drag to reshape or move the page. The selection lives in view pixels in
 * selStartX and selEndX. updateSelection derives these from the project's page begin and length,
 * and applyDrag turns dragged pixels back into samples and writes them through the STTrackControl
 * reached via the delegate. The waveform path is rebuilt in onDraw only when pathDirty is set, and
 * is reused on every other draw. Touch handling snapshots the selection on ACTION_DOWN, picks a
 * drag mode from hit areas, and measures every later move against that snapshot.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.midatia.core.RMAudioModel;
import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;

import audio.waveform.WaveModel;
import audio.waveform.WaveModelPool;

import dimen.DimenUtil;

public class TrackMapView extends View {

    /** The STTrackControl this map belongs to; null until setDelegate. */
    public STTrackControl delegate;
    /** Project length in samples when the map was last synced by STTrackControl.refreshViews. */
    public long totalLength;
    /**
     * Selection edges in view pixels. updateSelection and applyDrag write them, and onDraw clamps
     * them to the view before drawing, so values outside the view are tolerated.
     */
    public float selStartX, selEndX;
    /**
     * Same factor of 144 as getMinPageSample. Dividing it by samples-per-pixel in applyDrag gives
     * the smallest gap allowed between the two handles.
     */
    private static final int WAVE_BAR_W = 144;

    public TrackMapView(Context context) {
        super(context);
        init(context);
    }

    public TrackMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrackMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Capacity of the envelope arrays. Each display point consumes four raw samples, so at most
     * 16384 samples are drawn.
     */
    private static final int WAVE_DISPLAY_SAMPLES = 4096; // 每条波形曲线采样点数

    public Paint wavePaint;
    public Paint handlePaint;
    public Paint rangePaint;
    public int waveColor;
    public float handleWidth;
    public float handleHeight;
    public float strokeWidth;
    public float cornerRadius;
    public float lineInset;
    public float lineMargin;
    public float knobWidth;
    public float knobHeight;
    /**
     * Half-heights in pixels measured from the vertical centre, filled by computeEnvelope and
     * reused across rebuilds to avoid allocation per draw.
     */
    public final float[] upperEnvelope = new float[WAVE_DISPLAY_SAMPLES];
    public final float[] lowerEnvelope = new float[WAVE_DISPLAY_SAMPLES];
    public final Path wavePath = new Path();
    public final Rect boundsRect = new Rect();
    public final RectF rangeRect = new RectF();
    public final RectF handleRect = new RectF();
    /**
     * Starts true so the first draw builds the path. It is set again only by onSizeChanged and
     * setDelegate, so project changes alone do not rebuild the waveform.
     */
    public boolean pathDirty = true;
    /**
     * False until a path with at least one point has been built. While false, onDraw skips the
     * waveform fill entirely.
     */
    public boolean waveReady;
    public long lastSelection = -1;
    public Point downPoint;
    /**
     * Drag state. SOME_RANGE means no handle is being dragged, so move and up events are ignored.
     */
    public int dragMode = TRACK_UI_MODE_SOME_RANGE;
    /**
     * Selection pixels captured at ACTION_DOWN. applyDrag offsets them by the total finger travel,
     * so rounding does not build up over many move events.
     */
    public int downStart, downEnd;

    /**
     * Creates the three paints and converts fixed dp sizes to pixels once. The constructors call
     * it, so every field used by onDraw is set before the first draw.
     */
    public final void init(Context context) {
        wavePaint = new Paint();
        wavePaint.setAlpha(255);
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setStrokeCap(Paint.Cap.BUTT);
        wavePaint.setStrokeJoin(Paint.Join.MITER);
        wavePaint.setStrokeWidth(1f);

        int colorSelRange = ContextCompat.getColor(getContext(), R.color.colorMapView_SelRange);
        rangePaint = new Paint();
        rangePaint.setColor(colorSelRange);
        rangePaint.setAlpha(0x60);
        rangePaint.setAntiAlias(true);
        rangePaint.setStyle(Paint.Style.FILL);
        rangePaint.setStrokeCap(Paint.Cap.BUTT);
        rangePaint.setStrokeJoin(Paint.Join.BEVEL);

        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(ContextCompat.getColor(context, R.color.colorWhite));
        handlePaint.setStyle(Paint.Style.FILL);
        handleWidth = DimenUtil.dpToPx(12f, context);
        handleHeight = DimenUtil.dpToPx(26f, context);
        strokeWidth = DimenUtil.dpToPx(2f, context);
        cornerRadius = DimenUtil.dpToPx(4f, context);
        lineInset = DimenUtil.dpToPx(2f, context);
        lineMargin = DimenUtil.dpToPx(4f, context);
        knobWidth = DimenUtil.dpToPx(22f, context);
        knobHeight = DimenUtil.dpToPx(12f, context);
    }

    /**
     * 预计算上下包络线：每个显示点取其对应的4个原始采样的最大振幅。
     * 结果显示在单声道上下对称的波形。
     */
    public static void computeEnvelope(float[] upper, float[] lower, int count,
                                       short[] samples, float drawH) {
        // The peak is scaled to 70% of half the height, so a full-scale sample of 32767 stays
        // clear of the edge. For example, drawH 200 gives halfH 100, amp 70, and a sample of 16384
        // maps to about 35 px.
        int halfH = (int) drawH / 2;
        float amp = (float) (halfH * 0.7);
        float ampPerSample = (float) (amp / 32767.0);
        for (int i = 0; i < count; i++) {
            // Floor of half a pixel, so silent stretches still draw a thin line instead of
            // collapsing to nothing.
            float maxAmp = 0.5f;
            // Point i reads samples[i*4] to samples[i*4+3]. The caller caps count at
            // samples.length / 4 so this never reads past the array.
            int base = i * 4;
            for (int j = 0; j < 4; j++) {
                maxAmp = Math.max(maxAmp, Math.abs(samples[base + j] * ampPerSample));
            }
            upper[i] = maxAmp;
            lower[i] = maxAmp;
        }
    }

    /**
     * Draws three layers in order: the cached waveform, the translucent selection band, then the
     * outline, handles and pill. Each later layer paints over the earlier ones.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        float[] lowerEnvelope = this.lowerEnvelope;
        float[] upperEnvelope = this.upperEnvelope;
        super.onDraw(canvas);
        int viewW = getWidth();
        int viewH = getHeight();
        Rect r = this.boundsRect;
        r.set(0, 0, viewW, viewH);

        /* ----------------- 1. 波形 ---------------- */
        if (this.pathDirty) {
            this.pathDirty = false;
            // Cleared first so that any early exit, such as a missing delegate, zero size, no
            // project or no wave info, leaves no stale waveform drawn.
            this.waveReady = false;
            this.wavePath.reset();

            if (this.delegate != null && r.width() > 0 && r.height() > 0) {
                STTrackControl listener = this.delegate;
                WaveModel waveInfo = null;
                RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
                if (prj != null) {
                    RMAudioModel model = prj.getTrackAudio(0, 0);
                    if (model != null) {
                        // The model is recycled in finally even if getWaveInfo throws, so the
                        // pooled model is always returned.
                        try {
                            waveInfo = EZAudioCutMTAPP.instance.editState.getExporter().buildPreview(model, listener.samplesPerPixel);
                        } finally {
                            RMAudioModel.recycle(model);
                        }
                    }
                }
                if (waveInfo != null) {
                    try {
                        // Bounded by the envelope capacity and by the whole groups of four samples
                        // present, whichever is smaller.
                        int sampleCount = Math.min(waveInfo.sampleCount, upperEnvelope.length);
                        sampleCount = Math.min(sampleCount, waveInfo.buffer.length / 4);
                        if (sampleCount > 0) {
                            computeEnvelope(upperEnvelope, lowerEnvelope, sampleCount,
                                            waveInfo.buffer, r.height());

                            int colorRes = waveInfo.active
                                    ? R.color.RMSTUDIO_OBJWAV_HL
                                    : R.color.RMSTUDIO_OBJWAV;
                            this.waveColor = ContextCompat.getColor(getContext(), colorRes);

                            // The path starts at the clip's dp offset and steps one dp per display
                            // point, since density is the pixels per dp.
                            float startX = DimenUtil.dpToPx(waveInfo.startTime, getContext());
                            this.wavePath.reset();
                            float baseY = r.centerY();
                            // Traces the upper edge left to right, drops to the baseline at the
                            // last point, then returns right to left along the lower edge. Closing
                            // this outline yields one filled, vertically mirrored shape.
                            this.wavePath.moveTo(startX, baseY);
                            float density = getResources().getDisplayMetrics().density;
                            for (int i = 0; i < sampleCount; i++) {
                                float x = startX + i * density;
                                this.wavePath.lineTo(x, baseY - upperEnvelope[i]);
                            }
                            int last = sampleCount - 1;
                            this.wavePath.lineTo(startX + last * density, baseY);
                            for (int i = last; i >= 0; i--) {
                                float x = startX + i * density;
                                this.wavePath.lineTo(x, baseY + lowerEnvelope[i]);
                            }
                            this.wavePath.close();
                            this.waveReady = true;
                        }
                    } finally {
                        // The wave info goes back to its pool even when no points were drawn or an
                        // exception escaped.
                        WaveModelPool.release(waveInfo);
                    }
                }
            }
        }

        // Always draw wave if ready (path is cached)
        if (this.waveReady) {
            this.wavePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.wavePaint.setStrokeWidth(1f);
            this.wavePaint.setColor(this.waveColor);
            canvas.drawPath(this.wavePath, this.wavePaint);
        }

        /* ----------------- 2. 選區 ---------------- */
        // Only draw selection if we have a valid delegate and selection
        if (this.delegate != null) {
            // Clamps the start into the view and the end into the range from start to the right
            // edge. For example, selStartX -20, selEndX 50 and a width of 300 give s 0, e 50 and w
            // 50.
            float s = Math.max(r.left, Math.min(this.selStartX, r.right));
            float e = Math.max(s, Math.min(this.selEndX, r.right));
            float w = e - s;
            if (w > 0.1f) {
                // The band is inset vertically by the larger of stroke width and corner radius, so
                // its rounded corners are not cut off by the view edges.
                float inset = Math.max(this.strokeWidth, this.cornerRadius);
                float top = r.top + inset;
                float bottom = r.bottom - inset;
                this.rangeRect.set(s, top, e, bottom);
                canvas.drawRoundRect(this.rangeRect, this.cornerRadius, this.cornerRadius, this.rangePaint);
            }
        }

        /* ----------------- 3. Dual-handle selection controls ---------------- */
        if (this.delegate != null && r.width() > 0 && r.height() > 0) {
            float s = Math.max(r.left, Math.min(this.selStartX, r.right));
            float e = Math.max(s, Math.min(this.selEndX, r.right));
            float w = e - s;
            // A selection of a tenth of a pixel or less draws no outline, handles or pill. The
            // return is safe only because this is the last drawing step.
            if (w <= 0.1f) {
                return;
            }

            float insetY = Math.max(this.strokeWidth, this.cornerRadius);
            float top = r.top + insetY;
            float bottom = r.bottom - insetY;

            this.handlePaint.setStyle(Paint.Style.STROKE);
            this.handlePaint.setStrokeWidth(this.strokeWidth);
            this.handlePaint.setColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
            // The outline is brighter while the whole range is being dragged.
            this.handlePaint.setAlpha(this.dragMode == TRACK_UI_MODE_WHOLE_RANGE ? 220 : 135);
            this.handleRect.set(s, top, e, bottom);
            canvas.drawRoundRect(this.handleRect, this.cornerRadius, this.cornerRadius, this.handlePaint);

            float handleHalf = this.handleWidth / 2;
            // Handle centres are kept at least half a handle width from each edge, so a handle at
            // an edge of the view is still drawn in full.
            float startHandleX = Math.max(r.left + handleHalf, Math.min(s, r.right - handleHalf));
            float endHandleX = Math.max(r.left + handleHalf, Math.min(e, r.right - handleHalf));

            drawHandle(canvas, startHandleX, r.centerY(),
                       this.dragMode == TRACK_UI_MODE_SET_LEFT);
            drawHandle(canvas, endHandleX, r.centerY(),
                       this.dragMode == TRACK_UI_MODE_SET_RIGHT);

            float centerX = (s + e) / 2;
            float centerY = r.centerY();
            boolean pillActive = this.dragMode == TRACK_UI_MODE_WHOLE_RANGE;
            float minWidth = this.handleWidth * 2;
            // The pill is drawn only if it fits beside both handles: w must be at least two handle
            // widths plus the knob width. With the dp sizes from init, that is 2×12 + 22 = 46 dp.
            if (!(w - minWidth < this.knobWidth)) {
                float pillHalfW = this.knobWidth / 2;
                float pillHalfH = this.knobHeight / 2;
                this.handleRect.set(centerX - pillHalfW, centerY - pillHalfH,
                                   centerX + pillHalfW, centerY + pillHalfH);

                this.handlePaint.setStyle(Paint.Style.FILL);
                this.handlePaint.setColor(-10328726);
                this.handlePaint.setAlpha(pillActive ? 0x6e : 0x4b);
                canvas.drawRoundRect(this.handleRect, this.cornerRadius, this.cornerRadius, this.handlePaint);

                this.handlePaint.setStyle(Paint.Style.STROKE);
                this.handlePaint.setStrokeWidth(this.strokeWidth);
                this.handlePaint.setColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
                this.handlePaint.setAlpha(pillActive ? 0xe6 : 0x87);
                canvas.drawRoundRect(this.handleRect, this.cornerRadius, this.cornerRadius, this.handlePaint);

                // Thinner stroke for the two horizontal grip lines inside the pill, never below
                // one pixel.
                this.handlePaint.setStrokeWidth(Math.max(1, this.strokeWidth / 2));
                float x1 = centerX + pillHalfW - this.lineMargin;
                float y1 = centerY - this.lineInset;
                canvas.drawLine(centerX - pillHalfW + this.lineMargin, y1, x1, y1, this.handlePaint);
                float y2 = centerY + this.lineInset;
                canvas.drawLine(centerX - pillHalfW + this.lineMargin, y2, x1, y2, this.handlePaint);
            }

            // Restores fill style, unit stroke and full alpha, because drawHandle and the pill
            // steps leave handlePaint changed.
            this.handlePaint.setStyle(Paint.Style.FILL);
            this.handlePaint.setStrokeWidth(1);
            this.handlePaint.setAlpha(255);
        }
    }

    /**
     * Draws one handle centred at the given point: a tinted rounded fill, a white outline, and two
     * vertical grip lines. Active handles get higher alpha for both fill and outline. It
     * overwrites handleRect and the handlePaint style and colour, so callers must set these again
     * before reusing them.
     */
    public final void drawHandle(Canvas canvas, float centerX, float centerY, boolean active) {
        float halfW = this.handleWidth / 2;
        float halfH = this.handleHeight / 2;
        float top = centerY - halfH;
        float bottom = centerY + halfH;
        this.handleRect.set(centerX - halfW, top, centerX + halfW, bottom);

        this.handlePaint.setStyle(Paint.Style.FILL);
        this.handlePaint.setColor(-10328726);
        this.handlePaint.setAlpha(active ? 0x6e : 0x4b);
        canvas.drawRoundRect(this.handleRect, this.cornerRadius, this.cornerRadius, this.handlePaint);

        this.handlePaint.setStyle(Paint.Style.STROKE);
        this.handlePaint.setStrokeWidth(this.strokeWidth);
        this.handlePaint.setColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        this.handlePaint.setAlpha(active ? 0xe6 : 0x87);
        canvas.drawRoundRect(this.handleRect, this.cornerRadius, this.cornerRadius, this.handlePaint);

        this.handlePaint.setStrokeWidth(Math.max(1, this.strokeWidth / 2));
        // Two vertical grip lines inside the handle
        float lineTop = top + this.lineMargin;
        float lineBottom = bottom - this.lineMargin;
        // The grip lines sit lineInset either side of the centre and stop lineMargin short of the
        // top and bottom.
        float x1 = centerX - this.lineInset;
        canvas.drawLine(x1, lineTop, x1, lineBottom, this.handlePaint);
        float x2 = centerX + this.lineInset;
        canvas.drawLine(x2, lineTop, x2, lineBottom, this.handlePaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // A real size change alters the envelope scale and centre line, so the waveform is rebuilt
        // on the next draw.
        if (w != oldW || h != oldH) {
            pathDirty = true;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The result of super is ignored and true is always returned, so this view keeps receiving
        // the rest of the gesture.
        super.onTouchEvent(event);

        int action = event.getAction();
        Point current = new Point((int) event.getX(), (int) event.getY());

        // Masking with 0xFF drops the pointer index bits, so ACTION_POINTER_DOWN from a second
        // finger is matched.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downPoint = current;
                // Hit areas are 50 dp wide, and a narrow range is widened around its midpoint so
                // both handles stay reachable. At density 2, the size is 100 px and the gap 60 px.
                // A 40 px range starting at 200 has mid 220, left [120,190) and right [250,350). A
                // 100 px range has mid 250, left [100,200) and right [300,400).
                int handleSize = DimenUtil.dpToPx(50f, getContext());
                int halfHandle = handleSize / 2;
                int minGap = DimenUtil.dpToPx(30f, getContext());
                int height = getHeight();
                float rangeW = selEndX - selStartX;
                Rect leftRect;
                Rect rightRect;
                // Hit areas for the two handles; a narrow range pushes them apart around its middle
                if (rangeW < handleSize + minGap) {
                    int w = (int) rangeW;
                    int halfW = w / 2;
                    int mid = (int) selStartX + halfW;
                    if (w < minGap) {
                        int halfGap = minGap / 2;
                        leftRect = new Rect(mid - handleSize - halfGap, 0, mid - halfGap, height);
                        int rightLeft = mid + halfGap;
                        rightRect = new Rect(rightLeft, 0, handleSize + rightLeft, height);
                    } else {
                        leftRect = new Rect(mid - handleSize - halfW, 0, mid - halfW, height);
                        int rightLeft = mid + halfW;
                        rightRect = new Rect(rightLeft, 0, handleSize + rightLeft, height);
                    }
                } else {
                    leftRect = new Rect((int) (selStartX - halfHandle), 0, (int) (selStartX + halfHandle), height);
                    int endX = (int) selEndX;
                    rightRect = new Rect(endX - halfHandle, 0, endX + halfHandle, height);
                }
                int mode;
                // The band between the two hit areas is tested first, so grabbing between the
                // handles always moves the whole range. Touches outside every area leave the mode
                // idle.
                if (new Rect(leftRect.right, 0, rightRect.left, height).contains(current.x, current.y)) {
                    mode = TRACK_UI_MODE_WHOLE_RANGE;
                } else if (leftRect.contains(current.x, current.y)) {
                    mode = TRACK_UI_MODE_SET_LEFT;
                } else if (rightRect.contains(current.x, current.y)) {
                    mode = TRACK_UI_MODE_SET_RIGHT;
                } else {
                    mode = TRACK_UI_MODE_SOME_RANGE;
                }
                dragMode = mode;
                // Baseline only for real drags. An idle tap keeps the previous snapshot, which is
                // unused until the next drag.
                if (mode != TRACK_UI_MODE_SOME_RANGE) {
                    downStart = (int) selStartX;
                    downEnd = (int) selEndX;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Applies the final finger position before clearing the mode, so the last movement
                // is not lost on release or cancel.
                if (dragMode != TRACK_UI_MODE_SOME_RANGE) {
                    applyDrag(current, dragMode);
                    dragMode = TRACK_UI_MODE_SOME_RANGE;
                    if (delegate != null) delegate.userScrolling = false;
                    invalidate();
                }
                break;
            // A second finger ends the current drag at the first finger's position as reported
            // with this event.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (dragMode != TRACK_UI_MODE_SOME_RANGE) {
                    applyDrag(current, dragMode);
                    dragMode = TRACK_UI_MODE_SOME_RANGE;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode != TRACK_UI_MODE_SOME_RANGE) {
                    applyDrag(current, dragMode);
                }
                break;
        }
        return true;
    }

    /**
     * Turns the finger travel since ACTION_DOWN into a project page change for the given mode,
     * wrapped in beforePageChange and afterPageChange on the track control (the delegate), then
     * redraws.
     */
    public final void applyDrag(Point current, int mode) {
        if (delegate == null || mode == TRACK_UI_MODE_SOME_RANGE) return;

        STTrackControl listener = delegate;
        STTrackControl control = listener;
        // Minimum handle gap in pixels: width in dp × 144 / samples-per-pixel gives dp, converted to pixels, never below 1.
        int minJump = Math.max(1, DimenUtil.dpToPx(DimenUtil.pxToDp(control.mapView.getWidth(), control.getContext()) * WAVE_BAR_W / listener.samplesPerPixel, control.getContext()));

        int deltaX = current.x - downPoint.x;

        if (mode == TRACK_UI_MODE_SET_LEFT) {
            // The left edge may not pass within minJump of the right edge captured at down.
            int newStart = Math.min(downEnd - minJump, downStart + deltaX);
            RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
            if (prj != null) {
                control.beforePageChange();
                // The pixel is mapped to a sample as a fraction of the view width times the total
                // sample length.
                long startSample = (long) ((float) newStart / control.mapView.getWidth() * prj.getPrjLen());
                long pageBegin = prj.getCurUnitPos();
                long pageEnd = prj.getPageRange() + pageBegin;
                // Keeps the page end fixed and makes the page at least getMinPageSample long, with
                // begin floored at 0. For example, end 100000, start 95000 and minimum 20000 give
                // begin 80000 and length 20000.
                long newBegin = Math.max(0L, pageEnd - Math.max(pageEnd - startSample, control.mapView.getMinPageSample()));
                prj.setPageRange(pageEnd - newBegin);
                prj.setCurUnitPos(newBegin);
                control.afterPageChange();
                control.refreshDisplay();
            }
            // The pixel selection updates even without a project. The next updateSelection call
            // may replace it.
            selStartX = newStart;
        } else if (mode == TRACK_UI_MODE_SET_RIGHT) {
            // The right edge may not come within minJump of the left edge captured at down.
            int newEnd = Math.max(downStart + minJump, downEnd + deltaX);
            selEndX = newEnd;
            RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
            if (prj != null) {
                control.beforePageChange();
                int width = control.mapView.getWidth();
                long sampleLen = prj.getPrjLen();
                long pageBegin = prj.getCurUnitPos();
                // New end sample is newEnd × sampleLen / width, held between pageBegin plus the
                // minimum page and sampleLen. The length is that end minus the unchanged begin.
                prj.setPageRange(Math.min(Math.max(control.mapView.getMinPageSample() + pageBegin,
                        (long) ((float) (newEnd * sampleLen) / width)), sampleLen) - pageBegin);
                prj.setCurUnitPos(pageBegin);
                control.afterPageChange();
                control.refreshDisplay();
            }
        } else if (mode == TRACK_UI_MODE_WHOLE_RANGE) {
            // Offset of the finger from the selection start at down. Subtracting it from the
            // current x gives the new start pixel, so the range keeps its grab point under the
            // finger.
            int originalX = downPoint.x - downStart;
            int newX = current.x - originalX;
            control.beforePageChange();
            float newXDp = DimenUtil.pxToDp(newX, control.getContext());
            long newBegin = (long) (listener.samplesPerPixel * newXDp);
            // The begin sample is clamped so the page never starts before 0 or runs past the end
            // of the audio. If the audio is shorter than the page, the begin becomes 0.
            control.setPageBegin(Math.max(0L, Math.min(control.getSampleLen() - control.getPageRange(), newBegin)));
            control.afterPageChange();
            control.refreshDisplay();
        }
        invalidate();
    }

    /**
     * Maps the project's page begin and end samples to pixels by dividing by samples-per-pixel
     * (giving dp) and converting dp to px, the inverse of the whole-range drag. Without a project
     * both edges become 0, which draws no selection. It always invalidates.
     */
    public final void updateSelection() {
        if (delegate != null) {
            STTrackControl listener = delegate;
            Context mapContext = listener.mapView.getContext();
            RMPrj prj = EZAudioCutMTAPP.instance.editState.project;
            float s = prj == null ? 0.0f : DimenUtil.dpToPx(prj.getCurUnitPos() / listener.samplesPerPixel, mapContext);
            float e = 0.0f;
            if (prj != null) {
                long pageBegin = prj.getCurUnitPos();
                e = DimenUtil.dpToPx((prj.getPageRange() + pageBegin) / listener.samplesPerPixel, mapContext);
            }
            selStartX = s;
            selEndX = e;
        }
        invalidate();
    }

    /**
     * Marks the waveform for rebuild, since the wave info is fetched using this delegate's
     * samples-per-pixel.
     */
    public void setDelegate(STTrackControl d) {
        this.delegate = d;
        this.pathDirty = true;
    }

    /**
     * Shortest page allowed, in samples: 144 per dp of view width. A 360 dp view gives 51840.
     */
    public int getMinPageSample() {
        return DimenUtil.pxToDp(getWidth(), getContext()) * 144;
    }

    // UI mode constants
    private static final int TRACK_UI_MODE_SOME_RANGE = 1;
    private static final int TRACK_UI_MODE_SET_LEFT = 2;
    private static final int TRACK_UI_MODE_SET_RIGHT = 3;
    private static final int TRACK_UI_MODE_WHOLE_RANGE = 4;
}
