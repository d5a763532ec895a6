package com.midatia.ezaudiocut_mt_android.ui.common;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

/**
 * Applies a completed decode: adopts the decoded bitmap when the load is still current,
 * otherwise frees it.
 */
public final class BitmapApplyTask implements Runnable {
    /**
     * Refers to an ImageFileLoader. It is held weakly, so a queued result doesn't keep the loader
     * or its view alive.
     */
    public final WeakReference targetRef;
    public final LoadResult result;
    public final long requestId;
    public final String path;

    public BitmapApplyTask(WeakReference targetRef, LoadResult result, long requestId, String path) {
        this.targetRef = targetRef;
        this.result = result;
        this.requestId = requestId;
        this.path = path;
    }

    @Override
    public void run() {
        Bitmap decoded = result.bitmap;
        // If the loader has been collected, nothing will show this decode, so the bitmap is freed
        // here.
        ImageFileLoader loader = (ImageFileLoader) targetRef.get();
        if (loader == null) {
            if (decoded != null && !decoded.isRecycled()) decoded.recycle();
            return;
        }
        if (requestId != loader.generation || !path.equals(loader.path)) {
            // A newer load was requested while we were decoding; discard this older result so a
            // slow decode can't overwrite a newer image that has already been applied.
            if (decoded != null && !decoded.isRecycled()) decoded.recycle();
            return;
        }
        // Cleared before the null check, so a failed decode still ends the loading state and
        // leaves the previous bitmap on screen.
        loader.loading = false;
        Bitmap old = loader.currentBitmap;
        if (decoded == null) {
            return;
        }
        loader.currentBitmap = decoded;
        loader.lastModified = result.lastModified;
        loader.fitted = result.fitted;
        loader.aspectRatio = result.aspectRatio;
        loader.imageView.setImageBitmap(decoded);
        loader.applyFitMatrix(decoded);
        // Recycle the prior bitmap on a later frame, once the new one is on screen.
        loader.recycleLater(old);
    }
}
