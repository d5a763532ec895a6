package com.midatia.ezaudiocut_mt_android.ui.common;

/**
 * Growing buffer of line segment endpoints for Canvas.drawLines: points are added in pairs (start,
 * end), two floats each, and count is the number of floats used. hasPending is true while a start
 * point waits for its end; finish drops such an unpaired point. hasPrevious is true once any
 * point was added. The owner resets count and both flags before reuse.
 */
public final class LineBuffer {
    public float[] points = new float[256];
    public int count;
    public boolean hasPrevious;
    public boolean hasPending;

    public void add(float x, float y) {
        if (count + 2 > points.length) {
            float[] grown = new float[Math.max(points.length * 2, count + 2)];
            System.arraycopy(points, 0, grown, 0, count);
            points = grown;
        }
        points[count++] = x;
        points[count++] = y;
        hasPending = !hasPending;
        hasPrevious = true;
    }

    public void finish() {
        if (hasPending) {
            count -= 2;
            hasPending = false;
        }
    }
}
