/*
 * A marker of the mixed tracks at a timeline position, written into an exported file.
 */
package com.midatia.core.RMAudioMarkerGen;

public class RMMarkTrackPos {
    public long lPos;
}
