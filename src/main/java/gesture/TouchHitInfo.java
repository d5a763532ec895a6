package gesture;

import android.graphics.Point;

/**
 * What a touch on the single-track view hit: the kind of handle or area in type (2 fade-in
 * handle, 3 fade-out handle, 4 gain handle, 5 volume point, 8 head cursor, 9 selection start,
 * 10 selection end, 11 selection area, 1 nothing), the clip it belongs to, the volume point index
 * for type 5, and the down point in wave coordinates.
 */
public final class TouchHitInfo {
    public Point point;
    public int trackIndex;
    public int objIndex;
    public int type;
    public int volPointIndex;
}
