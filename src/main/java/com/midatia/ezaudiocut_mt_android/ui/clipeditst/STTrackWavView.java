/*
 * Renders one track lane of the clip editor: a background, the clip shown by the delegate's
 * control with its waveform, border, name, fade and gain handles, its volume envelope, marker
 * flags and pitch triangles, then the head cursor line and a translucent selection overlay.
 * drawContent drives every frame, taking the current clip from the STTrackControl behind the
 * delegate and returning it to WaveModelPool when done. The draw helpers reuse the preallocated
 * arrays, rects, paths and lists held in fields, so they allocate little but rely on being called
 * one at a time. The peak arrays that drawTrackObject fills are read and partly overwritten within
 * that same call. Nothing is drawn until setDelegate supplies the TrackController.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import audio.waveform.WaveModelPool;

import audio.waveform.WaveModel;

import androidx.core.content.ContextCompat;

import trackcontrol.TrackController;

import dimen.DimenUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.midatia.core.RMUtils;
import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMVolPointDisInfo;
import com.midatia.core.VolumePointRecycler;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.RM64UIScrollView;
import com.midatia.ezaudiocut_mt_android.ui.common.LineBuffer;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import java.util.ArrayList;

/**
 * Clip positions are content-space dips. They reach view pixels through dipToViewX, and view
 * pixels go back through pxToDip plus offsetXDip, so scrolling moves every layer together.
 */
public class STTrackWavView extends RM64UIScrollView {

    /**
     * Set through setDelegate. Every use reads its trackControl as STTrackControl, so a
     * controller of another control fails with ClassCastException at draw time.
     */
    public TrackController delegate;
    /**
     * Display density in px per dip. Waveform columns are spaced this far apart, so there is one
     * column per dip of waveWidth.
     */
    public float density;
    /**
     * Equal to density, which gives a 1 dp stroke for envelope lines and classic waveform lines.
     */
    public float strokeWidth;
    /**
     * Distance in px, 11 sp, from a flag's top to the baseline of its index label.
     */
    public float markerTextOffset;
    /**
     * Half the flag height: flags reach this far above and below their centre line.
     */
    public int markerHalfHeight;
    /**
     * A flag is 2 * markerPadding px wide plus one, because drawMarkerFlags moves its left edge
     * one px outward.
     */
    public int markerPadding;
    /**
     * Radius of a volume handle circle, 5 dp in px.
     */
    public float handleRadius;
    /**
     * Square of a 6 dp distance. drawVolumeEnvelope compares squared distances against it to skip
     * a handle within 6 dp of the previous one without taking a square root.
     */
    public float handleRadiusSquared;
    /**
     * Per-column peaks scaled to about -1..1, filled from clipInfo.buffer by drawTrackObject. The
     * mono merge overwrites leftMax and rightMin, so the contents hold only for the current draw.
     */
    public final float[] leftMin = new float[4096];
    public final float[] leftMax = new float[4096];
    public final float[] rightMin = new float[4096];
    public final float[] rightMax = new float[4096];
    /**
     * Scratch endpoints for classic waveform lines, four floats per column. drawWaveLines replaces
     * it with a larger array when pointCount * 4 exceeds its length.
     */
    public float[] lineBuffer = new float[16384];
    /**
     * Collects envelope segment endpoints. drawVolumeEnvelope resets its count and flags before
     * each use.
     */
    public final LineBuffer polylinePoints = new LineBuffer();
    public final Path waveformPath = new Path();
    public final Path trianglePath = new Path();
    public final Rect canvasRect = new Rect();
    public final Point wavOffset = new Point();
    public final Rect objectRect = new Rect();
    public final Rect waveRect = new Rect();
    /**
     * Handle rectangles, recomputed on every draw of a selected clip. The start and end rects also
     * anchor the ends of the fade line.
     */
    public final Rect startHandleRect = new Rect();
    public final Rect endHandleRect = new Rect();
    public final Rect fadeInHandleRect = new Rect();
    public final Rect fadeOutHandleRect = new Rect();
    public final Rect gainHandleRect = new Rect();
    public final Rect markerRect = new Rect();
    public final Rect leftChannelRect = new Rect();
    public final Rect rightChannelRect = new Rect();
    public final Rect volumeRect = new Rect();
    public final Rect selectionRect = new Rect();
    public Paint selRangePaint;
    /**
     * Left and right edges of the flags already drawn in one drawMarkerFlags call, kept sorted by
     * left edge. Only the first drawnCount entries are meaningful.
     */
    public int[] markerStarts = new int[256];
    public int[] markerEnds = new int[256];

    public Paint paint;
    /**
     * These are resolved in each constructor before init, because a final field must be assigned
     * in every constructor.
     */
    public final int trackBgColor;
    public final int fadeLineColor;

    public TextPaint textPaint;
    public TextPaint markerTextPaint;
    public final ArrayList<RMAudioClipMarkerInfo> markerList = new ArrayList<>();
    public Bitmap redFlagBitmap;
    public final Rect labelRect = new Rect();

    public final int headCursorColor;

    public STTrackWavView(Context context) {
        super(context);
        trackBgColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_TRACKBG);
        fadeLineColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_FADE_LINE);
        headCursorColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_HEADCURSOR_COLOR);

        initWavView(context);
    }
    public STTrackWavView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        trackBgColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_TRACKBG);
        fadeLineColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_FADE_LINE);
        headCursorColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_HEADCURSOR_COLOR);

        initWavView(context);
    }
    public STTrackWavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackBgColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_TRACKBG);
        fadeLineColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_FADE_LINE);
        headCursorColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_HEADCURSOR_COLOR);

        initWavView(context);
    }

    /**
     * Rounds the current content offset to pixels and returns the shared wavOffset point, so a
     * held result changes on the next call.
     */
    public Point getWavOffset() {
        int x = Math.round(dipToPx(getContentOffsetXDip()));
        int y = Math.round(dipToPx(getContentOffsetYDip()));
        wavOffset.set(x, y);
        return wavOffset;
    }

    @Override
    public final void drawContent(Canvas canvas) {
        // Without a delegate there is no control to query, so not even the background is painted.
        if (this.delegate == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        Rect rect = canvasRect;
        rect.set(0, 0, width, height);
        // The whole view is filled with the track background first, so every later layer draws
        // over it.
        paint.setColor(trackBgColor);

        canvas.drawRect(rect, paint);
        STTrackControl trackControl = (STTrackControl) this.delegate.trackControl;
        WaveModel showTrackObj = trackControl.getShowTrackObj();
        // The clip layers go in this order so the envelope, flags and triangles lie over the
        // waveform. The finally block returns the clip to WaveModelPool even if a draw step throws.
        if (showTrackObj != null) {
            try {
                drawTrackObject(showTrackObj, canvas, rect);
                drawVolumeEnvelope(showTrackObj, canvas, rect);
                drawClipMarkers(showTrackObj, canvas, rect);
                drawPitchTriangles(showTrackObj, canvas, rect);
            } finally {
                WaveModelPool.release(showTrackObj);
            }
        }
        if (this.delegate != null) {
            STTrackControl cursorControl = (STTrackControl) this.delegate.trackControl;
            // sampleToDip gives the cursor's view x directly. When it returns NaN, the position is
            // rebuilt below instead.
            double cursorX = STTrackControl.sampleToDip(cursorControl, cursorControl.getHeadCursorPos());
            float xAsDip;
            if (Double.isNaN(cursorX)) {
                // Fall back to converting the head cursor sample position directly
                STTrackControl fallbackControl = (STTrackControl) this.delegate.trackControl;
                long headCursorPos = fallbackControl.getHeadCursorPos();
                Context context = fallbackControl.getContext();
                // Divides the sample position by samplesPerPixel to get content dips, converts
                // that to px and subtracts the scrolled offset in px. Despite its name, xAsDip
                // ends up as a view pixel x.
                xAsDip = DimenUtil.dpToPx(headCursorPos / fallbackControl.samplesPerPixel, context) - dipToPx(getContentOffsetXDip());
            } else {
                xAsDip = (float) cursorX;
            }
            paint.setColor(headCursorColor);

            // The cursor line is 2 dp wide. The stroke is set back to 1 px afterwards because
            // later draws reuse the shared paint.
            int dp2px = DimenUtil.dpToPx(2.0f, getContext());
            paint.setStrokeWidth(dp2px);

            canvas.drawLine(xAsDip, rect.top, xAsDip, rect.bottom, paint);
            paint.setStrokeWidth(1.0f);
        }

        if (this.delegate != null) {
            STTrackControl beginControl = (STTrackControl) this.delegate.trackControl;
            RMRange selRange = beginControl.getSelRange();
            // A null selection maps both ends to sample 0, so both ends go through the same
            // conversion.
            double selBeginX = STTrackControl.sampleToDip(beginControl, selRange == null ? 0L : selRange.selBegin);
            STTrackControl endControl = (STTrackControl) this.delegate.trackControl;
            RMRange selRange2 = endControl.getSelRange();
            double selEndX = STTrackControl.sampleToDip(endControl, selRange2 != null ? selRange2.selEnd : 0L);
            // As with the cursor, each end falls back to the adapter's stored x minus the scrolled
            // offset when sampleToDip returns NaN.
            float beginX = Double.isNaN(selBeginX) ? this.delegate.getStartX() - dipToPx(getContentOffsetXDip()) : (float) selBeginX;
            float endX = Double.isNaN(selEndX) ? this.delegate.getEndX() - dipToPx(getContentOffsetXDip()) : (float) selEndX;

            double diff = Math.abs(beginX - endX);

            // Ends closer than 0.1 px count as no selection. Otherwise the ends are rounded and
            // clamped to the view: with beginX 40.4, endX 500 and a 480 px wide view, the overlay
            // spans 40 to 480 over the full height.
            if (diff > 0.1d) {
                int beginTime = Math.round(beginX);
                int endTime = Math.round(endX);
                int n = rect.left;
                int left = beginTime < n ? n : beginTime;
                int n2 = rect.right;
                int right = endTime > n2 ? n2 : endTime;
                int top = 0;
                int bottom = rect.height();
                selectionRect.set(left, top, right, bottom);
                // selRangePaint has alpha 96 of 255, so the waveform stays visible beneath the
                // overlay.
                canvas.drawRect(selectionRect, selRangePaint);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes straight from both specs whatever their mode, so the view takes whatever
        // size its parent offers.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(
            View.MeasureSpec.getSize(widthMeasureSpec),
            View.MeasureSpec.getSize(heightMeasureSpec)
        );
    }

    public final void initWavView(Context context) {
        setDrawDefaultContentBackground(false);
        setShowsHorizontalScrollIndicator(false);
        setShowsVerticalScrollIndicator(false);

        density = context.getResources().getDisplayMetrics().density;
        strokeWidth = context.getResources().getDisplayMetrics().density;
        markerHalfHeight = DimenUtil.dpToPx(12.5f, context);
        markerPadding = DimenUtil.dpToPx(10.0f, context);
        markerTextOffset = DimenUtil.spToPx(11.0f, context);
        // The handle radius is 5 dp, while the spacing threshold below uses 6 dp, slightly more
        // than the radius.
        handleRadius = DimenUtil.dpToPx(10.0f, context) / 2.0f;
        float dp6 = DimenUtil.dpToPx(6.0f, context);
        handleRadiusSquared = dp6 * dp6;
        paint = new Paint();
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeWidth(1.0f);

        int textSize = DimenUtil.spToPx(12.0f, context);
        textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        int colorWhite = ContextCompat.getColor(getContext(), R.color.colorWhite);
        textPaint.setColor(colorWhite);
        int markerTextSize = DimenUtil.spToPx(8.0f, context);
        markerTextPaint = new TextPaint();
        markerTextPaint.setTextSize(markerTextSize);
        markerTextPaint.setAntiAlias(true);
        markerTextPaint.setColor(colorWhite);

        Drawable redFlagDrawable = ContextCompat.getDrawable(getContext(), R.drawable.redflag);
        // The redflag drawable is cast to BitmapDrawable, so it must be a bitmap resource.
        redFlagBitmap = ((BitmapDrawable) redFlagDrawable).getBitmap();

        int selRangeColor = ContextCompat.getColor(getContext(), R.color.colorWavView_SelRange);
        selRangePaint = new Paint();
        selRangePaint.setColor(selRangeColor);
        // Calling setAlpha after setColor replaces the colour's own alpha with 96.
        selRangePaint.setAlpha(96);
        selRangePaint.setAntiAlias(true);
        selRangePaint.setStyle(Paint.Style.FILL);
        selRangePaint.setStrokeCap(Paint.Cap.BUTT);
        selRangePaint.setStrokeJoin(Paint.Join.BEVEL);
    }

    /**
     * Draws a flag with its uIndex label for each on-screen marker. A flag is skipped when flags
     * already drawn in this call would hide 70% or more of it; markers are handled in list order,
     * so earlier ones win.
     */
    public final void drawMarkerFlags(Canvas canvas, Rect clipRect, ArrayList<RMAudioClipMarkerInfo> markers) {
        int markerCount = markers.size();
        // Growing to at least twice the old size keeps reallocations rare. Old contents can be
        // dropped because drawnCount starts at zero on each call.
        if (markerStarts.length < markerCount) {
            int newSize = Math.max(markerCount, markerStarts.length * 2);
            markerStarts = new int[newSize];
            markerEnds = new int[newSize];
        }
        int top = clipRect.top + Math.round(clipRect.height() * 0.42f);
        int flagTop = top - markerHalfHeight;
        int flagBottom = top + markerHalfHeight;
        int screenWidth = getWidth();
        int drawnCount = 0;
        for (int i = 0; i < markerCount; i++) {
            RMAudioClipMarkerInfo marker = markers.get(i);
            int left = Math.round(dipToViewX(marker.showDipX));
            int right = left + (markerPadding * 2);
            // left moves one px outward after right is fixed, so with markerPadding 10 a flag
            // spans 21 px.
            left--;
            // Flags wholly off either side of the view are skipped and never take part in overlap
            // tests.
            if (right > 0 && left < screenWidth) {
                int flagWidth = right - left;
                int area = Math.max(1, flagWidth);
                // Sum up how much of this flag is already covered by drawn flags (sorted by start)
                int covered = 0;
                int mergeStart = 0;
                int mergeEnd = 0;
                boolean merging = false;
                // The drawn spans are sorted by left edge. So spans ending at or before this
                // flag's left are passed over, and the scan stops at the first span starting at or
                // after its right. Overlapping pieces are merged into runs, so pixels covered by
                // two drawn flags count once.
                for (int k = 0; k < drawnCount; k++) {
                    if (markerEnds[k] <= left) {
                        continue;
                    }
                    if (markerStarts[k] >= right) {
                        break;
                    }
                    int overlapLeft = Math.max(left, markerStarts[k]);
                    int overlapRight = Math.min(right, markerEnds[k]);
                    if (overlapRight <= overlapLeft) {
                        continue;
                    }
                    if (!merging) {
                        mergeStart = overlapLeft;
                        mergeEnd = overlapRight;
                        merging = true;
                    } else if (overlapLeft <= mergeEnd) {
                        mergeEnd = Math.max(mergeEnd, overlapRight);
                    } else {
                        covered += mergeEnd - mergeStart;
                        mergeStart = overlapLeft;
                        mergeEnd = overlapRight;
                    }
                }

                if (merging) {
                    covered += mergeEnd - mergeStart;
                }

                // Only draw when more than 30% of the flag stays visible
                if ((area - Math.min(covered, flagWidth)) * 10 > area * 3) {
                    int idx = drawnCount;
                    // An insertion step keeps markerStarts and markerEnds sorted by left edge,
                    // which the overlap scan needs. The capacity check above leaves room for one
                    // more entry.
                    while (idx > 0 && markerStarts[idx - 1] > left) {
                        markerStarts[idx] = markerStarts[idx - 1];
                        markerEnds[idx] = markerEnds[idx - 1];
                        idx--;
                    }

                    drawnCount++;
                    markerStarts[idx] = left;
                    markerEnds[idx] = right;

                    markerRect.set(left, flagTop, right, flagBottom);
                    canvas.drawBitmap(redFlagBitmap, null, markerRect, paint);

                    // The label is the marker's uIndex, centred horizontally in the flag, with its
                    // baseline markerTextOffset below the flag top.
                    String label = String.valueOf(marker.uIndex);
                    float textWidth = markerTextPaint.measureText(label);
                    float textX = markerRect.left + ((markerRect.width() - textWidth) / 2.0f);
                    float textY = markerRect.top + markerTextOffset;
                    canvas.drawText(label, textX, textY, markerTextPaint);
                }
            }
        }
    }

    public final void drawClipMarkers(WaveModel clipInfo, Canvas canvas, Rect canvasRect) {
        // Markers are shown only for the selected clip, and only when the flag bitmap is
        // available.
        if (!clipInfo.active || this.delegate == null || redFlagBitmap == null) {
            return;
        }

        markerList.clear();
        try {
            // fillMarkers adds markers to the reused markerList. A non-positive count or an empty
            // list ends the draw.
            int count = this.delegate.collectMarkers(markerList);
            if (count <= 0 || markerList.isEmpty()) {
                return;
            }

            drawMarkerFlags(canvas, canvasRect, markerList);
        } finally {
            // In every case the entries go to ListRecycler and the list is emptied, so it holds no
            // markers between frames.
            RMUtils.recycleMarkers(markerList);
            markerList.clear();
        }
    }

    public final void drawTrackObject(WaveModel clipInfo, Canvas canvas, Rect clipRect) {
        // The waveform spans waveWidth dips from waveStart. Both become view px, and a rect under
        // 1 px wide draws nothing.
        int left = Math.round(dipToViewX(clipInfo.startTime));
        int right = Math.round(dipToPx(clipInfo.sampleCount));
        right += left;
        int top = clipRect.top;
        int bottom = clipRect.height() + top;

        objectRect.set(left, top, right, bottom);

        if (objectRect.width() < 1.0d) {
            return;
        }

        int backgroundColor;
        // Selected clips use the highlighted variants of the background, border and waveform
        // colours.
        if (clipInfo.active.booleanValue()) {
            backgroundColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_OBJBG_HL);
        } else {
            backgroundColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_OBJBG);
        }

        int borderColor;
        if (clipInfo.active.booleanValue()) {
            borderColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_BROADER_HL);
        } else {
            borderColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_BROADER);
        }

        paint.setColor(backgroundColor);

        waveRect.set(objectRect);
        int dp = DimenUtil.dpToPx(1.0f, getContext());
        // The wave area is inset 1 dp at top and bottom, so the border sits 1 dp inside the lane
        // edges.
        waveRect.top += dp;
        waveRect.bottom -= dp;

        canvas.drawRect(waveRect, paint);

        int waveColor;
        if (clipInfo.active.booleanValue()) {
            waveColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_HL);
        } else {
            waveColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_OBJWAV);
        }

        paint.setColor(waveColor);
        int length = clipInfo.sampleCount;
        // peaks holds four values per column: left max, left min, right max, right min. Dividing
        // by 32768 scales them, so a peak of 16384 becomes 0.5.
        for (int a = 0; a < length; a++) {
            int base = a * 4;
            leftMax[a] = ((float) clipInfo.buffer[base]) / 32768.0f;
            leftMin[a] = ((float) clipInfo.buffer[base + 1]) / 32768.0f;

            rightMax[a] = ((float) clipInfo.buffer[base + 2]) / 32768.0f;
            rightMin[a] = ((float) clipInfo.buffer[base + 3]) / 32768.0f;
        }

        paint.setStrokeWidth(1.0f);

        int dataLength = clipInfo.sampleCount;
        float objectLeft = dipToViewX(clipInfo.startTime);

        // Two settings choose the layout. Stereo, on by default, splits the lane into left and
        // right halves; classic, off by default, draws vertical lines instead of a filled outline.
        boolean showStereo = SettingsHolder.instance.preferences.getBoolean("ShowStereoWavform", true);
        boolean classicStyle = SettingsHolder.instance.preferences.getBoolean("ClassicWavform", false);

        if (showStereo) {
            leftChannelRect.set(waveRect.left, waveRect.top, waveRect.right, waveRect.centerY());
            rightChannelRect.set(waveRect.left, waveRect.centerY(), waveRect.right, waveRect.bottom);

            if (classicStyle) {
                drawWaveLines(canvas, leftChannelRect, leftMax, leftMin, dataLength, objectLeft, waveColor, waveColor);
                drawWaveLines(canvas, rightChannelRect, rightMax, rightMin, dataLength, objectLeft, waveColor, waveColor);
            } else {
                drawWaveFill(canvas, leftChannelRect, leftMax, leftMin, dataLength, objectLeft, waveColor, waveColor);
                drawWaveFill(canvas, rightChannelRect, rightMax, rightMin, dataLength, objectLeft, waveColor, waveColor);
            }
        } else {
            // The mono merge makes the upper edge the larger of left max and the magnitude of left
            // min, and the lower edge the smaller of right min and negated right max. For leftMax
            // 0.3, leftMin -0.6, rightMax 0.4 and rightMin -0.2, the column runs from 0.6 to -0.4.
            for (int w = 0; w < dataLength; w++) {
                leftMax[w] = Math.max(leftMax[w], Math.abs(leftMin[w]));
                rightMin[w] = Math.min(rightMin[w], -rightMax[w]);
            }

            if (classicStyle) {
                drawWaveLines(canvas, waveRect, leftMax, rightMin, dataLength, objectLeft, waveColor, waveColor);
            } else {
                drawWaveFill(canvas, waveRect, leftMax, rightMin, dataLength, objectLeft, waveColor, waveColor);
            }
        }

        // The border is four separate lines around waveRect, drawn in DimenUtil's line width.
        paint.setColor(borderColor);
        paint.setStrokeWidth(DimenUtil.lineWidth(getContext()));

        canvas.drawLine(waveRect.left, waveRect.top, waveRect.right, waveRect.top, paint);
        canvas.drawLine(waveRect.right, waveRect.top, waveRect.right, waveRect.bottom, paint);
        canvas.drawLine(waveRect.right, waveRect.bottom, waveRect.left, waveRect.bottom, paint);
        canvas.drawLine(waveRect.left, waveRect.bottom, waveRect.left, waveRect.top, paint);

        paint.setColor(backgroundColor);
        float borderWidth = DimenUtil.dpToPx(20.0f, getContext());
        int minLabelWidth = 20;
        // A name label needs a waveWidth of at least 20 and a non-empty name. Its left edge is 20
        // dp past clipStart but at least 10 px inside the wave rect, and its right edge is clipEnd
        // capped at the wave rect. Another 20 dp comes off the width passed to ellipsize.
        if (clipInfo.sampleCount >= minLabelWidth && !TextUtils.isEmpty(clipInfo.name)) {
            int leftLimit = 10;

            float rawLabelLeft = dipToViewX(clipInfo.startOffset) + borderWidth;
            float rawLabelRight = dipToViewX(clipInfo.endOffset);
            float labelLeft = Math.max(rawLabelLeft, waveRect.left + leftLimit);
            float labelRight = Math.min(rawLabelRight, waveRect.right);
            float labelWidth = labelRight - labelLeft - borderWidth;

            if (labelWidth > 0.0f) {
                int roundedLeft = Math.round(labelLeft);
                int roundTop = waveRect.top;

                int roundedRight = Math.round(labelRight);
                int offsetround = waveRect.top + DimenUtil.dpToPx(12.0f, getContext());
                // labelRect is a 12 dp tall band at the wave top. Only its top is read afterwards,
                // as the base for the text baseline.
                labelRect.set(roundedLeft, roundTop, roundedRight, offsetround);

                // The name is cut with a trailing ellipsis to fit the label width, measured with
                // textPaint.
                CharSequence trackName = TextUtils.ellipsize(clipInfo.name, textPaint, labelWidth, TextUtils.TruncateAt.END);
                int lableBaseline = DimenUtil.dpToPx(12.0f, getContext());
                int textY = labelRect.top + lableBaseline;

                canvas.drawText(trackName, 0, trackName.length(), labelLeft, textY, textPaint);
            }
        }

        if (clipInfo.active.booleanValue()) {
            // Handles are laid out only for a selected clip. They are 14 dp squares inset 2 dp
            // from the clip rect: start and end handles at the bottom corners, fade handles at the
            // top.
            int handleMargin = DimenUtil.dpToPx(1.0f, getContext());

            int handleSize = DimenUtil.dpToPx(14.0f, getContext());
            int fadeHandleTop = clipRect.top + (handleMargin * 2);
            int handleHeight = (clipRect.bottom - (handleMargin * 2)) - handleSize;

            int startLeft = Math.round(dipToViewX(clipInfo.startOffset));
            int startRight = startLeft + handleSize;
            int startBottom = handleHeight + handleSize;
            startHandleRect.set(startLeft, handleHeight, startRight, startBottom);

            // The end handle's right edge sits at clipEnd - 1 dip so it stays inside the clip. The
            // fade-out handle is placed the same way from fadeOutStart.
            int endLeft = Math.round(dipToViewX(clipInfo.endOffset - 1.0f)) - handleSize;
            int endRight = endLeft + handleSize;
            int endBottom = handleHeight + handleSize;
            endHandleRect.set(endLeft, handleHeight, endRight, endBottom);

            int fadeInLeft = Math.round(dipToViewX(clipInfo.fadeInEnd));
            int fadeInRight = fadeInLeft + handleSize;
            int fadeInBottom = fadeHandleTop + handleSize;
            fadeInHandleRect.set(fadeInLeft, fadeHandleTop, fadeInRight, fadeInBottom);

            int fadeOutLeft = Math.round(dipToViewX(clipInfo.fadeOutStart - 1.0f)) - handleSize;
            int fadeOutRight = fadeOutLeft + handleSize;
            int fadeOutBottom = fadeHandleTop + handleSize;
            fadeOutHandleRect.set(fadeOutLeft, fadeHandleTop, fadeOutRight, fadeOutBottom);

            paint.setColor(fadeLineColor);

            // Fade handles are filled only when they intersect the clip rect. The start and end
            // rects are not filled here.
            if (clipRect.intersects(fadeInHandleRect.left, fadeInHandleRect.top, fadeInHandleRect.right, fadeInHandleRect.bottom)) {
                canvas.drawRect(fadeInHandleRect, paint);
            }

            if (clipRect.intersects(fadeOutHandleRect.left, fadeOutHandleRect.top, fadeOutHandleRect.right, fadeOutHandleRect.bottom)) {
                canvas.drawRect(fadeOutHandleRect, paint);
            }

            // The fade line is drawn when either fade is longer than 0.01 dip. It runs from the
            // start handle's top-left up to a quarter of the wave height, across, and down to the
            // end handle's top-right unless hideFadeOutLine is set.
            if (Math.abs(clipInfo.fadeInEnd - clipInfo.startOffset) > 0.01d || Math.abs(clipInfo.fadeOutStart - clipInfo.endOffset) > 0.01d) {
                float fadeStartX = fadeInHandleRect.left;
                float fadeEndX = fadeOutHandleRect.right;
                // If the handles cross, both ends meet at their midpoint: with fadeStartX 200 and
                // fadeEndX 180, each moves 10 px to 190.
                if (fadeEndX < fadeStartX) {
                    float halfGap = (fadeStartX - fadeEndX) / 2.0f;
                    fadeStartX -= halfGap;
                    fadeEndX += halfGap;
                }

                paint.setStrokeWidth(DimenUtil.lineWidth(getContext()));

                canvas.drawLine(
                        startHandleRect.left,
                        startHandleRect.top,
                        fadeStartX,
                        waveRect.top + (waveRect.height() / 4),
                        paint
                );

                canvas.drawLine(
                        fadeStartX,
                        waveRect.top + (waveRect.height() / 4),
                        fadeEndX,
                        waveRect.top + (waveRect.height() / 4),
                        paint
                );

                if (!clipInfo.fadeOutOverlapped) {
                    canvas.drawLine(
                            fadeEndX,
                            waveRect.top + (waveRect.height() / 4),
                            endHandleRect.right,
                            endHandleRect.top,
                            paint
                    );
                }
            }

            // With offsetGainHandle, the gain handle shifts right by half the fade-in length
            // (fadeInEnd - waveStart) in px. Otherwise it is centred on the waveform; either way
            // it is vertically centred in the clip rect.
            int gainOffset = clipInfo.fadeInOverlapped.booleanValue() ? Math.round(dipToPx((clipInfo.fadeInEnd - clipInfo.startTime) / 2.0d)) : 0;
            int gainHandleSize = DimenUtil.dpToPx(14.0f, getContext());
            int gainCenterX = Math.round(dipToViewX(clipInfo.startTime + (clipInfo.sampleCount / 2.0d)));

            int gainLeft = (gainCenterX + gainOffset) - (gainHandleSize / 2);
            int gainTop = clipRect.bottom - (clipRect.height() / 2) - (gainHandleSize / 2);
            gainHandleRect.set(gainLeft, gainTop, gainLeft + gainHandleSize, gainTop + gainHandleSize);

            int gainHandleColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_GAIN_HANDLE);
            paint.setColor(gainHandleColor);
            canvas.drawRect(gainHandleRect, paint);
        }
    }

    public void setDelegate(TrackController trackRenderer) {
        this.delegate = trackRenderer;
    }

    /**
     * Mark positions converted to content dips, refilled and cleared on every drawPitchTriangles
     * call.
     */
    public final ArrayList<Float> pitchList = new ArrayList<>();

    public final void drawPitchTriangles(WaveModel clipInfo, Canvas canvas, Rect canvasRect) {
        if (this.delegate == null) {
            return;
        }

        pitchList.clear();
        try {
            STTrackControl trackControl = (STTrackControl) this.delegate.trackControl;
            // Mark positions come from the app-wide project in EZAudioCutMTAPP rather than from
            // the clip. Each sample position is divided by the control's samplesPerPixel.
            RMPrj project = EZAudioCutMTAPP.instance.editState.project;
            if (project == null) {
                project = null;
            }
            long[] pitchSamples = project != null ? project.getCutPoints(0, 0) : null;

            int count = 0;
            if (pitchSamples != null) {
                for (long sample : pitchSamples) {
                    pitchList.add(sample / trackControl.samplesPerPixel);
                }
                count = pitchSamples.length;
            }

            if (count <= 0 || pitchList.isEmpty()) {
                return;
            }

            // Each mark is a downward triangle, 14 dp wide and 11 dp tall, whose top edge sits 1
            // dp below the lane top.
            float triangleHalfWidth = DimenUtil.dpToPx(14.0f, getContext()) / 2.0f;
            float y = canvasRect.top + DimenUtil.dpToPx(1.0f, getContext());
            float triangleHeight = DimenUtil.dpToPx(11.0f, getContext());
            float bottom = y + triangleHeight;

            int canvasWidth = canvas.getWidth();
            float clipStartPx = dipToViewX(clipInfo.startOffset);
            float clipEndPx = dipToViewX(clipInfo.endOffset);

            // Nothing is drawn when the clip has no width on screen or lies wholly off the canvas.
            if (clipEndPx <= clipStartPx || clipEndPx < 0.0f || clipStartPx > canvasWidth) {
                return;
            }

            float lastDrawnCenter = Float.NEGATIVE_INFINITY;
            int size = pitchList.size();
            for (int i = 0; i < size; i++) {
                Float posObj = pitchList.get(i);
                if (posObj == null) {
                    continue;
                }

                float center = dipToViewX(posObj.floatValue());
                // A mark is skipped when it lies outside the clip, when its triangle is wholly off
                // the canvas, or when it is under 3 px from the last drawn one, which thins out
                // dense marks.
                if (center < clipStartPx || center > clipEndPx) {
                    continue;
                }

                if (center + triangleHalfWidth < 0.0f || center - triangleHalfWidth > canvasWidth) {
                    continue;
                }

                if (Math.abs(center - lastDrawnCenter) < 3.0f) {
                    continue;
                }

                float triangleLeft = center - triangleHalfWidth;
                float triangleRight = center + triangleHalfWidth;

                trianglePath.rewind();
                trianglePath.moveTo(triangleLeft, y);
                trianglePath.lineTo(triangleRight, y);
                trianglePath.lineTo(center, bottom);
                trianglePath.close();

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(255, 214, 0));

                // Each triangle is clipped to the clip's on-screen span, so one near a clip edge
                // is cut off rather than spilling past it. save and restoreToCount undo the clip
                // before the next mark.
                int restoreCount = canvas.save();
                canvas.clipRect(
                        Math.max(0.0f, clipStartPx),
                        canvasRect.top,
                        Math.min(canvasWidth, clipEndPx),
                        canvasRect.bottom
                );
                canvas.drawPath(trianglePath, paint);
                canvas.restoreToCount(restoreCount);
                lastDrawnCenter = center;
            }
        } finally {
            // Clearing in finally means an early return or an exception leaves no stale positions.
            pitchList.clear();
        }
    }

    /**
     * Volume points for the clip, recycled before filling and again in finally. The binary
     * searches below require them ordered by fVPPixPos.
     */
    public final ArrayList<RMVolPointDisInfo> volumePoints = new ArrayList<>();

    public final void drawVolumeEnvelope(WaveModel clipInfo, Canvas canvas, Rect canvasRect) {
        if (this.delegate == null) {
            return;
        }

        // The envelope area is the clip's span intersected with the canvas. If none of it is
        // visible, the method returns before fetching points.
        int left = Math.max(canvasRect.left, Math.round(dipToViewX(clipInfo.startOffset)));
        int right = Math.min(canvasRect.right, Math.round(dipToViewX(clipInfo.endOffset)));
        volumeRect.set(left, canvasRect.top, right, canvasRect.bottom);

        if (volumeRect.width() <= 0 || volumeRect.height() <= 0) {
            return;
        }

        // Progress 0 maps to bottomY, 10% of the height above the bottom, and progress 1 maps to
        // 80% of the height above that. With canvas top 0 and height 100, progress 0.5 gives y =
        // 90 - 40 = 50.
        float topY = canvasRect.height() * 0.1f;
        float heightRange = canvasRect.height() * 0.8f;
        float bottomY = canvasRect.bottom - topY;

        int volumeHandleColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_VP_HANDLE);
        paint.setColor(volumeHandleColor);
        VolumePointRecycler.recycle(volumePoints);
        int count = clipInfo.collectVolumePoints(volumePoints);
        if (count == 0) {
            return;
        }

        int saveCount = canvas.save();
        try {
            canvas.clipRect(volumeRect);
            // minClipX and maxClipX are the visible part of the clip in content dips: the volume
            // rect's edges converted back with pxToDip and offsetXDip, limited to clipStart and
            // clipEnd.
            float minClipX = (float) Math.max(
                    (double) clipInfo.startOffset,
                    pxToDip(volumeRect.left) + offsetXDip
            );
            float maxClipX = (float) Math.min(
                    (double) clipInfo.endOffset,
                    pxToDip(volumeRect.right) + offsetXDip
            );
            if (maxClipX < minClipX) {
                // This early return still runs the finally block, which restores the canvas and
                // recycles the points.
                return;
            }

            // Lower-bound search for the first point at or after minClipX.
            int startIndex = 0;
            int endIndex = volumePoints.size();
            while (startIndex < endIndex) {
                int mid = (startIndex + endIndex) >>> 1;
                if (volumePoints.get(mid).fVPPixPos < minClipX) {
                    startIndex = mid + 1;
                } else {
                    endIndex = mid;
                }
            }

            int startPos = startIndex;
            // Upper-bound search for the first point after maxClipX. endPos serves as the low
            // bound and is then set to the result.
            endIndex = volumePoints.size();
            int endPos = 0;
            while (endPos < endIndex) {
                int mid = (endPos + endIndex) >>> 1;
                if (volumePoints.get(mid).fVPPixPos <= maxClipX) {
                    endPos = mid + 1;
                } else {
                    endIndex = mid;
                }
            }
            endPos = endIndex;

            paint.setStyle(Paint.Style.FILL);
            float lastHandleX = 0.0f;
            float lastHandleY = 0.0f;
            boolean hasLastHandle = false;
            // Handles are drawn for visible points inside the clip. A point closer than 6 dp to
            // the last drawn handle, measured with squared distances, is skipped so circles do not
            // pile up.
            for (int i = startPos; i < endPos; i++) {
                RMVolPointDisInfo point = volumePoints.get(i);
                if (point.visiable) {
                    float pointPos = point.fVPPixPos;
                    if (pointPos >= clipInfo.startOffset && pointPos <= clipInfo.endOffset) {
                        float handleX = dipToViewX(pointPos);
                        float handleY = bottomY - (point.fHProgress * heightRange);
                        float dx = handleX - lastHandleX;
                        float dy = handleY - lastHandleY;
                        // Skip handles that would overlap the previously drawn one
                        boolean shouldDraw = !hasLastHandle || !((dx * dx) + (dy * dy) < handleRadiusSquared);
                        if (shouldDraw) {
                            canvas.drawCircle(handleX, handleY, handleRadius, paint);
                            lastHandleX = handleX;
                            lastHandleY = handleY;
                            hasLastHandle = true;
                        }
                    }
                }
            }

            // Segments start one point before the visible range and run to the first point past
            // it. That includes the segments crossing minClipX and maxClipX, which are then cut at
            // those limits.
            int segmentStart = Math.max(0, startPos - 1);
            int segmentEnd = Math.min(volumePoints.size() - 1, endPos);
            polylinePoints.count = 0;
            polylinePoints.hasPrevious = false;
            polylinePoints.hasPending = false;
            while (segmentStart < segmentEnd) {
                RMVolPointDisInfo current = volumePoints.get(segmentStart);
                RMVolPointDisInfo next = volumePoints.get(segmentStart + 1);
                float currentPos = current.fVPPixPos;
                float nextPos = next.fVPPixPos;
                // Segments with no forward length, or lying wholly outside the visible span, are
                // skipped.
                if (nextPos <= currentPos || nextPos < minClipX || currentPos > maxClipX) {
                    segmentStart++;
                    continue;
                }
                float startX = Math.max(currentPos, minClipX);
                float endX = Math.min(nextPos, maxClipX);
                if (endX <= startX) {
                    segmentStart++;
                    continue;
                }
                float startValue = current.fHProgress;
                float nextValue = next.fHProgress;
                float deltaPos = nextPos - currentPos;
                // Values at the cut points are interpolated linearly. For points at 100 (0.2) and
                // 200 (0.6) with minClipX 150, startProgress is 0.2 + 0.5 * 0.4 = 0.4.
                float startProgress = ((startX - currentPos) / deltaPos) * (nextValue - startValue) + startValue;
                float endProgress = ((endX - currentPos) / deltaPos) * (nextValue - startValue) + startValue;
                polylinePoints.add(dipToViewX(startX), bottomY - (startProgress * heightRange));
                polylinePoints.add(dipToViewX(endX), bottomY - (endProgress * heightRange));
                segmentStart++;
            }
            polylinePoints.finish();

            int drawCount = polylinePoints.count;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            // drawLines uses four floats per line, so fewer than four means there is no complete
            // segment.
            if (drawCount >= 4) {
                canvas.drawLines(polylinePoints.points, 0, drawCount, paint);
            }
        } finally {
            // On every exit path the clip is restored, the paint style is reset to FILL and the
            // points are recycled.
            canvas.restoreToCount(saveCount);
            paint.setStyle(Paint.Style.FILL);
            VolumePointRecycler.recycle(volumePoints);
        }
    }

    /**
     * Draws one vertical line per column, spaced density px apart from startX, from the scaled
     * upper value to the scaled lower value around the channel's centre.
     */
    public final void drawWaveLines(
            Canvas canvas,
            Rect channelRect,
            float[] leftValues,
            float[] rightValues,
            int pointCount,
            float startX,
            int fillColor,
            int strokeColor) {
        float centerY = channelRect.centerY();
        // Peaks scale to 95% of the half height. A 100 px channel gives 47.5, so a value of 0.5
        // reaches 23.75 px above centre.
        float amplitude = channelRect.height() / 2.0f * 0.95f;
        paint.setStrokeWidth(strokeWidth);

        if (fillColor == strokeColor) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(fillColor);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(fillColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(strokeColor);
        }

        if (lineBuffer.length < pointCount * 4) {
            lineBuffer = new float[pointCount * 4];
        }

        int depth = 0;
        for (int i = 0; i < pointCount; i++) {
            // upper is at least 0.5 px and lower at most -0.5 px, so a silent column still draws a
            // 1 px line.
            float upper = Math.max(0.5f, leftValues[i] * amplitude);
            float lower = Math.min(-0.5f, rightValues[i] * amplitude);
            float x = startX + (i * density);
            lineBuffer[depth] = x;
            lineBuffer[depth + 1] = centerY - upper;
            lineBuffer[depth + 2] = x;
            lineBuffer[depth + 3] = centerY - lower;
            depth += 4;
        }
        if (depth > 0) {
            canvas.drawLines(lineBuffer, 0, depth, paint);
        }
    }

    /**
     * Builds one closed outline: from the centre at startX along the upper values left to right,
     * back to the centre at the last column, then along the lower values right to left, and fills
     * it.
     */
    public final void drawWaveFill(
            Canvas canvas,
            Rect channelRect,
            float[] leftValues,
            float[] rightValues,
            int pointCount,
            float startX,
            int fillColor,
            int strokeColor) {
        waveformPath.rewind();
        float centerY = channelRect.centerY();

        waveformPath.moveTo(startX, centerY);
        paint.setStrokeWidth(1.0f);

        // Uses the same 95% half-height scale as drawWaveLines, so the filled and classic styles
        // reach the same heights.
        float amplitude = channelRect.height() / 2.0f * 0.95f;
        for (int i = 0; i < pointCount; i++) {
            waveformPath.lineTo(startX + (i * density), centerY - (leftValues[i] * amplitude));
        }
        waveformPath.lineTo(startX + ((pointCount - 1) * density), centerY);

        for (int i = pointCount - 1; i >= 0; i--) {
            waveformPath.lineTo(startX + (i * density), centerY - (rightValues[i] * amplitude));
        }
        waveformPath.close();

        // Every caller in this class passes the same colour twice, so this branch draws the shape
        // once with fill and stroke together.
        if (fillColor == strokeColor) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(fillColor);
            canvas.drawPath(waveformPath, paint);
            return;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(fillColor);
        canvas.drawPath(waveformPath, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(strokeColor);
        canvas.drawPath(waveformPath, paint);
    }
}
