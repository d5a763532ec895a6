/*
 * Reduces a stream of x,y samples to line segments for drawing. Samples whose x shares the same
 * unit cell, floor(x), are merged into that cell's first, lowest, highest and last points.
 * addSample feeds cells and closes the previous cell when x moves on; callers must call
 * flushSegment once more after the last sample. Points are chained, so each segment in points
 * starts where the previous one ended.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

public final class PointSampler {
    public int cellIndex;
    public boolean hasLast;
    public boolean inSegment;
    public float lastAddedX;
    public float lastAddedY;
    public float firstX, firstY, lastX, lastY;
    public float minYX, minY, maxYX, maxY;
    public int sampleCount, minYIndex, maxYIndex;

    /**
     * Holds pointCount floats as x1,y1,x2,y2 groups and doubles in size until four more fit.
     */
    public float[] points = new float[128];
    public int pointCount;

    public final void addSample(float x, float y) {
        // NaN or infinite samples are dropped without ending the current cell.
        if (!Float.isFinite(x) || !Float.isFinite(y)) return;
        int cellIndex = (int) Math.floor((double) x);
        if (!inSegment) {
            startSegment(x, y, cellIndex);
            return;
        }

        if (this.cellIndex == cellIndex) {
            // The first sample of a cell has index 0, so the indices record whether the minimum or
            // the maximum came first.
            int sampleCount = ++this.sampleCount;
            lastX = x;
            lastY = y;
            if (y < minY) {
                minYX = x;
                minY = y;
                minYIndex = sampleCount;
            }
            if (y > maxY) {
                maxYX = x;
                maxY = y;
                maxYIndex = sampleCount;
            }
            return;
        }

        flushSegment();
        startSegment(x, y, cellIndex);
    }

    public final void appendPoint(float x, float y) {
        // A point within 0.0001 of the previous one on both axes is skipped, and the very first
        // point only becomes the start of the next segment.
        if (hasLast && Math.abs(lastAddedX - x) < 0.0001f && Math.abs(lastAddedY - y) < 0.0001f) return;
        if (hasLast) {
            int needed = pointCount + 4;
            if (needed > points.length) {
                int newSz = points.length;
                while (newSz < needed) newSz *= 2;
                float[] grown = new float[newSz];
                System.arraycopy(points, 0, grown, 0, pointCount);
                points = grown;
            }
            points[pointCount++] = lastAddedX;
            points[pointCount++] = lastAddedY;
            points[pointCount++] = x;
            points[pointCount++] = y;
        } else {
            hasLast = true;
        }
        lastAddedX = x;
        lastAddedY = y;
    }

    public final void startSegment(float x, float y, int cellIndex) {
        inSegment = true;
        this.cellIndex = cellIndex;
        firstX = x; firstY = y;
        lastX = x; lastY = y;
        minYX = x; minY = y;
        maxYX = x; maxY = y;
        sampleCount = 0;
        minYIndex = 0;
        maxYIndex = 0;
    }

    public final void flushSegment() {
        if (!inSegment) return;
        appendPoint(firstX, firstY);
        // Example: cell 3 with samples (3.1,5), (3.4,1), (3.8,9) and (3.9,4) has minimum index 1
        // and maximum index 2, so the path runs 5, 1, 9, 4; on a tie the minimum goes first.
        if (minYIndex <= maxYIndex) {
            appendPoint(minYX, minY);
            appendPoint(maxYX, maxY);
        } else {
            appendPoint(maxYX, maxY);
            appendPoint(minYX, minY);
        }
        appendPoint(lastX, lastY);
        inSegment = false;
    }
}
