/*
 * One volume point of a clip: its position in the clip's source, its volume (400 = full scale of
 * the track height) and its index.
 */
package com.midatia.core;

public class RMVPModelInfo {
    public long lPos;
    public short sVolume;
    public int nVPIndex;
}
