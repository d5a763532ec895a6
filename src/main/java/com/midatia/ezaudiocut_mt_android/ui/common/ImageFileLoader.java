/*
 * Shows an image file in an ImageView, scaled by matrix alone to cover its content area. A preview
 * bitmap stands in until a decode sized to the view lands. setImage and onLayoutChange check
 * whether the current bitmap still fits; if not, scheduleLoad raises generation and loadAsync
 * sends a ScreenReceiver to DECODE_EXECUTOR with a weak reference back to this loader. generation
 * is the shared invalidation counter: a path change, reset or new schedule makes every older
 * requestId stale. Displaced bitmaps go through recycleLater, which never recycles pendingBitmap.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageFileLoader implements View.OnLayoutChangeListener {
    public final ImageView imageView;
    public Bitmap currentBitmap;
    public String path;
    /**
     * Modification time of the decoded file; 0 means none recorded, and a file time of 0 is read
     * as unchanged.
     */
    public long lastModified;
    /**
     * Set from a decode result; together with aspectRatio it lets isDisplayedAtFit accept the
     * bitmap without a new decode.
     */
    public boolean fitted;
    public double aspectRatio;

    /**
     * Content size the last submitted decode was requested for; 0 when none is recorded.
     */
    public int loadedWidth;
    public int loadedHeight;

    /**
     * Set when a decode is submitted; cleared here on a path change or reset.
     */
    public boolean loading;
    /**
     * Every path change, reset and scheduleLoad increments it, so requests carrying an older value
     * are ignored.
     */
    public long generation;

    /** Preview bitmap supplied with the path; shown while no decoded bitmap is available. */
    public Bitmap pendingBitmap;

    /** Decodes images off the main thread. */
    public static final ExecutorService DECODE_EXECUTOR = Executors.newFixedThreadPool(2);
    /** Handler on the main looper. */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * MATRIX scale type is required for the matrix set by applyFitMatrix to have any effect.
     */
    public ImageFileLoader(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.addOnLayoutChangeListener(this);
    }

    /**
     * Throws NullPointerException on a null viewPath; an empty path shows the preview and decodes
     * nothing.
     */
    public void setImage(String viewPath, Bitmap viewPreviewBitmap, boolean canUseCache) {
        boolean preserveCurrent = viewPath.equals(path);
        pendingBitmap = viewPreviewBitmap;
        // A new path invalidates in-flight decodes, drops every cached size and bitmap value, and
        // shows the preview at once.
        if (!preserveCurrent) {
            generation++;
            loading = false;
            loadedWidth = 0;
            loadedHeight = 0;
            Bitmap old = currentBitmap;
            currentBitmap = null;
            lastModified = 0;
            fitted = false;
            aspectRatio = 0;
            path = viewPath;
            imageView.setImageBitmap(viewPreviewBitmap);
            applyFitMatrix(viewPreviewBitmap);
            // The old bitmap is queued for recycling only after the preview replaces it in the
            // view.
            recycleLater(old);
        } else if (currentBitmap == null && !loading) {
            imageView.setImageBitmap(viewPreviewBitmap);
            applyFitMatrix(viewPreviewBitmap);
        }
        if (viewPath.isEmpty()) {
            return;
        }

        // The cache is considered only for the same path; a new path, or canUseCache false, always
        // goes on to scheduleLoad.
        boolean allowsCache = preserveCurrent && canUseCache;
        if (allowsCache) {
            // A decode already running at a size that still covers the view is left to finish.
            if (loading && isLoadedSizeAdequate()) {
                return;
            }

            // File.lastModified returns 0 when the time can't be read, and that counts as
            // unchanged here.
            long newLastModified = new File(viewPath).lastModified();
            if (hasBitmap()
                    && (newLastModified == 0 || newLastModified == lastModified)
                    && isDisplayedAtFit()) {
                return;
            }
        }

        // Nothing usable is cached for this view size, so (re)decode.
        scheduleLoad(!canUseCache);
    }

    /**
     * Like the new-path branch of setImage, but clears the drawable and sets path to "", so later
     * layout changes schedule nothing; pendingBitmap is kept.
     */
    public void reset() {
        generation++;
        path = "";
        loading = false;
        loadedWidth = 0;
        loadedHeight = 0;
        Bitmap old = currentBitmap;
        currentBitmap = null;
        lastModified = 0;
        fitted = false;
        aspectRatio = 0;
        imageView.setImageDrawable(null);
        recycleLater(old);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The fit is applied before any checks, so the shown bitmap matches the new size even when
        // no decode follows.
        int viewWidth = getContentWidth();
        int viewHeight = getContentHeight();
        // Match the fit to the current view before decode replaces the bitmap.
        applyFitMatrix(hasBitmap() ? currentBitmap : pendingBitmap);
        if (path == null || path.isEmpty()) {
            return;
        }
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // Decode only when the path is set, the view has size, the current bitmap doesn't fit, and
        // no adequate decode is pending.
        if (hasBitmap() && isDisplayedAtFit()) {
            return;
        }
        if (loading && isLoadedSizeAdequate()) {
            return;
        }
        scheduleLoad(false);
    }

    /**
     * The decoded aspect ratio must be within 0.5% of the view's, and either the decode was fitted
     * or the bitmap is at least view-sized on both axes. Example: a 1000×500 view with a 1200×600
     * bitmap gives max(0.83, 0.83) ≤ 1 and fits, while 800×400 gives 1.25 and fails unless fitted.
     */
    public boolean isDisplayedAtFit() {
        return hasBitmap()
                && getContentWidth() > 0
                && getContentHeight() > 0
                && aspectRatiosMatch(aspectRatio, (double)getContentWidth() / getContentHeight())
                && (fitted
                || Math.max(
                (double)getContentWidth() / currentBitmap.getWidth(),
                (double)getContentHeight() / currentBitmap.getHeight()) <= 1.0);
    }

    public boolean hasBitmap() {
        return currentBitmap != null && !currentBitmap.isRecycled();
    }

    public int getContentWidth() {
        // Clamped at 0 when padding exceeds the view width.
        return Math.max(0, imageView.getWidth()
                - imageView.getPaddingLeft()
                - imageView.getPaddingRight());
    }

    public int getContentHeight() {
        return Math.max(0, imageView.getHeight()
                - imageView.getPaddingTop()
                - imageView.getPaddingBottom());
    }

    /**
     * Example: a decode requested at 1000×500 still covers an 800×400 view, but not a 1200×600
     * one.
     */
    public boolean isLoadedSizeAdequate() {
        int viewWidth = getContentWidth();
        int viewHeight = getContentHeight();
        return viewWidth > 0
                && viewHeight > 0
                && loadedWidth > 0
                && loadedHeight > 0
                && loadedWidth >= viewWidth
                && loadedHeight >= viewHeight
                && aspectRatiosMatch(
                (double)loadedWidth / loadedHeight,
                (double)viewWidth / viewHeight);
    }

    /**
     * The difference is taken relative to the larger ratio, so 1.5 and 1.507 match (0.46%) but 1.5
     * and 1.51 don't (0.66%); a non-positive ratio never matches.
     */
    public static boolean aspectRatiosMatch(double loadedAr, double viewAr) {
        if (loadedAr <= 0 || viewAr <= 0) {
            return false;
        }
        return Math.abs(loadedAr - viewAr) / Math.max(loadedAr, viewAr)
                <= 0.005;
    }

    public void scheduleLoad(boolean bypassCache) {
        // Incremented before the size check, so a deferred request is superseded by any later
        // schedule.
        final long requestId = ++generation;
        if (getContentWidth() > 0 && getContentHeight() > 0) {
            loadAsync(requestId, bypassCache);
            return;
        }
        // Before layout the request is queued on the view as a NewTrackViewHolder holding this
        // requestId and bypassCache.
        imageView.post(new NewTrackViewHolder(this, requestId, bypassCache));
    }

    public void loadAsync(long requestId, boolean bypassCache) {
        // A stale requestId or cleared path drops the request.
        if (requestId != generation || path == null || path.isEmpty()) {
            return;
        }
        int viewWidth = getContentWidth();
        int viewHeight = getContentHeight();
        // No size yet: nothing is submitted, and a later layout change can schedule again.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        long newLastModified = new File(path).lastModified();
        // bypassCache skips the reuse test and always decodes.
        if (!bypassCache
                && hasBitmap()
                && (newLastModified == 0 || newLastModified == lastModified)
                && isDisplayedAtFit()) {
            return;
        }
        // Recorded before submission so setImage and onLayoutChange see a pending decode of this
        // size.
        loading = true;
        loadedWidth = viewWidth;
        loadedHeight = viewHeight;

        // The path is captured at submission; the weak reference lets the queued task run without
        // keeping this loader reachable.
        final String loadPath = path;
        final WeakReference targetRef = new WeakReference(this);
        Runnable loadTask = new ScreenReceiver(
                loadPath,
                viewWidth,
                viewHeight,
                targetRef,
                requestId);
        // Two worker threads; further requests wait in the pool's queue.
        DECODE_EXECUTOR.execute(loadTask);
    }

    /**
     * Scaling by the larger ratio covers the content area with no translation, so overflow is cut
     * on the right or bottom. Example: a 1000×500 area and a 400×400 bitmap give scale 2.5,
     * drawing 1000×1000 with the lower half cut off.
     */
    public void applyFitMatrix(Bitmap bitmap) {
        int width = getContentWidth();
        int height = getContentHeight();
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0
                || width <= 0 || height <= 0) {
            return;
        }
        float scale = Math.max(
                (float)width / bitmap.getWidth(),
                (float)height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        imageView.setImageMatrix(matrix);
    }

    public void recycleLater(Bitmap bitmap) {
        // The preview is never recycled here, nor is a null or already recycled bitmap.
        if (bitmap == null || bitmap == pendingBitmap || bitmap.isRecycled()) return;
        // Recycle on the next animation frame instead of while the bitmap may still be drawn.
        app.layout2.DeferredRunnable recycleTask = new app.layout2.DeferredRunnable(13, bitmap);
        imageView.postOnAnimation(recycleTask);
    }

    /**
     * Largest origin-anchored rect inside width x height with the target's aspect ratio.
     */
    public static Rect computeFitRect(
            int width, int height, int targetWidth, int targetHeight) {
        // Any non-positive input returns the whole box, each side clamped to at least 1.
        if (width <= 0 || height <= 0 || targetWidth <= 0 || targetHeight <= 0) {
            return new Rect(0, 0, Math.max(1, width), Math.max(1, height));
        }
        double targetRatio = (double)targetWidth / targetHeight;
        // Example: a 1000×500 box with a 4:3 target is wider (2.0 > 1.33), giving right =
        // floor(666.7) = 666; a 500×1000 box gives bottom = floor(375) = 375.
        if ((double)width / (double)height > targetRatio) {
            int right = Math.max(1, Math.min(width,
                    (int)Math.floor((double)height * targetRatio)));
            return new Rect(0, 0, right, height);
        } else {
            int bottom = Math.max(1, Math.min(height,
                    (int)Math.floor((double)width / targetRatio)));
            return new Rect(0, 0, width, bottom);
        }
    }

}
