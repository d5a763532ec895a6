/*
 * A horizontal AppCompat seek bar turned on its side. Measure and size callbacks swap width and
 * height, drawing rotates the canvas, and touches become progress based on their vertical
 * position.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class VerticalSeekBar extends AppCompatSeekBar {
    // Width and height are swapped so the horizontal seek bar is laid out vertically.
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        synchronized (this) {
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        }
    }

    /**
     * The parent always sees the swapped size, matching the swapped measure in onMeasure.
     */
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(height, width, oldHeight, oldWidth);
    }

    // Rotates the canvas so the bar is drawn bottom to top.
    public final void onDraw(Canvas canvas) {
        canvas.rotate(-90.0f);
        // After the -90° rotation the bar would lie above the view, so shifting by the height
        // brings it back into bounds.
        canvas.translate((float) (-getHeight()), 0.0f);
        super.onDraw(canvas);
    }

    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (!isEnabled()) {
            return false;
        }
        int action = motionEvent.getAction();
        // Handles down, up and move, setting progress from the touch y so the top maps to max and
        // the bottom to zero, e.g. max 100, height 400 and y 100 give 100 - 25 = 75.
        if (action == 0 || action == 1 || action == 2) {
            int max = getMax();
            float maxFloat = (float) getMax();
            setProgress(max - ((int) ((maxFloat * motionEvent.getY()) / ((float) getHeight()))));
            int width = getWidth();
            super.onSizeChanged(getHeight(), width, 0, 0);
        }
        return true;
    }

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public VerticalSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
