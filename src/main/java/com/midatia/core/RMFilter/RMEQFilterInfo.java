/*
 * An equaliser setting: its preset type and the gains of its ten bands.
 */
package com.midatia.core.RMFilter;

public class RMEQFilterInfo {
    public int nType;
    public float[] bands = new float[10];
}
