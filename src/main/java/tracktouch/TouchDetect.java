package tracktouch;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;

import audio.waveform.WaveModel;

import com.midatia.core.RMVolPointDisInfo;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import java.util.ArrayList;

import tracks.TrackAdapter;

/**
 * Hit tester of the multi-track view: finds which part of a clip a touch in content pixels falls
 * on, with the same handle geometry MTTrackWavView draws (14 dp squares: trim squares at the bottom
 * corners, fade handles at the top at the fade ends, the gain handle in the middle of the row;
 * handles only on an active clip), and which volume point lies under a touch. adapter is the
 * TrackAdapter the touch code keeps its drag data on.
 */
public final class TouchDetect {
    public final TrackAdapter adapter;
    public final Context context;
    /** Scratch list of the touched clip's volume points, refilled for each touch. */
    public final ArrayList volList = new ArrayList();

    public TouchDetect(TrackAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    private float density() {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Returns 1 for no hit, 3/4 for the left/right trim square, 5/6 for the fade-in/fade-out
     * handle, 7 for the gain handle and 2 for the clip body. x and y are content pixels, row the
     * track, trackH the row height in pixels; model positions are content dips.
     */
    public int hitTest(int x, int y, int row, int trackH, WaveModel model) {
        if (model == null) return 1;
        float d = density();
        int left = Math.round(model.startOffset * d);
        int right = Math.round(model.endOffset * d);
        if (x < left || x > right) return 1;
        int top = row * trackH;
        int bottom = top + trackH;
        if (Boolean.TRUE.equals(model.active)) {
            SharedPreferences prefs = SettingsHolder.instance.preferences;
            int border = Math.round(d);
            int size = Math.round(14.0f * d);
            int handleTop = top + border * 2;
            int trimTop = bottom - border * 2 - size;
            if (prefs.getBoolean("EnableMTTrimAdjust", true)) {
                if (new Rect(left, trimTop, left + size, trimTop + size).contains(x, y)) return 3;
                int outRight = Math.round((model.endOffset - 1.0f) * d);
                if (new Rect(outRight - size, trimTop, outRight, trimTop + size).contains(x, y)) return 4;
            }
            if (prefs.getBoolean("EnableMTFadeAdjust", true)) {
                int inLeft = Math.round(model.fadeInEnd * d);
                if (new Rect(inLeft, handleTop, inLeft + size, handleTop + size).contains(x, y)) return 5;
                int outLeft = Math.round((model.fadeOutStart - 1.0f) * d);
                if (new Rect(outLeft - size, handleTop, outLeft, handleTop + size).contains(x, y)) return 6;
            }
            int cross = Boolean.TRUE.equals(model.fadeInOverlapped) ? Math.round((model.fadeInEnd - model.startTime) / 2.0f * d) : 0;
            int centerX = Math.round((model.sampleCount / 2.0f + model.startTime) * d) + cross;
            int gainTop = bottom - trackH / 2 - size / 2;
            if (new Rect(centerX - size / 2, gainTop, centerX - size / 2 + size, gainTop + size).contains(x, y)) return 7;
        }
        return 2;
    }

    /**
     * Returns the visible volume point of row nearest to point within 12 dp, or null. Points sit
     * at fVPPixPos dips across and fHProgress of the row height up from its bottom.
     */
    public RMVolPointDisInfo findVolPoint(int row, Point point, ArrayList list) {
        if (list == null || point == null) return null;
        float d = density();
        float trackH = ((com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl) adapter.trackControl).getTrackPixHeight();
        float bottom = (row + 1) * trackH;
        float radius = 12.0f * d;
        RMVolPointDisInfo best = null;
        float bestDist = radius * radius;
        for (Object o : list) {
            RMVolPointDisInfo info = (RMVolPointDisInfo) o;
            if (!info.visiable) continue;
            float dx = info.fVPPixPos * d - point.x;
            float dy = bottom - info.fHProgress * trackH - point.y;
            float dist = dx * dx + dy * dy;
            if (dist <= bestDist) {
                bestDist = dist;
                best = info;
            }
        }
        return best;
    }
}
