/*
 * An image view that zooms its drawing around the view center with a pinch gesture. Touch events
 * go only to the scale detector, whose onScale callback updates scaleFactor and invalidates the
 * view so onDraw redraws at the new scale. There is no panning.
 */
package com.midatia.ezaudiocut_mt_android.ui.common.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomableImageView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener {
    public float scaleFactor = 1.0f;
    public final ScaleGestureDetector scaleDetector;

    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        // Returning true lets the detector keep delivering onScale for this gesture.
        return true;
    }

    public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
    }

    public ZoomableImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.scaleDetector = new ScaleGestureDetector(context, this);
    }

    public ZoomableImageView(Context context) {
        super(context);
        this.scaleDetector = new ScaleGestureDetector(context, this);
    }

    public final boolean onTouchEvent(MotionEvent motionEvent) {
        this.scaleDetector.onTouchEvent(motionEvent);
        // Always consumes the event, so touches are not passed on to other handlers.
        return true;
    }

    public final void onDraw(Canvas canvas) {
        // save and restore keep the scale from affecting anything drawn after this view.
        canvas.save();
        float f = this.scaleFactor;
        canvas.scale(f, f, ((float) getWidth()) / 2.0f, ((float) getHeight()) / 2.0f);
        super.onDraw(canvas);
        canvas.restore();
    }

    // Keeps the zoom between 1x and 5x.
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // Factors multiply across events, e.g. 4 * 1.5 = 6 is clamped to 5.
        this.scaleFactor = Math.max(1.0f, Math.min(this.scaleFactor * scaleGestureDetector.getScaleFactor(), 5.0f));
        invalidate();
        return true;
    }
}
