package com.midatia.ezaudiocut_mt_android.ui.common;

import android.graphics.Bitmap;

/**
 * One finished decode of ImageFileLoader: the bitmap (null when the file could not be decoded),
 * the file's modification time, whether it was cut to the view's shape, and its aspect ratio.
 */
public final class LoadResult {
    public Bitmap bitmap;
    public long lastModified;
    public boolean fitted;
    public double aspectRatio;
}
