/*
 * State of a clip edge or fade adjustment, prepared and applied by the engine.
 */
package com.midatia.core;

public class RMObjAdjustInfo {
    /** Timeline offset of the drag in project position units (frames), set by the track view. */
    public long lOffset;
}
