package com.midatia.ezaudiocut_mt_android.ui.common;

/**
 * Bounds as min and max per axis; nothing enforces min not above max.
 */
public final class DipRect {
    public double maxX;
    public double maxY;
    public double minX;
    public double minY;
}
