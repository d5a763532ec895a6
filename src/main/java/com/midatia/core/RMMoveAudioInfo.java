/*
 * State of a move of the active clips, prepared and applied by the engine.
 */
package com.midatia.core;

public class RMMoveAudioInfo {
    /** Timeline offset of the drag in project position units (frames), set by the track view. */
    public long lOffset;
    /** Start and end of the moved clips before the drag, set by the engine; the snap rule uses them. */
    public long lBegin;
    public long lEnd;
}
