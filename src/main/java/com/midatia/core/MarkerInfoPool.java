/*
 * Reuses RMAudioClipMarkerInfo instances: obtain returns a pooled or new instance for the caller
 * to fill with init, release resets it and gives it back (RMUtils.recycleMarkers).
 */
package com.midatia.core;

import androidx.core.util.Pools;

public final class MarkerInfoPool {
    private static final Pools.SynchronizedPool<RMAudioClipMarkerInfo> sPool = new Pools.SynchronizedPool<>(128);

    private MarkerInfoPool() {
    }

    public static RMAudioClipMarkerInfo obtain() {
        RMAudioClipMarkerInfo info = sPool.acquire();
        return info != null ? info : new RMAudioClipMarkerInfo();
    }

    public static void release(RMAudioClipMarkerInfo info) {
        if (info != null) {
            info.reset();
            sPool.release(info);
        }
    }
}
