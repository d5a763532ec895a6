package tracktouch;

import android.graphics.Point;

/**
 * What a touch on the multi-track view hit: row (track), clipIdx, the part type (1 none, 2 clip
 * body, 3/4 left/right edge, 5/6 fade in/out, 7 gain handle, 8 volume point), the content point of
 * the down and, for type 8, the volume point's index.
 */
public final class TouchHitInfo {
    public final int kind;
    public int row;
    public int clipIdx;
    public int type = 1;
    public Point point;
    public int volPointIdx = -1;

    public TouchHitInfo(int kind) {
        this.kind = kind;
    }
}
