/*
 * Reuses RMVolPointDisInfo instances: obtain returns a pooled or new instance filled with the
 * given values, recycle gives every entry of a list back to the pool and empties the list.
 */
package com.midatia.core;

import androidx.core.util.Pools;

import java.util.List;

public final class VolumePointRecycler {
    private static final Pools.SynchronizedPool<RMVolPointDisInfo> sPool = new Pools.SynchronizedPool<>(128);

    private VolumePointRecycler() {
    }

    public static RMVolPointDisInfo obtain(boolean visiable, float fVPPixPos, float fHProgress, int nVPIndex) {
        RMVolPointDisInfo info = sPool.acquire();
        if (info == null) {
            info = new RMVolPointDisInfo();
        }
        info.visiable = visiable;
        info.fVPPixPos = fVPPixPos;
        info.fHProgress = fHProgress;
        info.nVPIndex = nVPIndex;
        return info;
    }

    public static void recycle(List list) {
        if (list == null) {
            return;
        }
        for (Object item : list) {
            if (item instanceof RMVolPointDisInfo) {
                sPool.release((RMVolPointDisInfo) item);
            }
        }
        list.clear();
    }
}
