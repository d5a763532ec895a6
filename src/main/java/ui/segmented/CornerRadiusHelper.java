/*
 * Chooses the eight corner radii for one segment of a SegmentedGroup from the segment's position
 * and the group's orientation. All six candidate arrays are built once in the constructor, and
 * getCornerRadii returns one of them and caches that choice by child count and index. The returned
 * arrays are shared instances, not copies.
 */
package ui.segmented;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import info.hoang8f.android.segmented.SegmentedGroup;

public final class CornerRadiusHelper {

    public final SegmentedGroup group;

    public final float[] firstHorizontal;
    public final float[] lastHorizontal;
    public final float[] middle;
    public final float[] single;
    public final float[] firstVertical;
    public final float[] lastVertical;

    public float[] currentRadii;
    public int lastChildCount = -1;
    public int lastIndex = -1;

    public CornerRadiusHelper(SegmentedGroup group, float cornerRadius) {
        this.group = group;

        // Corners meant to look square get 0.1dp instead of zero.
        final float nearZeroRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                0.1f,
                group.getResources().getDisplayMetrics());

        // Each array holds four corner pairs; for each orientation the first and last arrays round
        // opposite halves, so only the outer ends of the strip are rounded.
        firstHorizontal = new float[]{cornerRadius, cornerRadius, nearZeroRadius, nearZeroRadius, nearZeroRadius, nearZeroRadius, cornerRadius, cornerRadius};
        lastHorizontal = new float[]{nearZeroRadius, nearZeroRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, nearZeroRadius, nearZeroRadius};
        middle = new float[]{nearZeroRadius, nearZeroRadius, nearZeroRadius, nearZeroRadius, nearZeroRadius, nearZeroRadius, nearZeroRadius, nearZeroRadius};
        single = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        firstVertical = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, nearZeroRadius, nearZeroRadius, nearZeroRadius, nearZeroRadius};
        lastVertical = new float[]{nearZeroRadius, nearZeroRadius, nearZeroRadius, nearZeroRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
    }

    public float[] getCornerRadii(View child) {
        final int count = group.getChildCount();
        // A view that is not in the group gets index -1.
        final int index = group.indexOfChild(child);
        // One cache entry serves every child, so calls for different children in turn recompute
        // each time.
        final boolean hasChanged = lastChildCount != count || lastIndex != index;

        if (hasChanged) {
            lastChildCount = count;
            lastIndex = index;

            // A lone child is checked first because its index 0 would also be the last index; it
            // gets all corners rounded.
            if (count == 1) {
                currentRadii = single;
            } else if (index == 0) {
                currentRadii = (group.getOrientation() == LinearLayout.HORIZONTAL)
                        ? firstHorizontal
                        : firstVertical;
            } else if (index == count - 1) {
                currentRadii = (group.getOrientation() == LinearLayout.HORIZONTAL)
                        ? lastHorizontal
                        : lastVertical;
            } else {
                // Any index between the ends, such as 1 of 3, gets near-square corners on all
                // sides.
                currentRadii = middle;
            }
        }

        return currentRadii;
    }

}
