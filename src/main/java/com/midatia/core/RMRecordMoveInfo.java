/*
 * A recording growing on the timeline: start frame, length so far, the last step and the left trim
 * applied at the end for the device's input delay (all in 44.1 kHz frames).
 */
package com.midatia.core;

public class RMRecordMoveInfo {
    public long recStartPos;
    public long recLen;
    public long moveOffset;
    public long addLTrim;
}
