/*
 * Draws a horizontal pan slider and turns touches on it into a value from -1 to 1. The shared
 * position field holds the handle as a fraction 0..1 of a track inset 20dp from each side. Touch
 * handling writes it and notifies the PannerListener, setValue writes it silently, and onDraw
 * reads it to paint the track, a filled segment from the centre to the handle, a centre tick and
 * the handle bitmap. Every write ends with invalidate, so the next frame reflects it.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import androidx.core.content.ContextCompat;

import listeners.PannerListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.R;

import dimen.DimenUtil;

public class RMPannerSliderView extends View {
    /**
     * Fraction of the track where the handle sits; 0.5 is the centre, which the listener sees as
     * 0. Touch input can push it past 1, so readers clamp it.
     */
    public float position = 0.5f;
    public Bitmap bitmap;
    public Paint paint;
    /**
     * When true, a touch landing within 0.01 of the centre snaps exactly to it.
     */
    public boolean snapToZero = true;
    public PannerListener listener;
    public int activeColor = 0xff00;
    public int inactiveColor = 0xffff;

    public RMPannerSliderView(Context context) {
        super(context);
        init();
    }

    public RMPannerSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RMPannerSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.sliderimage);
        // The cast requires R.drawable.sliderimage to resolve to a BitmapDrawable; any other
        // drawable type throws ClassCastException.
        bitmap = ((BitmapDrawable) drawable).getBitmap();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        // These resource colours replace the field defaults, so the defaults only matter before
        // init runs.
        inactiveColor = ContextCompat.getColor(getContext(), R.color.colorGray);
        activeColor = ContextCompat.getColor(getContext(), R.color.coloriOSBlue);

    }

    public void setListener(PannerListener listener) {
        this.listener = listener;
    }

    public void setSnapToZero(boolean snapToZero) {
        this.snapToZero = snapToZero;
    }

    /**
     * Maps an external value in -1..1 onto the 0..1 position without calling the listener, so -0.5
     * becomes 0.25. Values outside the range are pinned to the ends.
     */
    public void setValue(float value) {
        float clamped = Math.max(-1f, Math.min(1f, value));
        position = (clamped * 0.5f) + 0.5f;
        invalidate();
    }

    public final void updateFromPoint(Point point) {
        int insetX = DimenUtil.dpToPx(20, getContext());
        // The x is shifted by the left inset and kept between 0 and the width minus one inset, so
        // a touch left of the track reads as 0.
        float adjustedX = Math.min(getWidth() - insetX, Math.max(0, point.x - insetX));
        // With a 400px view and a 40px inset, the track is 320px: a touch at x 200 gives 160/320 =
        // 0.5, and x 203 gives about 0.509, which the snap below turns into 0.5. The upper bound
        // lets position pass 1 near the right edge.
        position = adjustedX / (getWidth() - insetX * 2);

        if (snapToZero && Math.abs(position - 0.5f) < 0.01f) {
            position = 0.5f;
        }

        if (listener != null) {
            // Converts 0..1 back to -1..1, so position 0.75 gives 0.5; the clamp covers positions
            // above 1.
            float raw = (position - 0.5f) / 0.5f * 1.0f;
            float clamped = Math.min(1f, Math.max(-1f, raw));
            listener.onPanner(clamped);
        }
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Clamped here because updateFromPoint can leave position above 1.
        position = Math.min(position, 1f);
        position = Math.max(position, 0f);

        int lineWidth = DimenUtil.dpToPx(3, getContext());
        int width = getWidth();
        int height = getHeight();
        int insetX = DimenUtil.dpToPx(20, getContext());

        Rect backgroundRect = new Rect(
            insetX,
            (height - lineWidth) / 2,
            width - DimenUtil.dpToPx(20, getContext()),
            (height - lineWidth) / 2 + lineWidth
        );

        // Handle offset in pixels from the left end of the track; midPoint is the offset of the
        // track's centre.
        int leadingWidth = Math.round(backgroundRect.width() * position);
        int midWidth = DimenUtil.dpToPx(13, getContext());
        int midPoint = Math.round(backgroundRect.width() * 0.5f);

        Rect inactiveRect = new Rect(
            midPoint + insetX - lineWidth / 2,
            backgroundRect.centerY() - midWidth / 2,
            midPoint + insetX + lineWidth / 2,
            backgroundRect.centerY() + midWidth / 2
        );

        // The filled segment always runs between the centre and the handle, on whichever side the
        // handle is, so left and right swap when the handle is left of centre.
        int leadingRectLeft = leadingWidth < midPoint ? insetX + leadingWidth : midPoint + insetX;
        int leadingRectRight = leadingWidth < midPoint ? midPoint + insetX : insetX + leadingWidth;

        Rect leadingRect = new Rect(
            leadingRectLeft,
            (height - lineWidth) / 2,
            leadingRectRight,
            (height - lineWidth) / 2 + lineWidth
        );

        int handleDiameter = DimenUtil.dpToPx(30, getContext());
        Rect handleRect = new Rect(
            insetX + leadingWidth - handleDiameter / 2,
            backgroundRect.centerY() - handleDiameter / 2,
            insetX + leadingWidth + handleDiameter / 2,
            backgroundRect.centerY() + handleDiameter / 2
        );

        // Paint order matters: the grey track goes first, then the coloured fill over it, then the
        // grey centre tick over the fill, and the handle is drawn last on top.
        paint.setColor(inactiveColor);
        canvas.drawRect(backgroundRect, paint);

        paint.setColor(activeColor);
        canvas.drawRect(leadingRect, paint);

        paint.setColor(inactiveColor);
        canvas.drawRect(inactiveRect, paint);

        canvas.drawBitmap(bitmap, null, handleRect, paint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
        Point touchPoint = new Point((int) event.getX(), (int) event.getY());

        // Down, move, up and cancel all apply the current point, so a cancelled gesture keeps the
        // last touched value and still notifies the listener. Returning true keeps this view
        // receiving the rest of the gesture.
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                updateFromPoint(touchPoint);
                break;

            case MotionEvent.ACTION_MOVE:
                updateFromPoint(touchPoint);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                updateFromPoint(touchPoint);
                break;
        }

        return true;
    }
}
