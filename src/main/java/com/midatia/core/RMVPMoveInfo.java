/*
 * A volume point being dragged: the values at the start of the drag (lSrcPos, sSrcVolume) and the
 * current ones (lPos, sVolume).
 */
package com.midatia.core;

public class RMVPMoveInfo {
    public long lSrcPos;
    public short sSrcVolume;
    public long lPos;
    public short sVolume;
}
