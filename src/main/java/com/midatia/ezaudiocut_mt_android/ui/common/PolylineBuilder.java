package com.midatia.ezaudiocut_mt_android.ui.common;

/**
 * Collects a polyline as line segments for Canvas.drawLines: each added point after the first is
 * joined to the previous one, giving four floats (x0, y0, x1, y1) per segment in points, count of
 * which are used. A point equal to the previous one adds nothing, so segments that share an end
 * are joined without a zero-length piece. started says a first point is held; pending says the
 * last point has not yet ended a segment. The caller resets count, started and pending before
 * reuse, and calls flush when done.
 */
public final class PolylineBuilder {
    public float[] points = new float[256];
    public int count;
    public boolean started;
    public boolean pending;
    public float lastX;
    public float lastY;

    public void addPoint(float x, float y) {
        if (started) {
            if (x == lastX && y == lastY) {
                return;
            }
            if (count + 4 > points.length) {
                float[] grown = new float[Math.max(points.length * 2, count + 4)];
                System.arraycopy(points, 0, grown, 0, count);
                points = grown;
            }
            points[count++] = lastX;
            points[count++] = lastY;
            points[count++] = x;
            points[count++] = y;
            pending = false;
        } else {
            started = true;
            pending = true;
        }
        lastX = x;
        lastY = y;
    }

    /** Ends the polyline: a lone point that never ended a segment is dropped. */
    public void flush() {
        pending = false;
        started = false;
    }
}
