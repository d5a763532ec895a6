/*
 * Renders the content of a multitrack timeline: track rows and grid, the clips of each visible
 * track with their waveforms, crossfades, markers, titles, fade, trim and gain handles,
 * volume-point envelopes and flags, the live recording clip, and finally the head cursor and snap
 * line. drawContent reads track count and row height from the MTTrackControl reached through
 * delegate, works out which rows the vertical scroll exposes, and shifts the canvas up by the
 * scroll offset. It then calls drawTrackBackground once, drawTrack for each visible row, and
 * drawHeadCursor and drawSnapLine. Horizontal positions are content dips, a time divided by
 * timePerPixel, turned into view pixels through contentDipToViewPx. One shared Paint, reusable
 * rects and arrays, and pooled clip infos and crossfade buffers avoid allocation per frame, so
 * each step sets the paint color, style and stroke it needs before drawing.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import androidx.core.content.ContextCompat;
import ads.dynamite.DensityUtils;

import audio.waveform.PcmBlock;
import audio.waveform.WaveModel;
import audio.waveform.WaveModelListHolder;
import audio.waveform.WaveModelPool;
import audio.waveform.WaveformRenderer;
import com.midatia.core.RMRecordInfo.RecordInputInfo;
import com.midatia.core.RMUtils;



import tracks.TrackAdapter;
import tracks.TrackViewDelegate;


import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMAudioModel;
import com.midatia.core.RMPrj;
import com.midatia.core.RMVolPointDisInfo;
import com.midatia.core.VolumePointRecycler;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.RM64UIScrollView;
import com.midatia.ezaudiocut_mt_android.ui.common.PolylineBuilder;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A scroll view whose drawContent paints the tracks. The base class supplies the content offsets
 * and the conversions from dips to pixels that every coordinate here goes through.
 */
public class MTTrackWavView extends RM64UIScrollView {
    /**
     * Single paint shared by every draw step; its color, style and stroke width are overwritten
     * before each use, so no step may rely on what a previous step left in it.
     */
    public Paint paint;
    /**
     * Height of one track row in pixels, refreshed from the track control in drawContent and
     * onMeasure; row i spans i*trackPixHeight to (i+1)*trackPixHeight in content coordinates.
     */
    public float trackPixHeight;
    public TextPaint titleTextPaint;
    public TextPaint indexTextPaint;
    /**
     * Half the marker icon height (12.5 dp); marker icons are centred vertically on the rect
     * passed to drawMarkers.
     */
    public int markerHalfHeight;
    /**
     * Marker icons extend 2*markerPadding pixels to the right of their anchor, so markerPadding
     * sets the icon width.
     */
    public int markerPadding;
    /**
     * Offset from the icon top to the text baseline of the marker index label, converted from 11
     * sp.
     */
    public float markerTextBaseline;
    /**
     * Display density; drawWavePath and drawWaveLines place waveform point k at x0 + k*densityX,
     * so each peak point occupies one dip on screen.
     */
    public float densityX;
    public float densityY;
    public float handleRadius;
    /**
     * Square of 6 dp, used by drawVolumePoints as the minimum squared distance between drawn
     * handle circles; it is not the square of handleRadius.
     */
    public float handleRadiusSquared;

    /**
     * Cast to TrackAdapter, whose trackControl is cast to MTTrackControl in almost every draw
     * method; drawContent does nothing while it is null, and drawTrack dereferences it, so
     * drawTrack must only run with a delegate set.
     */
    public TrackViewDelegate delegate;

    /**
     * Track count copied from the track control at the start of each drawContent and onMeasure.
     */
    public int trackCount;

    /**
     * Colors are resolved once when the view is constructed, so a later theme change does not
     * reach these four fields.
     */
    public final int gridColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_TRACK_GRID_H);
    public final int trackBgColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_TRACKBG);
    public final int trackBgHighlightColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_TRACKBG_HL);
    public final int gridVColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_TRACK_GRID_V);

    /**
     * Scratch list that drawTrack refills for one track at a time; its WaveModel entries come
     * from the renderer and are returned to ClipInfoPool after the track is drawn.
     */
    public final ArrayList<WaveModel> clipInfos = new ArrayList<>();
    public final int fadeLineColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_FADE_LINE);
    /**
     * Flag positions of the selected clip in content dips, filled and cleared inside drawTrack.
     */
    public final ArrayList<Float> flagPositions = new ArrayList<>();

    /**
     * Clip marker list filled by the track control for the selected clip; its entries are handed
     * to ListRecycler after drawing.
     */
    public final ArrayList<RMAudioClipMarkerInfo> markerInfos = new ArrayList<>();

    /**
     * Track marker list used only for the recording clip, recycled the same way.
     */
    public final ArrayList<RMAudioClipMarkerInfo> markerInfosTrack = new ArrayList<>();

    public final Rect tempRect = new Rect();

    /**
     * Marker icon bitmap loaded in initPaints; marker drawing is skipped while it is null.
     */
    public Bitmap redFlagBitmap;
    public final Rect volumeClipRect = new Rect();

    // Set while scrolling when the crossfade is too wide to draw; drawing is then retried later.
    public boolean crossfadeDeferred = false;

    // Scratch lists and primitive arrays reused across draws.
    public final ArrayList<RMVolPointDisInfo> volumePoints = new ArrayList<>();
    /**
     * The four peak arrays hold one float per waveform point, so a draw count above 10240 points
     * would not fit; splitSamples writes count entries into each.
     */
    public final float[] peaksPos = new float[10240];
    public final float[] peaksNeg = new float[10240];
    public final float[] envPos = new float[10240];
    public final float[] envNeg = new float[10240];
    /**
     * Vertex buffer for drawWaveLines, four floats per vertical line; it is replaced by a larger
     * array when too small and never shrinks.
     */
    public float[] lineVertices = new float[40960];
    /**
     * One-element holder for the snap position in content dips, written by drawSnapLine.
     */
    public final float[] snapTimeHolder = new float[1];
    /**
     * Reused line builder for the volume-point envelope; drawVolumePoints resets its count and
     * flags before each use.
     */
    public final PolylineBuilder polylineBuilder = new PolylineBuilder();

    /**
     * Unpacks interleaved 16-bit peaks, four shorts per point, into four float arrays scaled by
     * 1/32768, so 16384 becomes 0.5 and -32768 becomes -1.0. In stereo display the first pair
     * (dPos, dNeg) drives the upper half and the second pair (envP, envN) the lower half. The
     * source must hold at least 4*count shorts.
     */
    public final void splitSamples(float[] dPos, float[] dNeg, float[] envP, float[] envN, int count, short[] src) {
        for (int k = 0; k < count; ++k) {
            dPos[k] = (float) src[k * 4 + 0] / 32768.0f;
            dNeg[k] = (float) src[k * 4 + 1] / 32768.0f;
            envP[k] = (float) src[k * 4 + 2] / 32768.0f;
            envN[k] = (float) src[k * 4 + 3] / 32768.0f;
        }
    }

    /**
     * Reads the ClassicWavform (default false) and ShowStereoWavform (default true) preferences on
     * every call. Stereo mode splits r at its vertical centre and draws each pair of arrays in its
     * own half; classic mode draws one vertical line per point, otherwise a filled outline path.
     */
    public final void drawStereoWave(Canvas canvas, Rect r, float[] dPos, float[] dNeg, float[] envP, float[] envN, int count, float x0, int bgColor, int fgColor) {
        boolean classicWavform = SettingsHolder.instance.preferences.getBoolean("ClassicWavform", false);
        boolean showStereoWavform = SettingsHolder.instance.preferences.getBoolean("ShowStereoWavform", true);
        if (showStereoWavform) {
            stereoTopRect.set(r.left, r.top, r.right, r.centerY());
            stereoBottomRect.set(r.left, r.centerY(), r.right, r.bottom);
            if (classicWavform) {
                drawWaveLines(canvas, stereoTopRect, dPos, dNeg, count, x0, bgColor, fgColor);
                drawWaveLines(canvas, stereoBottomRect, envP, envN, count, x0, bgColor, fgColor);
            } else {
                drawWavePath(canvas, stereoTopRect, dPos, dNeg, count, x0, bgColor, fgColor);
                drawWavePath(canvas, stereoBottomRect, envP, envN, count, x0, bgColor, fgColor);
            }
            return;
        }

        // Mono view: fold both channels into one upper and one lower envelope.
        for (int k = 0; k < count; ++k) {
            // Mono fold, in place: the upper curve becomes the larger of the first pair's
            // magnitudes and the lower curve the more negative of the second pair, e.g. dPos 0.2,
            // dNeg -0.6 gives 0.6, and envP 0.7, envN -0.3 gives -0.7. The caller's arrays no
            // longer hold the raw peaks afterwards.
            dPos[k] = Math.max(dPos[k], Math.abs(dNeg[k]));
            envN[k] = Math.min(envN[k], -envP[k]);
        }
        if (classicWavform) {
            drawWaveLines(canvas, r, dPos, envN, count, x0, bgColor, fgColor);
        } else {
            drawWavePath(canvas, r, dPos, envN, count, x0, bgColor, fgColor);
        }
    }

    public final Path wavePath = new Path();

    /**
     * Builds one closed polygon: left to right along the upper curve at y - dPos*rh, down to the
     * centre line at the last point, then right to left along the lower curve at y - dNeg*rh. rh
     * is 95% of half the rect height, so a full-scale 1.0 stays 5% inside; with height 100, rh is
     * 47.5 and a peak of 0.5 sits 23.75 px above centre. With equal colors one fill-and-stroke
     * pass is drawn; otherwise a bg stroke is drawn first and the fg fill second, covering the
     * inner half of the outline.
     */
    public final void drawWavePath(Canvas canvas, Rect r, float[] dPos, float[] dNeg, int count, float x0, int bgColor, int fgColor) {
        wavePath.rewind();
        float y = r.centerY();
        wavePath.moveTo(x0, y);
        paint.setStrokeWidth(1.0f);
        float rh = 0.95f * ((float) r.height() / 2.0f);

        for (int k = 0; k < count; ++k) {
            wavePath.lineTo(x0 + (float) k * densityX, y - dPos[k] * rh);
        }
        wavePath.lineTo(x0 + (float) (count - 1) * densityX, y);
        for (int k = count - 1; k >= 0; --k) {
            wavePath.lineTo(x0 + (float) k * densityX, y - dNeg[k] * rh);
        }
        wavePath.close();
        if (bgColor == fgColor) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(bgColor);
            canvas.drawPath(wavePath, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(bgColor);
            canvas.drawPath(wavePath, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fgColor);
            canvas.drawPath(wavePath, paint);
        }
    }

    /**
     * Classic style: one vertical segment per point from y - upper to y - lower, stroked densityY
     * wide. Each side is forced at least 0.5 px from the centre line, so a silent point (0.0)
     * still shows a 1 px tick instead of disappearing.
     */
    public final void drawWaveLines(Canvas canvas, Rect r, float[] dPos, float[] dNeg, int count, float x0, int bgColor, int fgColor) {
        float y = r.centerY();
        float rh = 0.95f * ((float) r.height() / 2.0f);
        paint.setStrokeWidth(densityY);
        if (bgColor == fgColor) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(bgColor);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(bgColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fgColor);
        }

        // Each line needs four floats (x, y, x, y); when the buffer is too small it is replaced by
        // one of count*8 floats, twice the amount needed, so slightly larger later counts do not
        // reallocate again.
        int requiredLines = count;
        int requiredFloats = requiredLines * 4;
        if (lineVertices.length < requiredFloats) {
            lineVertices = new float[count * 8];
        }
        int idx = 0;
        for (int k = 0; k < count; ++k) {
            float upper = dPos[k] * rh;
            float lower = dNeg[k] * rh;
            float minHeight = 0.5f;
            upper = Math.max(minHeight, upper);
            lower = Math.min(-minHeight, lower);
            float px = x0 + (float) k * densityX;
            lineVertices[idx++] = px;
            lineVertices[idx++] = y - upper;
            lineVertices[idx++] = px;
            lineVertices[idx++] = y - lower;
        }
        // Only the idx floats written in this call are passed to drawLines; stale vertices beyond
        // idx from an earlier, longer draw are ignored.
        if (idx > 0) {
            canvas.drawLines(lineVertices, 0, idx, paint);
        }
    }

    /**
     * Scratch rects and paths reused by the draw methods; each is valid only within the method
     * that last set it, and drawTrack reuses clipRect for the volume-point rect too.
     */
    public final Rect visibleRect = new Rect();
    public final Rect trackAreaRect = new Rect();
    public final Rect lineRect = new Rect();
    public final Rect trackRect = new Rect();
    public final Rect clipRect = new Rect();
    public final Rect clipInnerRect = new Rect();
    public final Rect gainHandleRect = new Rect();
    public final Rect fadeInTrimRect = new Rect();
    public final Rect fadeOutTrimRect = new Rect();
    public final Rect fadeInHandleRect = new Rect();
    public final Rect fadeOutHandleRect = new Rect();
    public final Rect stereoTopRect = new Rect();
    public final Rect stereoBottomRect = new Rect();
    public final Rect crossfadeOutRect = new Rect();
    public final Rect crossfadeInRect = new Rect();
    public final Rect titleRect = new Rect();
    public final Path flagPath = new Path();

    /**
     * Visible area in content pixels: it starts at the vertical scroll offset and spans the view
     * size, so it lines up with row coordinates (trackIndex*trackPixHeight) once drawContent has
     * translated the canvas.
     */
    public final void updateVisibleRect() {
        int scrollY = getVerticalScrollOffsetPx();
        visibleRect.set(0, scrollY, getWidth(), scrollY + getHeight());
    }

    /**
     * The base class keeps the offset in dips; this converts it to pixels and rounds, so track
     * rows and the canvas translation use the same integer value.
     */
    private int getVerticalScrollOffsetPx() {
        return Math.round(dipToPx(getContentOffsetYDip()));
    }

    public final Rect markerRect = new Rect();
    public final Point wavOffset = new Point();
    public final ArrayList<Integer> drawTrackIndices = new ArrayList<>();
    /**
     * Left and right edges of the markers already drawn during one drawMarkers call, kept sorted
     * by left edge; both arrays grow together to max(n, twice the old size).
     */
    public int[] markerLefts = new int[256];
    public int[] markerRights = new int[256];

    /**
     * Draws markers in list order, so earlier markers take priority. Each icon spans from one
     * pixel left of its anchor to 2*markerPadding right of it and is culled when fully outside the
     * view width. The part of that span already covered by drawn icons is measured, and the marker
     * is skipped when 30% or less would stay visible. For example, with markerPadding 20 the span
     * is 41 px; if 30 px are covered, 11*10 = 110 <= 41*3 = 123, so the marker is skipped.
     */
    public final void drawMarkers(Canvas canvas, Rect rect, ArrayList<RMAudioClipMarkerInfo> list) {
        int n = list.size();
        if (markerLefts.length < n) {
            int newCap = Math.max(n, markerLefts.length * 2);
            markerLefts = new int[newCap];
            markerRights = new int[newCap];
        }
        int top = rect.centerY() - markerHalfHeight;
        int bottom = rect.centerY() + markerHalfHeight;
        float textWidth;
        float x;
        float y;
        int drawn = 0;
        int viewW = getWidth();
        for (int i = 0; i < n; ++i) {
            RMAudioClipMarkerInfo info = list.get(i);
            int px = timeToPxX(info.showDipX);
            int left = px - 1;
            int right = px + markerPadding * 2;
            if (right <= 0 || left >= viewW) continue;
            int iconWidth = Math.max(1, right - left);
            int overlap = 0;
            int intervalStart = 0;
            int intervalEnd = 0;
            boolean hasInterval = false;
            // Sum the width already covered by drawn markers (kept sorted by left edge).
            for (int j = 0; j < drawn; ++j) {
                // Because entries are sorted by left edge, the first entry whose left reaches this
                // icon's right edge ends the scan; right edges are not sorted, so entries ending
                // before this icon are merely passed over. Overlap pieces arrive in nondecreasing
                // start order and are merged into runs, so pieces covered by two drawn icons are
                // counted once.
                if (markerRights[j] <= left) continue;
                if (markerLefts[j] >= right) break;
                int overlapStart = Math.max(left, markerLefts[j]);
                int overlapEnd = Math.min(right, markerRights[j]);
                if (overlapEnd <= overlapStart) continue;
                if (!hasInterval) {
                    intervalStart = overlapStart;
                    intervalEnd = overlapEnd;
                    hasInterval = true;
                } else if (overlapStart <= intervalEnd) {
                    intervalEnd = Math.max(intervalEnd, overlapEnd);
                } else {
                    overlap += intervalEnd - intervalStart;
                    intervalStart = overlapStart;
                    intervalEnd = overlapEnd;
                }
            }
            if (hasInterval) {
                overlap += intervalEnd - intervalStart;
            }
            // The covered width can never exceed the icon span; clamping keeps visibleWidth
            // non-negative.
            int overlapClamped = Math.min(overlap, right - left);
            int visibleWidth = iconWidth - overlapClamped;
            // Skip markers that would be at most 30% visible.
            if (visibleWidth * 10 <= iconWidth * 3) {
                continue;
            }
            // Insertion step that keeps markerLefts sorted, shifting later entries right by one;
            // markerRights moves in step so each pair stays together.
            int insert = drawn;
            while (insert > 0 && markerLefts[insert - 1] > left) {
                markerLefts[insert] = markerLefts[insert - 1];
                markerRights[insert] = markerRights[insert - 1];
                insert--;
            }
            markerLefts[insert] = left;
            markerRights[insert] = right;

            ++drawn;
            markerRect.set(left, top, right, bottom);
            canvas.drawBitmap(redFlagBitmap, null, markerRect, paint);

            // The label is the marker's uIndex, centred horizontally on the icon, with its
            // baseline markerTextBaseline below the icon top.
            String markerLabel = String.valueOf(info.uIndex);
            textWidth = indexTextPaint.measureText(markerLabel);
            x = markerRect.left + (markerRect.width() - textWidth) / 2.0f;
            y = markerRect.top + markerTextBaseline;
            canvas.drawText(markerLabel, x, y, indexTextPaint);
        }
    }

    /**
     * Draws the volume envelope of one clip: a circle at each visible point and straight segments
     * between points. The list must be sorted by fVPPixPos (content dips), because both bounds are
     * found by binary search. Drawing is clipped to the overlap of drawRect, the clip's own extent
     * and the view width. A point's fHProgress maps from 10% above the rect bottom upward over 80%
     * of the height: with height 100 and bottom 200, 0 draws at y 190, 0.5 at 150 and 1 at 110.
     */
    public final void drawVolumePoints(Canvas canvas, WaveModel clip, Rect drawRect, ArrayList<RMVolPointDisInfo> list) {
        if (list == null || list.isEmpty()) return;
        int waveLeft = timeToPxX(clip.startOffset);
        int waveRight = timeToPxX(clip.endOffset);
        int waveTop = drawRect.top;
        int clipStart = Math.max(drawRect.left, waveLeft);
        int leftRelT = Math.max(0, clipStart);
        int topRelT = waveTop;
        int rightRelT = waveRight;
        int clipEnd = Math.min(rightRelT, getWidth());
        int rightRelB = Math.min(drawRect.right, clipEnd);
        int bottomRelT = drawRect.bottom;
        Rect volumeClipRect = this.volumeClipRect;
        volumeClipRect.set(leftRelT, topRelT, rightRelB, bottomRelT);
        if (volumeClipRect.width() <= 0 || volumeClipRect.height() <= 0) return;
        float center = (float) drawRect.height() * 0.1f;
        float amplitude = (float) drawRect.height() * 0.8f;
        float waveBottom = (float) drawRect.bottom - center;
        int lineColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_VP_HANDLE);
        paint.setColor(lineColor);
        int state = canvas.save();
        canvas.clipRect(volumeClipRect);
        try {
            // Turns the clip-rect edges back into content dips (pxToDip plus contentOffsetX) and
            // narrows them to the clip's start and end; an empty range returns at once, and the
            // finally block still restores the canvas and paint style.
            float wordMin = (float) Math.max((double) clip.startOffset, pxToDip((float) volumeClipRect.left) + getContentOffsetXDip());
            float wordMax = (float) Math.min((double) clip.endOffset, pxToDip((float) volumeClipRect.right) + getContentOffsetXDip());
            if (wordMax < wordMin) return;

            // Binary searches for the first point at or after wordMin and the first after wordMax.
            int min = 0;
            // Lower bound: min ends at the first point with position >= wordMin. Since + binds
            // tighter than >>>, the midpoint is (min + max0) >>> 1, which also stays correct if
            // the sum overflows int.
            int max0 = list.size();
            while (min < max0) {
                int curIndex = min + max0 >>> 1;
                if (list.get(curIndex).fVPPixPos < wordMin) {
                    min = curIndex + 1;
                    continue;
                }
                max0 = curIndex;
            }
            // Upper bound: max1 ends at the first point with position > wordMax, so [min, max1)
            // holds the points inside the window; positions 10, 20, 30, 40 with window 15..30 give
            // min 1 and max1 3, i.e. points 20 and 30.
            int max1 = 0;
            int min2 = list.size();
            while (max1 < min2) {
                int curIndex = max1 + min2 >>> 1;
                if (list.get(curIndex).fVPPixPos <= wordMax) {
                    max1 = curIndex + 1;
                    continue;
                }
                min2 = curIndex;
            }
            int preIndex = max1;

            paint.setStyle(Paint.Style.FILL);
            // Circles skip hidden points and points outside the clip, and a point closer than 6 dp
            // to the last drawn circle is skipped too; the comparison point only moves when a
            // circle is actually drawn, so a dense run keeps roughly one circle per 6 dp.
            boolean hasPreviousPoint = false;
            float previousX = 0.0f;
            float previousY = 0.0f;
            for (int i = min; i < preIndex; ++i) {
                RMVolPointDisInfo info = list.get(i);
                if (!info.visiable) continue;
                float pixPos = info.fVPPixPos;
                if (pixPos < clip.startOffset || pixPos > clip.endOffset) continue;
                float x = dipToViewX(pixPos);
                float y = waveBottom - info.fHProgress * amplitude;
                float dx = x - previousX;
                float dy = y - previousY;
                if (hasPreviousPoint && dx * dx + dy * dy < handleRadiusSquared) continue;
                canvas.drawCircle(x, y, handleRadius, paint);
                previousX = x;
                previousY = y;
                hasPreviousPoint = true;
            }

            // Segments start one point before min and run up to index max1, so the lines that
            // enter and leave the visible window are drawn; lastPointIndex is capped at size-1 so
            // list.get(i + 1) stays in range.
            int firstPointIndex = Math.max(0, min - 1);
            int lastPointIndex = Math.min(list.size() - 1, preIndex);
            PolylineBuilder polyline = polylineBuilder;
            polyline.count = 0;
            polyline.started = false;
            polyline.pending = false;
            // Each segment is cut to the visible window and its end values linearly interpolated:
            // a segment from 10 to 20 dips going 0 to 1, with wordMin 15, starts at percentage 0.5
            // and value 0.5. Segments whose end does not lie after their start are skipped, which
            // also avoids dividing by zero.
            for (int i = firstPointIndex; i < lastPointIndex; ++i) {
                RMVolPointDisInfo startPointInfo = list.get(i);
                RMVolPointDisInfo endPointInfo = list.get(i + 1);
                float startPos = startPointInfo.fVPPixPos;
                float endPos = endPointInfo.fVPPixPos;
                if (endPos <= startPos) continue;
                if (endPos < wordMin || startPos > wordMax) continue;
                float segmentStart = Math.max(startPos, wordMin);
                float segmentEnd = Math.min(endPos, wordMax);
                if (segmentEnd <= segmentStart) continue;
                float percentage0 = (segmentStart - startPos) / (endPos - startPos);
                float percentage1 = (segmentEnd - startPos) / (endPos - startPos);
                float value0 = startPointInfo.fHProgress + percentage0 * (endPointInfo.fHProgress - startPointInfo.fHProgress);
                float value1 = startPointInfo.fHProgress + percentage1 * (endPointInfo.fHProgress - startPointInfo.fHProgress);
                polyline.addPoint(dipToViewX(segmentStart), waveBottom - value0 * amplitude);
                polyline.addPoint(dipToViewX(segmentEnd), waveBottom - value1 * amplitude);
            }
            // flush completes the builder's pending output; at least four floats, one x,y pair at
            // each end, are needed before drawLines can draw a segment.
            polyline.flush();
            int pointCount = polyline.count;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(densityY);
            if (pointCount >= 4) {
                canvas.drawLines(polyline.points, 0, pointCount, paint);
            }
            return;
        }
        finally {
            // Restoring to the saved count removes the clip rect even on the early return above,
            // and the paint is left in FILL so later fills in drawTrack are not drawn as outlines.
            canvas.restoreToCount(state);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Returns the shared wavOffset instance, so a caller keeping it sees its values change on the
     * next call.
     */
    public Point getWavOffset() {
        int x = Math.round(dipToPx(getContentOffsetXDip()));
        int y = Math.round(dipToPx(getContentOffsetYDip()));
        wavOffset.set(x, y);
        return wavOffset;
    }

    /**
     * Must run before any draw, which is why every constructor calls it. It turns off the base
     * class's default background and scroll indicators, takes both densities from the display
     * metrics, converts the marker and handle sizes from dp/sp, and creates the anti-aliased
     * paints and the marker bitmap.
     */
    public final void initPaints(Context context) {
        this.setDrawDefaultContentBackground(false);
        this.setShowsHorizontalScrollIndicator(false);
        this.setShowsVerticalScrollIndicator(false);
        densityX = context.getResources().getDisplayMetrics().density;
        densityY = context.getResources().getDisplayMetrics().density;
        markerHalfHeight = DensityUtils.dpToPx(25.0f / 2.0f, context);
        markerPadding = DensityUtils.dpToPx(10.0f, context);
        markerTextBaseline = DensityUtils.spToPx(11.0f, context);
        // Handle circles have a 5 dp radius (10 dp diameter), while the spacing threshold below is
        // the square of a separate 6 dp size.
        handleRadius = (float) DensityUtils.dpToPx(10.0f, context) / 2.0f;
        float vpHandleSize = (float) DensityUtils.dpToPx(6.0f, context);
        handleRadiusSquared = vpHandleSize * vpHandleSize;
        paint = new Paint();
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeWidth(1.0f);
        float titleTextSize = DensityUtils.spToPx(12.0f, context);
        titleTextPaint = new TextPaint();
        titleTextPaint.setTextSize(titleTextSize);
        titleTextPaint.setAntiAlias(true);
        int titleTextColor = ContextCompat.getColor(getContext(), R.color.colorWhite);
        titleTextPaint.setColor(titleTextColor);
        float indexTextSize = DensityUtils.spToPx(8.0f, context);
        indexTextPaint = new TextPaint();
        indexTextPaint.setTextSize(indexTextSize);
        indexTextPaint.setAntiAlias(true);
        indexTextPaint.setColor(titleTextColor);
        // The redflag drawable is expected to be a BitmapDrawable; any other drawable type would
        // fail this cast.
        redFlagBitmap = ((BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.redflag)).getBitmap();
    }

    /**
     * Callers pass positions already divided by timePerPixel (content dips); the value goes
     * through contentDipToViewPx and is rounded to a whole view pixel.
     */
    public final int timeToPxX(double timeSec) {
        return Math.round(dipToViewX(timeSec));
    }

    /**
     * Converts a length in content dips to pixels; negative lengths clamp to 0, so a rect built
     * from it is empty rather than inverted.
     */
    public final int timeToPxLength(double durationSec) {
        return Math.max(0, Math.round(dipToPx(durationSec)));
    }

    public void setDelegate(TrackViewDelegate trackViewDelegate) {
        this.delegate = trackViewDelegate;
    }

    public TrackViewDelegate getDelegate() {
        return delegate;
    }

    /**
     * Index of the first row touching the visible area, floor(top / trackPixHeight), never below
     * 0; returns 0 while the row height is not yet known.
     */
    public int getDrawStartTrack() {
        updateVisibleRect();
        float trackH = trackPixHeight;
        if (trackH <= 0.f) return 0;
        return Math.max((int) (visibleRect.top / trackH), 0);
    }

    /**
     * Index of the last row touching the visible area, capped at the last track: with rows 100 px
     * high, visible bottom 450 and 3 tracks, min(4, 2) = 2. Returns 0 without a delegate or row
     * height.
     */
    public int getDrawEndTrack() {
        updateVisibleRect();
        float trackH = trackPixHeight;
        if (trackH <= 0.f) return 0;
        if (delegate == null) return 0;
        return Math.min((int) (visibleRect.bottom / trackH), ((MTTrackControl) ((TrackAdapter) delegate).trackControl).getTrackCnt() - 1);
    }

    /**
     * Fills the viewport, clamped so it never starts left of or above 0, with the track
     * background, repaints the active row in the highlight color, and draws a grid line along the
     * bottom of each visible row. The vertical time-grid lines are drawn at viewport.left plus
     * each offset from timeGrid and stop at the lower of the viewport bottom and the bottom of the
     * last track, so they do not run into empty space below the tracks.
     */
    public final void drawTrackBackground(Canvas canvas, Rect viewport,
                                          ArrayList<Integer> visibleTrackIndexes, int activeTrack) {
        Rect lineRect = this.lineRect;
        lineRect.set(viewport);
        lineRect.left = Math.max(0, lineRect.left);
        lineRect.top = Math.max(0, lineRect.top);

        paint.setColor(trackBgColor);
        canvas.drawRect(lineRect, paint);

        paint.setColor(gridColor);

        int lastRight = 0;
        for (int ti = 0; ti < visibleTrackIndexes.size(); ++ti) {
            int trackIndex = visibleTrackIndexes.get(ti);
            float a = trackPixHeight * (float) trackIndex;
            Rect trackRect = this.trackRect;
            trackRect.set(0, (int) a, getWidth(), (int) (a + trackPixHeight));

            if (trackIndex == activeTrack) {
                trackRect.left = Math.max(0, trackRect.left);
                paint.setColor(trackBgHighlightColor);
                canvas.drawRect(trackRect, paint);
                paint.setColor(gridColor);
            }

            lastRight = Math.max(trackRect.right, lastRight);
            canvas.drawLine((float) Math.max(0, trackRect.left), (float) trackRect.bottom, (float) trackRect.right, (float) trackRect.bottom, paint);
        }

        paint.setColor(gridVColor);
        if (delegate != null) {
            int trackCnt = ((MTTrackControl) ((TrackAdapter) delegate).trackControl).getTrackCnt();
            ArrayList<Float> grid = ((MTTrackControl) ((TrackAdapter) delegate).trackControl).timeLineView.getLineXs();
            if (grid != null) {
                float l = viewport.left;
                float t = viewport.top;
                float b = Math.min(viewport.bottom, (float) trackCnt * trackPixHeight);
                int gridN = grid.size();
                for (int gi = 0; gi < gridN; ++gi) {
                    Float line = grid.get(gi);
                    canvas.drawLine(l + line, t, l + line, b, paint);
                }
            }
        }
    }

    /**
     * Colors the waveform by whether the track is active and the clip selected, unpacks the clip's
     * peaks into the shared scratch arrays and draws them from the clip's drawStart. Background
     * and foreground are the same color, so the path or lines are drawn in one pass.
     */
    public final void drawClipWave(Canvas canvas, WaveModel clip, Rect rect, Boolean isActiveTrack) {
        int bgColor = ContextCompat.getColor(getContext(),
                isActiveTrack ?
                        (clip.active ? R.color.RMSTUDIO_OBJWAV_HL : R.color.RMSTUDIO_OBJWAV) :
                        (clip.active ? R.color.RMSTUDIO_OBJWAV_MUTE_HL : R.color.RMSTUDIO_OBJWAV_MUTE));
        paint.setColor(bgColor);
        int points = clip.sampleCount;
        short[] bins = clip.buffer;

        int actualPoints = points;
        float dPos[] = peaksPos, dNeg[] = peaksNeg;
        float envPosArr[] = envPos, envNegArr[] = envNeg;
        splitSamples(dPos, dNeg, envPosArr, envNegArr, actualPoints, bins);
        int count = clip.sampleCount;
        float x0 = dipToViewX(clip.startTime);
        drawStereoWave(canvas, rect, dPos, dNeg, envPosArr, envNegArr, count, x0, bgColor, bgColor);
    }

    /**
     * Draws one track row: builds WaveModel entries for the models overlapping the current
     * page, then for each clip draws its box, waveform, markers, border, crossfade, title,
     * handles, volume points and flags, returns the infos to their pool, and finally draws the
     * live recording clip if it belongs to this track. The row rect is in content coordinates, so
     * drawContent must already have translated the canvas.
     */
    public final void drawTrack(Canvas canvas, int trackIndex, boolean isActiveTrack) {
        float trackH = trackPixHeight;
        if (trackH <= 0.0f) return;

        float trackY = trackH * trackIndex;
        Rect trackRect = this.trackRect;
        trackRect.set(0, (int) trackY, getWidth(), (int) (trackY + trackPixHeight));

        // Collect the clips of this track that intersect the visible page.
        ArrayList<WaveModel> clipsWaveInOneTrack = clipInfos;
        MTTrackControl clipListControl = (MTTrackControl) ((TrackAdapter) delegate).trackControl;
        int objWav = 0;
        if (clipsWaveInOneTrack != null) {
            clipsWaveInOneTrack.clear();
            RMPrj project = EZAudioCutMTAPP.instance.editState.project;
            if (project != null) {
                int trackCnt = clipListControl.getTrackCnt();
                if (trackIndex >= 0 && trackIndex < trackCnt) {
                    RMAudioModel[] models = project.getAudioInPageRangeWithTrack(trackIndex);
                    if (models != null) {
                        long pageBegin = clipListControl.getPageBegin();
                        long pageRange = clipListControl.getPageRange();
                        // Models ending before the page start are skipped, and the loop stops at
                        // the first model that begins at or after the page end; that stop relies
                        // on the models being ordered by beginPos.
                        for (RMAudioModel model : models) {
                            if (model.endPos >= pageBegin) {
                                if (model.beginPos >= pageBegin + pageRange) {
                                    break;
                                }
                                WaveModel info = EZAudioCutMTAPP.instance.editState.getExporter().buildClip(model, clipListControl.secondsPerDip, true);
                                if (info != null) {
                                    clipsWaveInOneTrack.add(info);
                                }
                            }
                        }
                        // The model array goes back to its recycle pool once the infos are built;
                        // the infos keep what drawing needs, so the models are not used after this
                        // line.
                        RMAudioModel.pushListToRecycle(models);
                        objWav = clipsWaveInOneTrack.size();
                    }
                }
            }
        }

        Rect clipRect = this.clipRect;
        Rect oobjaw = this.clipInnerRect;
        if (objWav > 0) {

            for (WaveModel clip : clipsWaveInOneTrack) {
                // The clip rect spans drawStart for drawCount content dips over the full row;
                // clips narrower than one pixel get no box, waveform, title or handles, though
                // volume points and flags below are still handled.
                int left = timeToPxX(clip.startTime);
                int width = timeToPxLength(clip.sampleCount);
                clipRect.set(left,
                        trackRect.top,
                        left + width,
                        trackRect.top + trackRect.height());

                if ((double) clipRect.width() >= 1.0) {
                    int color = ContextCompat.getColor(getContext(),
                            isActiveTrack ?
                                    (clip.active ? R.color.RMSTUDIO_OBJBG_HL : R.color.RMSTUDIO_OBJBG) :
                                    (clip.active ? R.color.RMSTUDIO_OBJBG_MUTE_HL : R.color.RMSTUDIO_OBJBG_MUTE)
                    );
                    int borderColor = ContextCompat.getColor(getContext(),
                            clip.active ? R.color.RMSTUDIO_OBJWAV_BROADER_HL : R.color.RMSTUDIO_OBJWAV_BROADER);
                    paint.setColor(color);
                    oobjaw.set(clipRect);
                    // The inner box is inset 1 dp at top and bottom so the borders of clips in
                    // adjacent rows do not merge; waveform, markers and crossfade are drawn
                    // against this inner box.
                    int oobjawMargin = DensityUtils.dpToPx(1.0f, getContext());
                    oobjaw.top += oobjawMargin;
                    oobjaw.bottom -= oobjawMargin;
                    canvas.drawRect(oobjaw, paint);

                    drawClipWave(canvas, clip, oobjaw, isActiveTrack);

                    // -- Marker drawing --
                    if (clip.active && MTTrackWavView.this.delegate != null && redFlagBitmap != null) {
                        // Clip markers are drawn only for the selected clip and only when
                        // EnableShowMarker is on (default true); the finally block returns the
                        // marker objects to ListRecycler even when drawing throws.
                        boolean enableShowMarker = SettingsHolder.instance.preferences.getBoolean("EnableShowMarker", true);
                        if (enableShowMarker) {
                            ArrayList<RMAudioClipMarkerInfo> markerInfos = this.markerInfos;
                            markerInfos.clear();
                            try {
                                TrackAdapter delegate = (TrackAdapter) MTTrackWavView.this.delegate;
                                MTTrackControl control = (MTTrackControl) delegate.trackControl;

                                int markerCount = control.collectMarkers(markerInfos, clip.trackIndex, clip.audioIndex);
                                if (markerCount > 0 && !markerInfos.isEmpty()) {
                                    drawMarkers(canvas, oobjaw, markerInfos);
                                }
                            } finally {
                                RMUtils.recycleMarkers(markerInfos);
                                markerInfos.clear();
                            }
                        }
                    }

                    paint.setColor(borderColor);
                    paint.setStrokeWidth(densityY);
                    // Four separate lines draw the border so it uses the stroke width just set
                    // instead of the style left on the paint.
                    canvas.drawLine((float) oobjaw.left, (float) oobjaw.top, (float) oobjaw.right, (float) oobjaw.top, paint);
                    canvas.drawLine((float) oobjaw.right, (float) oobjaw.top, (float) oobjaw.right, (float) oobjaw.bottom, paint);
                    canvas.drawLine((float) oobjaw.right, (float) oobjaw.bottom, (float) oobjaw.left, (float) oobjaw.bottom, paint);
                    canvas.drawLine((float) oobjaw.left, (float) oobjaw.bottom, (float) oobjaw.left, (float) oobjaw.top, paint);

                    // ---------------  Draw crossfade if any ---------------
                    if (clip.fadeInOverlapped) {
                        // A crossfade is drawn from the clip at clipIndex and the one at clipIndex
                        // - 1, and only when the range from beginPos to beginPos + fadeInLen of
                        // the first overlaps the page. Buffers come from CrossfadeBufferPool or
                        // are created with 20480 shorts per side, enough for 5120 points of four
                        // values.
                        PcmBlock xfadeBuffer;
                        MTTrackControl trackControl = (MTTrackControl) ((TrackAdapter) delegate).trackControl;

                        RMPrj project = EZAudioCutMTAPP.instance.editState.project;
                        if (project == null) {
                            xfadeBuffer = null;
                        } else {
                            RMAudioModel clipLeft = project.getTrackAudio(clip.trackIndex, clip.audioIndex);
                            RMAudioModel clipRight = project.getTrackAudio(clip.trackIndex, clip.audioIndex - 1);

                            WaveformRenderer audioRenderer = EZAudioCutMTAPP.instance.editState.getExporter();
                            float secondsPerPixel = trackControl.secondsPerDip;
                            RMPrj prj = audioRenderer.project;
                            long pageBegin = prj.getCurUnitPos();
                            long pageRange = prj.getPageRange();
                            long xfadeBegin = clipLeft.beginPos;
                            long xfadeEnd = clipLeft.fadeInLen + xfadeBegin;
                            if (xfadeEnd > pageBegin && xfadeBegin < pageBegin + pageRange) {
                                ArrayList<PcmBlock> pool = WaveModelListHolder.list;
                                if (pool.size() > 0) {
                                    xfadeBuffer = pool.get(0);
                                    pool.remove(0);
                                } else {
                                    xfadeBuffer = new PcmBlock();
                                    xfadeBuffer.leftSamples = new short[20480];
                                    xfadeBuffer.rightSamples = new short[20480];
                                }
                                // The drawn range is widened one pixel step before the page start
                                // and two after its end, clamped to the crossfade range, so the
                                // crossfade stays covered at the page edges. Example: timePerPixel
                                // 100, pageBegin 1050 and crossfade beginning at 0 give (10 - 1) *
                                // 100 = 900.
                                long xfadeBeginDrawT = xfadeBegin;
                                if (xfadeBegin < pageBegin)
                                    xfadeBeginDrawT = Math.max((long) (((long) (pageBegin / secondsPerPixel) - 1L) * secondsPerPixel), xfadeBegin);
                                long xfadeEndDrawT = xfadeEnd;
                                if (xfadeEnd > pageBegin + pageRange) {
                                    xfadeEndDrawT = Math.min((long) (((long) ((pageBegin + pageRange) / secondsPerPixel) + 2L) * secondsPerPixel), xfadeEnd);
                                }

                                long sampleCount = xfadeEndDrawT - xfadeBeginDrawT;

                                // startDip and count express the drawn range in points of
                                // timePerPixel units; count is also the number of peaks requested
                                // from renderPeaks for each side.
                                xfadeBuffer.frameOffset = (int) (xfadeBeginDrawT / secondsPerPixel);
                                xfadeBuffer.frameCount = (int) (sampleCount / secondsPerPixel);

                                // Each side is rendered from its own model, with the read position
                                // measured from that model's beginPos; inCount and outCount
                                // receive how many points each render produced.
                                long samplePos = xfadeBeginDrawT - clipLeft.beginPos;
                                xfadeBuffer.readIndex = audioRenderer.decodeStreams(xfadeBuffer.leftSamples,
                                        xfadeBuffer.frameCount, secondsPerPixel, samplePos,
                                        clipLeft.streams);
                                xfadeBuffer.writeIndex = audioRenderer.decodeStreams(xfadeBuffer.rightSamples,
                                        xfadeBuffer.frameCount, secondsPerPixel,
                                        xfadeBeginDrawT - clipRight.beginPos,
                                        clipRight.streams);

                                // The volume-point positions passed below also add each model's
                                // lTrimLen to the offset from its beginPos.
                                long desiredSampleCount = xfadeBeginDrawT - clipLeft.beginPos;
                                desiredSampleCount += clipLeft.lTrimLen;
                                long desiredSampleCount2 = xfadeBeginDrawT - clipRight.beginPos;
                                desiredSampleCount2 = desiredSampleCount2 + clipRight.lTrimLen;
                                audioRenderer.fillVolumeEnvelope(xfadeBuffer.leftSamples, xfadeBuffer.readIndex, clipLeft, desiredSampleCount, secondsPerPixel);
                                audioRenderer.fillVolumeEnvelope(xfadeBuffer.rightSamples, xfadeBuffer.writeIndex, clipRight, desiredSampleCount2, secondsPerPixel);

                                audioRenderer.applyVolumePan(xfadeBuffer.leftSamples, xfadeBuffer.readIndex, clipLeft);
                                audioRenderer.applyVolumePan(xfadeBuffer.rightSamples, xfadeBuffer.writeIndex, clipRight);

                                // Linear crossfade: the outgoing wave ramps down while the incoming one ramps up.
                                double step = 1.0 / ((xfadeEnd - xfadeBegin) / secondsPerPixel);
                                // step is the ramp change per point over the whole crossfade, and
                                // when the drawn range starts inside the crossfade both ramps
                                // start part way. Example: a 1000-unit crossfade at timePerPixel
                                // 100 is 10 points, so step is 0.1; drawing from 300 units in
                                // starts the outgoing gain at 0.7 and the incoming gain at 0.3.
                                double outgoing =
                                        xfadeBeginDrawT != xfadeBegin ? 1.0 - (xfadeBeginDrawT - xfadeBegin) / secondsPerPixel * step : 1.0;

                                // All four interleaved values of a point are scaled by the same
                                // gain; the cast back to short truncates toward zero.
                                for (int i = 0; i < xfadeBuffer.writeIndex; ++i) {
                                    xfadeBuffer.rightSamples[i * 4 + 0] = (short) ((double) xfadeBuffer.rightSamples[i * 4 + 0] * outgoing);
                                    xfadeBuffer.rightSamples[i * 4 + 1] = (short) ((double) xfadeBuffer.rightSamples[i * 4 + 1] * outgoing);
                                    xfadeBuffer.rightSamples[i * 4 + 2] = (short) ((double) xfadeBuffer.rightSamples[i * 4 + 2] * outgoing);
                                    xfadeBuffer.rightSamples[i * 4 + 3] = (short) ((double) xfadeBuffer.rightSamples[i * 4 + 3] * outgoing);
                                    outgoing -= step;
                                }

                                double incoming =
                                        xfadeBeginDrawT != xfadeBegin ? (xfadeBeginDrawT - xfadeBegin) / secondsPerPixel * step : 0.0;

                                for (int i = 0; i < xfadeBuffer.readIndex; ++i) {
                                    xfadeBuffer.leftSamples[i * 4 + 0] = (short) ((double) xfadeBuffer.leftSamples[i * 4 + 0] * incoming);
                                    xfadeBuffer.leftSamples[i * 4 + 1] = (short) ((double) xfadeBuffer.leftSamples[i * 4 + 1] * incoming);
                                    xfadeBuffer.leftSamples[i * 4 + 2] = (short) ((double) xfadeBuffer.leftSamples[i * 4 + 2] * incoming);
                                    xfadeBuffer.leftSamples[i * 4 + 3] = (short) ((double) xfadeBuffer.leftSamples[i * 4 + 3] * incoming);
                                    incoming += step;
                                }
                            } else {
                                xfadeBuffer = null;
                            }
                            // Both models are returned to their pool whether or not the crossfade
                            // overlapped the page.
                            RMAudioModel.recycle(clipLeft);
                            RMAudioModel.recycle(clipRight);
                        }

                        // ---------------  Draw crossfade-----------------
                        if (xfadeBuffer != null) {
                            // Nothing is drawn for clips of two points or fewer, but the buffer is
                            // still returned to the pool below.
                            if (clip.sampleCount > 2) {
                                int l = this.timeToPxX(xfadeBuffer.frameOffset);
                                int width2 = this.timeToPxLength(xfadeBuffer.frameCount);

                                int t = oobjaw.top;
                                int b = oobjaw.bottom;
                                Rect crossfadeRegion = this.crossfadeOutRect;
                                crossfadeRegion.set(l, t, l + width2, b);
                                int crossfadeBGColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_OBJWAV_CROSSFADEOUT_BG);
                                paint.setColor(crossfadeBGColor);
                                canvas.drawRect(crossfadeRegion, paint);

                                MTTrackControl zoomControl = (MTTrackControl) ((TrackAdapter) delegate).trackControl;
                                RM64UIScrollView scrollView = zoomControl.trackWavView;
                                // With the scroll view idle the crossfade waves are always drawn;
                                // while it is touched, dragged, zoomed, decelerating or still
                                // scrolling, crossfades wider than 150 points are skipped and a
                                // redraw is posted 100 ms later, so the waves appear once motion
                                // stops.
                                if (!scrollView.touchActive && !scrollView.dragging && !Boolean.TRUE.equals(zoomControl.zooming)
                                        && !scrollView.animationPending && scrollView.scroller.isFinished()) {
                                    crossfadeDeferred = false;
                                } else {
                                    crossfadeDeferred = xfadeBuffer.frameCount > 150;
                                }
                                if (!crossfadeDeferred) {
                                    this.crossfadeInRect.set(oobjaw);

                                    int crossfadeInBorderColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_OBJWAV_CROSSFADEIN_BROADER);
                                    int crossfadeInColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_OBJWAV_CROSSFADEIN);

                                    paint.setStrokeWidth(DensityUtils.dpToPx(0.6f, this.getContext()));

                                    paint.setColor(crossfadeInColor);

                                    {
                                        // Each side is split again right before drawing because
                                        // both blocks share the same peak arrays, and
                                        // drawStereoWave may fold them in place; drawing the
                                        // second side overwrites the first side's unpacked data.
                                        int numPoints = xfadeBuffer.frameCount;
                                        short[] audioLeft = xfadeBuffer.leftSamples;
                                        float[] dPos = peaksPos, dNeg = peaksNeg;
                                        float[] envPosArr = envPos, envNegArr = envNeg;
                                        splitSamples(dPos, dNeg, envPosArr, envNegArr, numPoints, audioLeft);
                                        int count = xfadeBuffer.frameCount;
                                        float x0 = dipToViewX(xfadeBuffer.frameOffset);
                                        drawStereoWave(canvas, crossfadeInRect, dPos, dNeg, envPosArr, envNegArr, count, x0, crossfadeInBorderColor, crossfadeInColor);
                                    }
                                    {
                                        int numPoints = xfadeBuffer.frameCount;
                                        short[] audioRight = xfadeBuffer.rightSamples;
                                        float[] dPos2 = peaksPos, dNeg2 = peaksNeg;
                                        float[] envPosArr2 = envPos, envNegArr2 = envNeg;
                                        splitSamples(dPos2, dNeg2, envPosArr2, envNegArr2, numPoints, audioRight);
                                        int count2 = xfadeBuffer.frameCount;
                                        float x2 = dipToViewX(xfadeBuffer.frameOffset);
                                        drawStereoWave(canvas, crossfadeInRect, dPos2, dNeg2, envPosArr2, envNegArr2, count2, x2, crossfadeInBorderColor, crossfadeInColor);
                                    }
                                    // The stroke width goes back to 1 after the 0.6 dp outline
                                    // used by the crossfade waves.
                                    paint.setStrokeWidth(1.0F);
                                } else {
                                    postInvalidateDelayed(100L);
                                }
                            }

                            ArrayList<PcmBlock> pool = WaveModelListHolder.list;

                            // At most 8 buffers are kept in the pool; any more are dropped and
                            // left to the garbage collector.
                            if (pool.size() < 8)
                                pool.add(xfadeBuffer);
                        }
                    }


                    paint.setColor(color);

                    // A title is drawn only for clips of at least 20 points with a non-empty
                    // title. Its left edge is 20 dp inside the clip start but never left of the
                    // view, so it stays readable when the clip is scrolled partly off; the width
                    // left for text also loses another 20 dp. Example at density 2: a clip from
                    // -100 to 300 px gives left max(-60, 0) = 0, right 300 and 260 px available.
                    if (clip.sampleCount >= 20 && !TextUtils.isEmpty(clip.name)) {
                        float textMarginDip = DensityUtils.dpToPx(20.0f, getContext());
                        float clipLeftX = dipToViewX(clip.startOffset);
                        float clipRightX = dipToViewX(clip.endOffset);
                        float contentLeftX = Math.max(clipLeftX + textMarginDip, 0.0f);
                        float contentRightX = Math.min(clipRightX, (float) getWidth());
                        float availableWidth = contentRightX - contentLeftX - textMarginDip;

                        if (availableWidth > 0.0f) {
                            Rect titleRect = this.titleRect;
                            titleRect.set(
                                    Math.round(contentLeftX),
                                    oobjaw.top,
                                    Math.round(contentRightX),
                                    oobjaw.top + DensityUtils.dpToPx(12.0f, getContext()));
                            // The title is cut with an ellipsis at the end to fit the available
                            // width, and drawn with its baseline 12 dp below the inner box top.
                            CharSequence ellipsizedTitle = TextUtils.ellipsize(clip.name, titleTextPaint, availableWidth, TextUtils.TruncateAt.END);
                            float baseline = DensityUtils.dpToPx(12.0f, getContext());
                            canvas.drawText(ellipsizedTitle, 0, ellipsizedTitle.length(), titleRect.left, titleRect.top + baseline, titleTextPaint);
                        }
                    }

                    // Handles are 14 dp squares. The trim squares sit at the bottom corners (at
                    // clipStart and one dip before clipEnd), and the fade handles along the top
                    // start at fadeInEnd going right and end one dip before fadeOutStart going
                    // left. fadeInRectBottom is the top edge of the bottom squares: two 1 dp
                    // borders plus one square above the row bottom.
                    if (clip.active) {
                        int fadeInRectBorderWidth = DensityUtils.dpToPx(1.0f, getContext());
                        int fadeInRectSize = DensityUtils.dpToPx(14.0f, getContext());
                        int fadeInRectTop = trackRect.top + fadeInRectBorderWidth * 2;
                        int fadeInRectBottom = trackRect.bottom - fadeInRectBorderWidth * 2 - fadeInRectSize;

                        int fadeInLeft = this.timeToPxX(clip.startOffset);
                        Rect fadeInTrimRect = this.fadeInTrimRect;
                        fadeInTrimRect.set(fadeInLeft, fadeInRectBottom, fadeInLeft + fadeInRectSize, fadeInRectBottom + fadeInRectSize);

                        int fadeOutRight = this.timeToPxX(clip.endOffset - 1.0f);
                        Rect fadeOutTrimRect = this.fadeOutTrimRect;
                        fadeOutTrimRect.set(fadeOutRight - fadeInRectSize, fadeInRectBottom, fadeOutRight, fadeInRectBottom + fadeInRectSize);

                        int fadeInControlLeft = this.timeToPxX(clip.fadeInEnd);
                        Rect fadeInHandleRect = this.fadeInHandleRect;
                        fadeInHandleRect.set(fadeInControlLeft, fadeInRectTop, fadeInControlLeft + fadeInRectSize, fadeInRectTop + fadeInRectSize);

                        int fadeOutControlLeft = this.timeToPxX(clip.fadeOutStart - 1.0f);
                        int fadeOutLeft = fadeOutControlLeft - fadeInRectSize;
                        Rect fadeOutHandleRect = this.fadeOutHandleRect;
                        fadeOutHandleRect.set(fadeOutLeft, fadeInRectTop, fadeOutControlLeft, fadeInRectTop + fadeInRectSize);

                        int fadeLineColor = this.fadeLineColor;
                        paint.setColor(fadeLineColor);

                        boolean enableMTFadeAdjust = SettingsHolder.instance.preferences.getBoolean("EnableMTFadeAdjust", true);
                        // Fade handles appear only with EnableMTFadeAdjust on (default true) and
                        // only when they intersect the row.
                        if (enableMTFadeAdjust &&
                                trackRect.intersects(fadeInHandleRect.left, fadeInHandleRect.top, fadeInHandleRect.right, fadeInHandleRect.bottom)) {
                            canvas.drawRect(fadeInHandleRect, paint);
                        }

                        if (enableMTFadeAdjust &&
                                trackRect.intersects(fadeOutHandleRect.left, fadeOutHandleRect.top, fadeOutHandleRect.right, fadeOutHandleRect.bottom)) {
                            canvas.drawRect(fadeOutHandleRect, paint);
                        }

                        // Fade lines appear only when at least one fade is longer than 0.01 dip:
                        // from the in-trim corner up to the fade-in handle at a quarter of the box
                        // height, across to the fade-out handle, and down to the out-trim corner.
                        // When the handles cross, both move to their midpoint, e.g. 200 and 180
                        // both become 190.
                        if (enableMTFadeAdjust && (Math.abs(clip.fadeInEnd - clip.startOffset) > 0.01 || Math.abs(clip.fadeOutStart - clip.endOffset) > 0.01)) {
                            float fadeInHandleCenterX = (float) fadeInHandleRect.left;
                            float fadeOutHandleCenterX = (float) fadeOutHandleRect.right;
                            if (fadeOutHandleCenterX < fadeInHandleCenterX) {
                                float pullback = (fadeInHandleCenterX - fadeOutHandleCenterX) / 2.0F;
                                fadeInHandleCenterX -= pullback;
                                fadeOutHandleCenterX += pullback;
                            }

                            paint.setStrokeWidth(densityY);
                            canvas.drawLine((float) fadeInTrimRect.left, (float) fadeInTrimRect.top,
                                    fadeInHandleCenterX, (float) (oobjaw.height() / 4 + oobjaw.top), paint);
                            canvas.drawLine(fadeInHandleCenterX, (float) (oobjaw.height() / 4 + oobjaw.top), fadeOutHandleCenterX, (float) (oobjaw.height() / 4 + oobjaw.top), paint);
                            if (!clip.fadeOutOverlapped) {
                                canvas.drawLine(fadeOutHandleCenterX, (float) (oobjaw.height() / 4 + oobjaw.top), (float) fadeOutTrimRect.right, (float) fadeOutTrimRect.top, paint);
                            }
                        }

                        // When the in-trim square fully contains the out-trim square, neither trim
                        // square is drawn; otherwise each is drawn red while its trim is active
                        // and in the fade-line color when not.
                        boolean isThereTrimOverlap = fadeInTrimRect.contains(fadeOutTrimRect);
                        boolean enableMTTrimAdjust = SettingsHolder.instance.preferences.getBoolean("EnableMTTrimAdjust", true);
                        if (!isThereTrimOverlap) {
                            boolean trimInEnabled = clip.leftTrimmed;
                            boolean trimOutEnabled = clip.rightTrimmed;

                            if (enableMTTrimAdjust && trackRect.intersects(fadeInTrimRect.left, fadeInTrimRect.top, fadeInTrimRect.right, fadeInTrimRect.bottom)) {
                                int trimInColor = ContextCompat.getColor(getContext(),
                                        trimInEnabled ? R.color.RMSTUDIO_RED : R.color.RMSTUDIO_FADE_LINE);
                                paint.setColor(trimInColor);
                                canvas.drawRect(fadeInTrimRect, paint);
                            }

                            if (enableMTTrimAdjust && trackRect.intersects(fadeOutTrimRect.left, fadeOutTrimRect.top, fadeOutTrimRect.right, fadeOutTrimRect.bottom) && !clip.fadeOutOverlapped) {
                                int trimOutColor = ContextCompat.getColor(getContext(),
                                        trimOutEnabled ? R.color.RMSTUDIO_RED : R.color.RMSTUDIO_FADE_LINE);
                                paint.setColor(trimOutColor);
                                canvas.drawRect(fadeOutTrimRect, paint);
                            }
                        }

                        // The gain handle is centred on the middle of the drawn range and
                        // vertically in the row; for a crossfaded clip it moves right by half of
                        // the distance from drawStart to fadeInEnd. It is drawn for every selected
                        // clip, with no preference check.
                        int crossfadeOffsetPx = 0;
                        if (clip.fadeInOverlapped) {
                            double crossfadeDurationSec = (clip.fadeInEnd - clip.startTime) / 2.0;
                            crossfadeOffsetPx = this.timeToPxLength(crossfadeDurationSec);
                        }

                        int gainHandleSize = DensityUtils.dpToPx(14.0f, this.getContext());
                        double clipMidPlayTime = clip.sampleCount / 2.0 + clip.startTime;
                        int gainHandleCenterX = this.timeToPxX(clipMidPlayTime) + crossfadeOffsetPx;
                        int gainHandleLeft = gainHandleCenterX - (gainHandleSize / 2);
                        int gainHandleTop = trackRect.bottom - trackRect.height() / 2 - (gainHandleSize / 2);

                        Rect gainHandleRect = this.gainHandleRect;
                        gainHandleRect.set(gainHandleLeft, gainHandleTop, gainHandleLeft + gainHandleSize, gainHandleTop + gainHandleSize);

                        int gainHandleColor = ContextCompat.getColor(this.getContext(), R.color.RMSTUDIO_OBJWAV_GAIN_HANDLE);
                        paint.setColor(gainHandleColor);
                        canvas.drawRect(gainHandleRect, paint);
                    }
                }

                // Volume points need EnableMTVPLineAdjust, which defaults to false. The list is
                // recycled before being filled and again in finally, so point objects are never
                // held across frames.
                if (clip.active && MTTrackWavView.this.delegate != null
                        && SettingsHolder.instance.preferences.getBoolean("EnableMTVPLineAdjust", false)) {
                    int pointW = this.timeToPxX(clip.startTime);
                    int pointL = this.timeToPxLength(clip.sampleCount);
                    int pointT = trackRect.top;

                    Rect pointRect = this.clipRect;
                    pointRect.set(pointW, pointT, pointW + pointL, pointT + trackRect.height());
                    if ((double) pointRect.width() >= 1.0) {
                        ArrayList<RMVolPointDisInfo> volPoints = MTTrackWavView.this.volumePoints;
                        VolumePointRecycler.recycle(volPoints);
                        int num = clip.collectVolumePoints(volPoints);
                        if (num > 0) {
                            try {
                                drawVolumePoints(canvas, clip, pointRect, volPoints);
                            } finally {
                                VolumePointRecycler.recycle(volPoints);
                            }
                        }
                    }
                }

                // ---------------  Drawing flags ---------------
                if (MTTrackWavView.this.delegate != null && clip.active) {
                    // Flag times are divided by timePerPixel into content dips, then drawn as
                    // yellow downward triangles 14 dp wide and 11 dp tall, 1 dp below the row top;
                    // only flags inside the clip and near the view are drawn, and each is clipped
                    // to the visible part of the clip so triangles at the clip edges are cut off.
                    ArrayList<Float> ipos = MTTrackWavView.this.flagPositions;
                    ipos.clear();
                    try {
                        MTTrackControl flagControl = (MTTrackControl) ((TrackAdapter) MTTrackWavView.this.delegate).trackControl;
                        RMPrj project = EZAudioCutMTAPP.instance.editState.project;
                        int trackCnt;
                        long[] flagTimes;
                        int n;
                        if (project != null && (trackCnt = flagControl.getTrackCnt()) > 0 && trackIndex < trackCnt
                                && (flagTimes = project.getCutPoints(trackIndex, clip.audioIndex)) != null) {
                            for (long flagTime : flagTimes) {
                                ipos.add(Float.valueOf(flagTime / flagControl.secondsPerDip));
                            }
                            n = flagTimes.length;
                        } else {
                            n = 0;
                        }
                        if (n > 0 && !ipos.isEmpty()) {
                            float markRadius = DensityUtils.dpToPx(14.0f, MTTrackWavView.this.getContext()) / 2.0f;
                            float top = (float) trackRect.top + DensityUtils.dpToPx(1.0f, MTTrackWavView.this.getContext());
                            float bottom = top + DensityUtils.dpToPx(11.0f, MTTrackWavView.this.getContext());
                            float clipL = 0.0f;
                            float clipR = (float) canvas.getWidth();
                            float dPix = MTTrackWavView.this.dipToViewX(clip.startOffset);
                            float dPix1 = MTTrackWavView.this.dipToViewX(clip.endOffset);
                            // Flags are handled only when the clip has positive width, its right
                            // edge is not left of the view, and its left edge is not past the
                            // canvas width.
                            if (dPix1 > dPix && dPix1 >= 0.0f && dPix <= clipR) {
                                float visL = Math.max(clipL, dPix);
                                float visR = Math.min(clipR, dPix1);
                                int size = ipos.size();
                                float lastPx = Float.NEGATIVE_INFINITY;

                                for (int i = 0; i < size; i++) {
                                    Float flagProgress = ipos.get(i);
                                    if (flagProgress == null) continue;
                                    float flagX = MTTrackWavView.this.dipToViewX(flagProgress);
                                    if (flagX < dPix) continue;
                                    if (flagX > dPix1) continue;
                                    if (flagX + markRadius < 0.0f) continue;
                                    if (flagX - markRadius > clipR) continue;

                                    // Skip flags that would sit within 3 px of the previous one.
                                    if (Math.abs(flagX - lastPx) >= 3.0f) {
                                        Path flagPath = MTTrackWavView.this.flagPath;
                                        flagPath.rewind();
                                        flagPath.moveTo(flagX - markRadius, top);
                                        flagPath.lineTo(flagX + markRadius, top);
                                        flagPath.lineTo(flagX, bottom);
                                        flagPath.close();

                                        MTTrackWavView.this.paint.setStyle(Paint.Style.FILL);

                                        int flagColor = Color.rgb(255, 214, 0);
                                        MTTrackWavView.this.paint.setColor(flagColor);

                                        int c = canvas.save();
                                        canvas.clipRect(visL, (float) trackRect.top,
                                                visR, (float) trackRect.bottom);
                                        canvas.drawPath(flagPath, MTTrackWavView.this.paint);
                                        canvas.restoreToCount(c);

                                        lastPx = flagX;
                                    }
                                }
                            }
                        }
                    } finally {
                        ipos.clear();
                    }
                }

            }

            // The infos built for this track go back to ClipInfoPool only after every clip has
            // been drawn, and the list is cleared so the next track starts empty.
            for (int k = 0; k < clipsWaveInOneTrack.size(); ++k)
                WaveModelPool.release(clipsWaveInOneTrack.get(k));

            clipsWaveInOneTrack.clear();
        }


        // ---------------  Draw recording clip ---------------
        WaveModel clipRecord = null;
        MTTrackControl trackControl = (MTTrackControl) ((TrackAdapter) MTTrackWavView.this.delegate).trackControl;
        RecordInputInfo t;
        // The recording clip is drawn only while recording and only on the track of the record
        // selection. Its drawn range is the part of the recording inside the page, in timePerPixel
        // points, capped at 4096 points. Example: timePerPixel 100, recording from 500 for 3000,
        // page 1000 to 3000: drawn from 1000 to 3000, so drawStart 10 and drawCount 20.
        if (trackControl.inRecord
                && (t = EZAudioCutMTAPP.instance.editState.recordInfo) != null && t.extraData != null
                && t.trackIndex == trackIndex) {
            long xOffset = trackControl.getPageBegin();
            long pageWidth = trackControl.getPageRange();
            clipRecord = WaveModelPool.acquire();

            clipRecord.trackIndex = trackIndex;
            long recBeginT = t.recordStartFrame;
            long recEndT = recBeginT + t.extraData.recordedSamples;
            long recBeginDrawXPos = Math.max(recBeginT, xOffset);
            long recBeginDrawDXPos = Math.min(recEndT, xOffset + pageWidth);
            clipRecord.startTime = (int) (recBeginDrawXPos / trackControl.secondsPerDip);
            clipRecord.sampleCount = (int) ((recBeginDrawDXPos - recBeginDrawXPos) / trackControl.secondsPerDip);
            clipRecord.active = Boolean.FALSE;
            clipRecord.startOffset = (float) t.recordStartFrame / trackControl.secondsPerDip;
            clipRecord.endOffset = (float) t.extraData.recordedSamples / trackControl.secondsPerDip + (float) t.recordStartFrame / trackControl.secondsPerDip;
            clipRecord.fadeInEnd = clipRecord.startOffset;

            clipRecord.sampleCount = Math.min(clipRecord.sampleCount, 4096);

            int numReadPoints = 0;
            if (t.extraData.waveform == null) {
                numReadPoints = 0;
            } else {
                // The sample cache lock is held while readPeaks fills the shared byte buffer; the
                // read starts at the offset of the drawn range from the recording start.
                ReentrantLock lock = t.extraData.lock;
                lock.lock();
                numReadPoints = t.extraData.waveform.read(t.extraData.readBuffer, clipRecord.sampleCount, recBeginDrawXPos - t.recordStartFrame, (double) trackControl.secondsPerDip);
                lock.unlock();
                // Little-endian 16-bit peaks, four values per point.
                byte[] buffer = t.extraData.readBuffer;
                // Each point read is 8 bytes, so numReadPoints * 8 / 2 shorts are unpacked, four
                // per point, matching the layout splitSamples expects; byte i*2 supplies the low 8
                // bits and byte i*2+1 the high 8 bits.
                for (int i = 0; i < numReadPoints * 8 / 2; ++i) {
                    short leftShort = (short) ((((short) (buffer[i * 2 + 1] << 8)) & 0xFF00) | ((short) (buffer[i * 2] & 0xFF)));
                    clipRecord.buffer[i] = leftShort;
                }
            }

            // drawCount becomes the number of points actually read, so with no reader it is 0, the
            // width below is 0 and the recording box is not drawn.
            clipRecord.sampleCount = numReadPoints;
        }

        if (clipRecord != null) {
            int recClipW = this.timeToPxX(clipRecord.startTime);
            int recClipL = this.timeToPxLength(clipRecord.sampleCount);
            // The recording box uses the recording background and a 3 dp inset, but its waveform
            // spans the whole row rect and always uses the active-track colors.
            clipRect.set(recClipW, trackRect.top, recClipW + recClipL, trackRect.bottom);
            if ((double) clipRect.width() >= 1.0) {
                int color = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_RECOBJBG);
                int borderColor = ContextCompat.getColor(getContext(),
                        clipRecord.active ? R.color.RMSTUDIO_OBJWAV_BROADER_HL : R.color.RMSTUDIO_OBJWAV_BROADER);
                paint.setColor(color);
                oobjaw.set(clipRect);
                int oobjawMargin = DensityUtils.dpToPx(3.0f, getContext());
                oobjaw.top += oobjawMargin;
                oobjaw.bottom -= oobjawMargin;
                canvas.drawRect(oobjaw, paint);

                drawClipWave(canvas, clipRecord, trackRect, true);

                paint.setColor(borderColor);
                canvas.drawLine((float) oobjaw.left, (float) oobjaw.top, (float) oobjaw.right, (float) oobjaw.top, paint);
                canvas.drawLine((float) oobjaw.right, (float) oobjaw.top, (float) oobjaw.right, (float) oobjaw.bottom, paint);
                canvas.drawLine((float) oobjaw.right, (float) oobjaw.bottom, (float) oobjaw.left, (float) oobjaw.bottom, paint);
                canvas.drawLine((float) oobjaw.left, (float) oobjaw.bottom, (float) oobjaw.left, (float) oobjaw.top, paint);
            }

            // ---------------  Draw markers for recording clip ---------------
            if (MTTrackWavView.this.delegate != null && redFlagBitmap != null) {
                // The recording clip shows the track's markers (getTrackMarkers), not clip
                // markers, positioned against the full row; they are drawn even when the box
                // itself was too narrow, then recycled in finally.
                ArrayList<RMAudioClipMarkerInfo> markerInfosTrack = this.markerInfosTrack;
                markerInfosTrack.clear();
                try {
                    int markerCount = ((TrackAdapter) MTTrackWavView.this.delegate).getTrackMarkers(clipRecord.trackIndex, markerInfosTrack);
                    if (markerCount > 0 && !markerInfosTrack.isEmpty()) {
                        drawMarkers(canvas, trackRect, markerInfosTrack);
                    }
                } finally {
                    RMUtils.recycleMarkers(markerInfosTrack);
                    markerInfosTrack.clear();
                }
            }

            // The pooled recording info is returned only after its markers are drawn, since they
            // read its trackIndex.
            WaveModelPool.release(clipRecord);
        }
    }

    /**
     * Places the cursor at (head - pageBegin) / timePerPixel * density pixels, i.e. relative to
     * the page start: head 5000, pageBegin 3000, timePerPixel 100 and density 2 give 40 px. If
     * timePerPixel is 0 or negative the cursor stays at x 0. A NaN result instead uses the
     * absolute head position in dips converted to pixels, minus the horizontal content offset.
     */
    public final void drawHeadCursor(Canvas canvas, Rect viewport) {
        if (delegate == null) return;
        MTTrackControl trackControl = (MTTrackControl) ((TrackAdapter) delegate).trackControl;
        long headCursorPos = trackControl.getHeadCursorPos();
        double midCursorPx = 0.0;
        if (!(trackControl.secondsPerDip <= 0.0f)) {
            long cursorDiff = headCursorPos - trackControl.getPageBegin();
            midCursorPx = (double) cursorDiff / (double) trackControl.secondsPerDip * (double) DensityUtils.getDensity(trackControl.getContext());
        }
        float cursorX = 0.0f;
        if (Double.isNaN(midCursorPx)) {
            MTTrackControl trackControl2 = (MTTrackControl) ((TrackAdapter) delegate).trackControl;
            long headPos = trackControl2.getHeadCursorPos();
            cursorX = DensityUtils.dpToPx((float) headPos / trackControl2.secondsPerDip, trackControl2.getContext()) + -dipToPx(getContentOffsetXDip());
        } else {
            cursorX += (float) midCursorPx;
        }
        float lineX = cursorX;
        int color = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_HEADCURSOR_COLOR);
        paint.setColor(color);
        float cursorWidth = DensityUtils.dpToPx(2.0f, getContext());
        // The cursor is stroked 2 dp wide over the full viewport height, and the width is reset to
        // 1 afterwards for the next user of the shared paint.
        paint.setStrokeWidth(cursorWidth);
        canvas.drawLine(lineX, (float) viewport.top, lineX, (float) viewport.bottom, paint);
        paint.setStrokeWidth(1.0f);
    }

    /**
     * Converts the control's snap position to content dips and draws a 2 dp line at it across the
     * viewport, only while snapping is enabled on the track control.
     */
    public final void drawSnapLine(Canvas canvas, Rect viewport) {
        if (delegate == null) return;
        TrackAdapter delegate = (TrackAdapter) this.delegate;
        float[] snapTimeHolder = this.snapTimeHolder;
        boolean hasSnapTime = false;
        if (snapTimeHolder != null) {
            MTTrackControl trackControl = (MTTrackControl) delegate.trackControl;
            snapTimeHolder[0] = trackControl.snapPos / trackControl.secondsPerDip;
            hasSnapTime = trackControl.snapEnabled;
        }

        if (!hasSnapTime) return;

        float lineX = dipToViewX(snapTimeHolder[0]);
        int color = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_TRACK_SNAP_LINE);
        paint.setColor(color);
        float cursorWidth = DensityUtils.dpToPx(2.0f, getContext());
        paint.setStrokeWidth(cursorWidth);
        canvas.drawLine(lineX, (float) viewport.top, lineX, (float) viewport.bottom, paint);
        paint.setStrokeWidth(1.0f);
    }

    @Override
    public final void drawContent(Canvas canvas) {
        Rect viewport = trackAreaRect;
        if (delegate != null) {
            trackCount = ((MTTrackControl) ((TrackAdapter) delegate).trackControl).getTrackCnt();
            MTTrackControl trackControl = (MTTrackControl) ((TrackAdapter) delegate).trackControl;
            trackPixHeight = trackControl.getTrackPixHeight();
            ((MTTrackControl) ((TrackAdapter) delegate).trackControl).getPanAddHeight();
            updateVisibleRect();
            ArrayList<Integer> visibleTrackIndexes = this.drawTrackIndices;
            visibleTrackIndexes.clear();
            float rowH = trackPixHeight;
            Rect viewRect = this.visibleRect;
            if (!(rowH <= 0.0f) && trackCount > 0) {
                int firstTrack = Math.max(0, (int) Math.floor((double) ((float) viewRect.top / rowH)));
                int lastTrack = Math.min(trackCount - 1, (int) Math.floor((double) ((float) Math.max(viewRect.top, viewRect.bottom - 1) / trackPixHeight)));
                for (int trackIndex = firstTrack; trackIndex <= lastTrack; ++trackIndex) {
                    visibleTrackIndexes.add(trackIndex);
                }
            }

            if (visibleTrackIndexes.isEmpty()) {
                return;
            }

            int saveCount = canvas.save();
            float waveTop = -(float) getVerticalScrollOffsetPx();
            canvas.translate(0.0F, waveTop);
            try {
                // Backgrounds are drawn for all visible rows before any clips, so a row's
                // background never covers content from the row above.
                drawTrackBackground(canvas, viewRect, visibleTrackIndexes, ((MTTrackControl) ((TrackAdapter) delegate).trackControl).getActiveTrack());
                for (int sti : visibleTrackIndexes) {
                    MTTrackControl trackControl2 = (MTTrackControl) ((TrackAdapter) delegate).trackControl;
                    boolean isActiveTrack = (trackControl2.getActiveTrack() == sti);
                    drawTrack(canvas, sti, isActiveTrack);
                }
                // The viewport bottom is cut to the bottom of the last track so the head cursor
                // and snap line stop there instead of running through empty space.
                viewport.set(viewRect);
                viewport.bottom = (int) Math.min((float) viewport.bottom, (float) trackCount * trackPixHeight);
                drawHeadCursor(canvas, viewport);
                // -- Snap line --
                drawSnapLine(canvas, viewport);

            } finally {
                // Restoring the saved count undoes the translation even if a draw step throws.
                canvas.restoreToCount(saveCount);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (delegate != null) {
            trackCount = ((MTTrackControl) ((TrackAdapter) delegate).trackControl).getTrackCnt();
            MTTrackControl trackControl = (MTTrackControl) ((TrackAdapter) delegate).trackControl;
            trackPixHeight = trackControl.getTrackPixHeight();
            ((MTTrackControl) ((TrackAdapter) delegate).trackControl).getPanAddHeight();
        }
        int desiredW = View.MeasureSpec.getSize(widthMeasureSpec);
        int desiredH = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(desiredW, desiredH);
    }

    /**
     * Every constructor calls initPaints right after the superclass constructor, so the paints,
     * sizes and marker bitmap exist before the first draw.
     */
    public MTTrackWavView(Context context) {
        super(context);
        initPaints(context);
    }

    public MTTrackWavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public MTTrackWavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }
}
