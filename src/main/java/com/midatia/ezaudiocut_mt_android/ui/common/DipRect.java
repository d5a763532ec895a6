package com.midatia.ezaudiocut_mt_android.ui.common;

/**
 * Bounds as min (left, top) and max (right, bottom) per axis; nothing enforces min not above max.
 */
public final class DipRect {
    public double right;
    public double bottom;
    public double left;
    public double top;
}
