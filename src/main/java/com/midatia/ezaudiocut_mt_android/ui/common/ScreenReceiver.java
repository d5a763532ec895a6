package com.midatia.ezaudiocut_mt_android.ui.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * ImageFileLoader's decode step, run on its decode executor: reads the image file at no less than
 * the view's size, cuts it from the top-left to the view's shape, and hands the result to
 * BitmapApplyTask on the main thread.
 */
public final class ScreenReceiver implements Runnable {
    public final String path;
    public final int width;
    public final int height;
    public final WeakReference targetRef;
    public final long requestId;

    public ScreenReceiver(String path, int width, int height, WeakReference targetRef, long requestId) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.targetRef = targetRef;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        LoadResult result = new LoadResult();
        result.lastModified = new File(path).lastModified();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth > 0 && bounds.outHeight > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Halve while the image stays at least as large as the view.
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            Bitmap decoded = BitmapFactory.decodeFile(path, options);
            if (decoded != null) {
                Rect fit = ImageFileLoader.computeFitRect(decoded.getWidth(), decoded.getHeight(), width, height);
                Bitmap cut = Bitmap.createBitmap(decoded, 0, 0, fit.width(), fit.height());
                if (cut != decoded) {
                    decoded.recycle();
                }
                result.bitmap = cut;
                result.fitted = true;
                result.aspectRatio = (double) fit.width() / fit.height();
            }
        }
        ImageFileLoader.MAIN_HANDLER.post(new BitmapApplyTask(targetRef, result, requestId, path));
    }
}
