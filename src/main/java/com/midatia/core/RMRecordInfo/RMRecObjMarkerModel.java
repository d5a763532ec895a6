/*
 * A marker added while recording: track, position (44.1 kHz frames) and tag index. Saved in the
 * record cache file under "positionFrame" (older files: "lPos").
 */
package com.midatia.core.RMRecordInfo;

import com.google.gson.annotations.SerializedName;

public class RMRecObjMarkerModel {
    @SerializedName("trackIndex")
    public int sTrkIdx;

    @SerializedName(value = "positionFrame", alternate = {"lPos"})
    public long lPos;

    @SerializedName("markIndex")
    public int uIndex;

    public RMRecObjMarkerModel() {
    }

    public RMRecObjMarkerModel(int sTrkIdx, long lPos, int uIndex) {
        this.sTrkIdx = sTrkIdx;
        this.lPos = lPos;
        this.uIndex = uIndex;
    }
}
