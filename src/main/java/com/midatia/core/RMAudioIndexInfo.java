/*
 * Track and object index of one clip; -1 in either means no clip.
 */
package com.midatia.core;

public class RMAudioIndexInfo {
    public int nTrkIdx = -1;
    public int nObjIdx = -1;
}
