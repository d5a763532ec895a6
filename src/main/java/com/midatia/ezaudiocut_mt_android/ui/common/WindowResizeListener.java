package com.midatia.ezaudiocut_mt_android.ui.common;

import android.view.View;

import app.common.TaskRunnable;

/**
 * Ignores layout passes whose size has not changed and debounces real resizes onto the
 * BaseActivity's single {@link BaseActivity#responsiveWindowLayoutPass}, so a burst of resize
 * events collapses to one pass that runs once the layout has settled.
 */
public final class WindowResizeListener implements View.OnLayoutChangeListener {
    public final BaseActivity activity;

    /** Size seen on the previous layout pass; -1 until the first non-empty pass. */
    public int lastWidth;
    public int lastHeight;

    public WindowResizeListener(BaseActivity activity) {
        this.activity = activity;
        // -1 never equals a real size, so the first pass with a positive size always gets through.
        lastWidth = -1;
        lastHeight = -1;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width = right - left;
        int height = bottom - top;
        // Zero-size passes return before the stored size is updated, so the next real size is
        // still compared with the last non-empty one.
        if (width <= 0 || height <= 0 || (width == lastWidth && height == lastHeight)) {
            return;
        }
        lastWidth = width;
        lastHeight = height;
        BaseActivity a = activity;
        View content = a.findViewById(android.R.id.content);
        if (content != null) {
            // Restart the debounce window so the pass runs only after resizing settles.
            if (a.responsiveWindowLayoutPass != null) {
                v.removeCallbacks(a.responsiveWindowLayoutPass);
            }
            // Kept on the activity so the next resize can cancel it. Posting and removal both go
            // through v, so both must use the same view.
            a.responsiveWindowLayoutPass = new TaskRunnable(this, 5, content);
            // Each resize within 80 ms pushes the pass back by another 80 ms.
            v.postDelayed(a.responsiveWindowLayoutPass, 80L);
        }
    }
}
