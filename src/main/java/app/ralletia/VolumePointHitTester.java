/*
 * Turns a touch on a track view into an integer hit code and finds the volume point under a touch,
 * if there is one. hitTest checks regions in priority order: selection cursors, playhead, fade
 * handle, then the fade frames. It returns 1 when nothing specific is hit. hitTestCursor chooses
 * between the start and end cursors, and findVolumePoint scans point info for a square around each
 * point. Sizes are given in dp and converted to pixels through DensityUtils with the stored
 * context.
 */
package app.ralletia;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import com.midatia.core.RMVolPointDisInfo;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackControl;

import java.util.ArrayList;

import audio.waveform.WaveModel;
import ads.dynamite.DensityUtils;
import trackcontrol.TrackController;

/**
 * 音量点命中检测器
 */
public final class VolumePointHitTester {
    public final TrackController track;
    public final Context context;
    public final ArrayList volumePoints = new ArrayList<>();

    public VolumePointHitTester(TrackController track, Context context) {
        this.track = track;
        this.context = context;
    }

    /**
     * 根据触摸点返回触摸类型
     */
    public final int hitTest(int x, int y, WaveModel wave) {
        TrackController track = this.track;
        // This is the only path that returns 0.
        if (track == null) {
            return 0;
        }

        // 轨道高度
        int trackHeight = (track != null) ? ((STTrackControl) track.trackControl).trackView.getHeight() : 0;
        // Side length of the square fade frames tested below, anchored at the top of the track.
        int rs = DensityUtils.dpToPx(40.0F, context);

        // The range picker only moves the selection ends; a touch anywhere else draws a new
        // selection (11).
        if (((STTrackControl) track.trackControl).rangeSelectionMode) {
            int stateCursor = hitTestCursor(new Point(x, y));
            return stateCursor != 1 ? stateCursor : 11;
        }

        // An inactive wave skips every check below and returns 1.
        if (wave.active) {
            int stateCursor = hitTestCursor(new Point(x, y));
            if (stateCursor != 1) {
                return stateCursor;
            }

            // 判断是否命中播放头
            Point pos = new Point(x, y);
            if (track != null) {
                int cursorRadius = DensityUtils.dpToPx(30.0F, context);
                STTrackControl control = (STTrackControl) track.trackControl;
                long headCursorPos = control.getHeadCursorPos();
                Context controlContext = control.getContext();
                // The playhead's x is its sample position divided by samplesPerPixel, then
                // converted from dp to px. A touch strictly within 30 dp on either side returns 8.
                // Example: at density 2 with the head at 200 px, x from 141 to 259 hits.
                float headX = DensityUtils.dpToPx(headCursorPos / control.samplesPerPixel, controlContext);
                int posX = pos.x;
                int headPixel = (int) headX;
                int headRadius = Math.abs(cursorRadius);
                if (posX > headPixel - headRadius && posX < headPixel + headRadius) {
                    return 8;
                }
            }

            // Half the fade-in span is added to the handle's centre only when fade-in overlaps.
            // The 34 dp square is centred vertically. Example: track height 200 px and 34 dp = 68
            // px give top 66 and bottom 134.
            int cs = wave.fadeInOverlapped.booleanValue() ? (int) ((wave.fadeInEnd - wave.startTime) / 2.0F) : 0;
            int clickRadius = DensityUtils.dpToPx(34.0F, context);
            int fadeCenter = DensityUtils.dpToPx(cs + wave.startTime + (int) (wave.sampleCount / 2.0), context);
            int halfClick = clickRadius / 2;
            int fadeLeft = fadeCenter - halfClick;
            int fadeTop = trackHeight / 2 - halfClick;
            Rect fadeRect = new Rect(fadeLeft, fadeTop, fadeLeft + clickRadius, clickRadius + fadeTop);
            if (fadeRect.contains(x, y)) {
                return 4;
            }

            int divXl = DensityUtils.dpToPx(wave.fadeInEnd, context);
            int halfRs = rs / 2;
            int leftStart = divXl - halfRs;
            Rect leftFrameRect = new Rect(leftStart, 0, leftStart + rs, rs);
            if (leftFrameRect.left < 0) {
                //防止超出左边边界
                leftFrameRect.left = 0;
            }

            int rightStart = DensityUtils.dpToPx(wave.fadeOutStart, context) - halfRs;
            Rect rightFrameRect = new Rect(rightStart, 0, rightStart + rs, rs);
            if (rightFrameRect.right > DensityUtils.dpToPx(wave.endOffset, context)) {
                //防止超出右边边界
                rightFrameRect.left -= rightFrameRect.right - DensityUtils.dpToPx(wave.endOffset, context);
            }

            // Where both frames overlap, the longer fade wins. When fade-in is longer, the left
            // frame (2) is tested first. Otherwise the right frame (3) is tested first. A
            // right-frame hit counts only when fadeOutOverlapped is false.
            if (wave.fadeInLen > wave.fadeOutLen) {
                if (leftFrameRect.contains(x, y)) {
                    return 2;
                }
                if (!rightFrameRect.contains(x, y) || wave.fadeOutOverlapped) {
                    return 1;
                }
            } else if (!rightFrameRect.contains(x, y) || wave.fadeOutOverlapped) {
                if (leftFrameRect.contains(x, y)) {
                    return 2;
                }
                return 1;
            }

            return 3;
        }

        return 1;
    }

    /**
     * Only x is used. The result is 1 unless x lies strictly within 30 dp of the start or end
     * cursor. Then it returns 9 left of the midpoint between the cursors (left of start when the
     * cursors coincide) and 10 otherwise. Example at density 1: start 100, end 300, x 290 is near
     * end, and 290 is past the midpoint 200, so the result is 10.
     */
    public final int hitTestCursor(Point pos) {
        TrackController track = this.track;
        if (track != null) {
            // 判断是否命中起点或终点游标
            int rs = DensityUtils.dpToPx(30.0F, context);
            float xStartPos = track.getStartX();
            float xEndPos = track.getEndX();
            int startX = pos.x;
            int startPixel = (int) xStartPos;
            int startRadius = Math.abs(rs);
            if (startX <= startPixel - startRadius || startX >= startPixel + startRadius) {
                int endX = pos.x;
                int endPixel = (int) xEndPos;
                int endRadius = Math.abs(rs);
                if (endX <= endPixel - endRadius || endX >= endPixel + endRadius) {
                    return 1;
                }
            }

            int posX = pos.x;
            if (xStartPos == xEndPos ? posX < xStartPos : posX < (xEndPos - xStartPos) / 2.0F + xStartPos) {
                return 9;
            }
            return 10;
        }
        return 1;
    }

    // 所有音量点
    public final TaggedHolder findVolumePoint(Point pos, ArrayList prev) {
        TrackController track = this.track;
        int trackHeight;
        if (track != null) {
            trackHeight = ((STTrackControl) track.trackControl).trackView.getHeight();
        } else {
            trackHeight = 0;
        }
        int base;
        if (track != null) {
            base = (int) (((STTrackControl) track.trackControl).trackView.getHeight() * 0.1);
        } else {
            base = 0;
        }
        // Points sit in the band between two 10% margins: fHProgress 0 lies at height minus the
        // margin and 1 at the margin. Example: height 200 gives base 20, size 160 and y 180, so
        // progress 0.5 is centred at 100.
        float size = trackHeight - base * 2;
        float y = trackHeight - base;
        int radiusPx = DensityUtils.dpToPx(22.0F, context);// 音量点周围的命中范围
        int count = prev.size();

        // Returns the first point whose 44 dp square (22 dp on each side) contains the touch, so
        // the earlier entry wins where squares overlap. Returns null when none match.
        for (int i = 0; i < count; i++) {
            RMVolPointDisInfo info = (RMVolPointDisInfo) prev.get(i);
            int left = DensityUtils.dpToPx(info.fVPPixPos, context) - radiusPx;
            int top = (int) (y - info.fHProgress * size - radiusPx);
            int side = radiusPx * 2;
            Rect trackRect = new Rect(left, top, left + side, side + top);
            if (!trackRect.contains(pos.x, pos.y)) {
                continue;
            }
            DensityUtils.dpToPx(info.fVPPixPos, context);
            // The boolean constructor leaves payload empty, so the hit info is attached right
            // after.
            TaggedHolder tag = new TaggedHolder(1, false);
            tag.payload = info;
            return tag;
        }
        return null;
    }

}
