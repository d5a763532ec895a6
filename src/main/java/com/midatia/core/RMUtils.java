/*
 * Small helpers of the engine's Java side.
 */
package com.midatia.core;

import java.util.List;

public final class RMUtils {
    private RMUtils() {
    }

    /** Gives every marker of the list back to MarkerInfoPool and empties the list; null is ignored. */
    public static void recycleMarkers(List<RMAudioClipMarkerInfo> markers) {
        if (markers == null) {
            return;
        }
        for (RMAudioClipMarkerInfo info : markers) {
            MarkerInfoPool.release(info);
        }
        markers.clear();
    }
}
