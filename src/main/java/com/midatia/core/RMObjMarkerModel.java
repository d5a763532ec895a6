/*
 * Holds one marker on a track object: track, object and marker indexes, a type, name and position,
 * plus the object's begin, end and trim lengths. Instances are reused through an Pools.SimplePool of
 * MAX_POOL_SIZE; obtain returns a pooled or new instance for the caller to fill with init. recycle
 * and both PushInRecycle overloads clear the name and release instances back to the pool. Because
 * reset nulls only strName, a reused instance keeps its old numbers until init runs.
 */
package com.midatia.core;

import java.util.ArrayList;

public class RMObjMarkerModel {
    private static final int MAX_POOL_SIZE = 128;
    private static final androidx.core.util.Pools.SimplePool<RMObjMarkerModel> sPool = new androidx.core.util.Pools.SimplePool<>(MAX_POOL_SIZE);
    public int sTrkIdx;
    public int sObjIdx;
    public int sMarkerIdx;
    public int uIndex;
    public int eType;
    public String strName;
    public long lPos;
    public long begin;
    public long end;
    public long ltrim;
    public long rtrim;

    public RMObjMarkerModel() {

    }

    public RMObjMarkerModel(int sTrkIdx, int sObjIdx, int sMarkerIdx, int uIndex, int eType, String strName, long lPos, long begin, long end, long ltrim, long rtrim) {
        init(sTrkIdx, sObjIdx, sMarkerIdx, uIndex, eType, strName, lPos, begin, end, ltrim, rtrim);
    }

    public void init(int sTrkIdx, int sObjIdx, int sMarkerIdx, int uIndex, int eType, String strName, long lPos, long begin, long end, long ltrim, long rtrim) {

        this.sTrkIdx = sTrkIdx;
        this.sObjIdx = sObjIdx;
        this.sMarkerIdx = sMarkerIdx;
        this.uIndex = uIndex;
        this.eType = eType;
        this.strName = strName;
        this.lPos = lPos;

        this.begin = begin;
        this.end = end;
        this.ltrim = ltrim;
        this.rtrim = rtrim;
    }

    public void reset() {
        strName = null;
    }

    public static RMObjMarkerModel obtain() {
        RMObjMarkerModel instance = sPool.acquire();
        return (instance != null) ? instance : new RMObjMarkerModel();
    }

    public static void recycle(RMObjMarkerModel model) {
        if (model != null) {
            model.reset();
            // An IllegalStateException from release is printed and swallowed, so the caller
            // carries on without seeing it.
            try {
                sPool.release(model);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * A null or empty list returns at once; null entries are skipped, and a failing release on one
     * entry is printed without stopping the rest of the loop.
     */
    public static void PushInRecycle(ArrayList<RMObjMarkerModel> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int count = list.size();
        for (int i = 0; i < count; i++) {
            RMObjMarkerModel model = list.get(i);
            if (model != null) {
                model.reset();
                try {
                    sPool.release(model);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Array counterpart of the list overload, with the same null skipping and per-entry exception
     * handling.
     */
    public static void PushInRecycle(RMObjMarkerModel[] models) {
        if (models == null || models.length == 0) {
            return;
        }
        int count = models.length;
        for (int i = 0; i < count; i++) {
            RMObjMarkerModel model = models[i];
            if (model != null) {
                model.reset();
                try {
                    sPool.release(model);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
