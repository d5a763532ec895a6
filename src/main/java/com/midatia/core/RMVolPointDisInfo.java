/*
 * A volume point as drawn: x in content dips, height as a fraction, its index and whether it lies
 * inside the clip's visible span.
 */
package com.midatia.core;

public class RMVolPointDisInfo {
    public boolean visiable;
    public float fVPPixPos;
    public float fHProgress;
    public int nVPIndex;
}
