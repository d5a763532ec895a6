/*
 * One snap target (clip edge or marker) the engine reports for the visible tracks.
 */
package com.midatia.core;

public class RMSnapInfo {
    /** Timeline position of the target in project position units (frames). */
    public long lPos;
}
