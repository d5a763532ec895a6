/*
 * Plain mutable holder for one clip marker's track, object and marker indexes, its name and an
 * on-screen x offset; init overwrites every field, so one instance can be refilled and reused.
 */
package com.midatia.core;

public class RMAudioClipMarkerInfo {

    public int markerIndex;
    public int nTrack;
    public int nObjIndex;
    public int uIndex;
    public String strName;
    public float showDipX;

    public RMAudioClipMarkerInfo() {
    }

    public RMAudioClipMarkerInfo(int markerIndex, int nTrack, int nObjIndex, int uIndex, String strName, float showDipX) {
        init(markerIndex, nTrack, nObjIndex, uIndex, strName, showDipX);
    }

    public void init(int markerIndex, int nTrack, int nObjIndex, int uIndex, String strName, float showDipX) {

        this.markerIndex = markerIndex;
        this.nTrack = nTrack;
        this.nObjIndex = nObjIndex;
        this.uIndex = uIndex;
        this.strName = strName;
        this.showDipX = showDipX;
    }

    /**
     * Clears only the name reference; the numeric fields keep their old values until the next
     * init.
     */
    public void reset() {
        strName = null;
    }

}
