/*
 * Draws and drives a vertical slider whose state is progress, a 0–1 fraction measured up from the
 * bottom of a track inset 20 dp from each edge. handleTouch turns touches into progress, can snap
 * to a zero mark, and reports through the listener. onDraw paints the track, the filled part below
 * the thumb, an optional zero mark and the thumb bitmap. The listener is expected to be the
 * adapter RMVerticalSeekBarEx installs, because handleTouch reads that seek bar's range to turn
 * progress into a value.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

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

import androidx.core.content.ContextCompat;
import dimen.DimenUtil;

public class RMVerticalSeekBar extends View {

    public Bitmap bitmap;
    public Paint paint;

    /**
     * Both fractions start at the same point, so a fresh bar sits exactly on its zero mark.
     */
    public float zeroValue = 0.6666667f;
    public float progress = 0.6666667f;
    public int progressColor = 0x00ff00;
    public int trackColor = 0x00ffff;
    public boolean snapToZero = true;
    public boolean showZeroMark = true;
    public VerticalSeekBarListener listener;

    public RMVerticalSeekBar(Context context) {
        super(context);
        init();
    }

    public RMVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RMVerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.sliderimage);
        // The cast requires sliderimage to resolve to a bitmap drawable. The bitmap is reused as
        // the thumb on every draw.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        bitmap = bitmapDrawable.getBitmap();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);

        trackColor = ContextCompat.getColor(getContext(),R.color.colorGray);
        progressColor = ContextCompat.getColor(getContext(), R.color.coloriOSBlue);
    }

    public final void handleTouch(Point point) {
        int DELTA_Y = DimenUtil.dpToPx(20, getContext());
        int maY = getHeight() - DELTA_Y;
        int miY = DELTA_Y;
        int dY = getHeight() - DELTA_Y * 2;

        // Example: a height of 200 px with 20 dp = 40 px gives miY 40 and dY 120. A touch at y 100
        // gives 1 − 60 / 120 = 0.5, and y 10 gives 1. A touch at y 190 gives 1 − 150 / 120 =
        // −0.25, which the next line clamps to 0.
        progress = 1.0f - (float) Math.min(maY, Math.max(miY, point.y) - miY) / dY;
        progress = Math.min(1.0f, Math.max(0.0f, progress));
        if (snapToZero) {
            // Snapping applies within 0.01 of the mark. With zeroValue 0.667, anything from about
            // 0.657 to 0.677 lands exactly on it.
            if (Math.abs(progress - zeroValue) < 0.01f) {
                progress = zeroValue;
            }
        }

        invalidate();

        if (listener != null) {
            // The listener is the adapter set by RMVerticalSeekBarEx; map the progress onto its value range
            RMVerticalSeekBarEx seekBarEx = (RMVerticalSeekBarEx) ((VerticalSeekBarExAdapter) listener).target;
            OnSeekChangeListener valueListener = seekBarEx.listenerEx;
            if (valueListener != null) {
                float range = seekBarEx.maxValue - seekBarEx.minValue;
                if (!(range <= 0.0f)) {
                    valueListener.onSeekChanged(seekBarEx, progress * range + seekBarEx.minValue);
                }
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Clamping again here covers progress written directly through the public field.
        progress = Math.min(progress, 1.0f);
        progress = Math.max(progress, 0.0f);

        int TRACK_WIDTH = DimenUtil.dpToPx(3, getContext());
        int width = getWidth();
        int height = getHeight();
        int DELTA_Y = DimenUtil.dpToPx(20, getContext());
        int MAX_Y = height - DimenUtil.dpToPx(20, getContext());
        int MIN_Y = DELTA_Y;
        int left = (width - TRACK_WIDTH) / 2;
        int right = left + TRACK_WIDTH;
        Rect bgRect = new Rect(left, MIN_Y, right, MAX_Y);

        int trackHeight = bgRect.height();
        int offset = Math.round(trackHeight * progress);
        int zeroMarkHeight = DimenUtil.dpToPx(13, getContext());
        // BOTTOM equals MAX_Y, the lower end of the track, and the fill grows upward by offset.
        // With trackHeight 120 and progress 0.5, the fill spans y 100 to 160 and the thumb is
        // centred at y 100.
        int BOTTOM = height - MIN_Y;
        int TOP = BOTTOM - offset;

        Rect progressRect = new Rect(left, TOP, right, BOTTOM);
        int zeroMarkOffset = Math.round(trackHeight * zeroValue);
        int yZeroMark = BOTTOM - zeroMarkOffset;
        Rect zeroRect = new Rect(progressRect.centerX() - zeroMarkHeight / 2, yZeroMark - TRACK_WIDTH / 2, progressRect.centerX() + zeroMarkHeight / 2, yZeroMark + TRACK_WIDTH / 2);
        int imageSize = DimenUtil.dpToPx(30, getContext());
        Rect bitmapRect = new Rect(progressRect.centerX() - imageSize / 2, TOP - imageSize / 2, progressRect.centerX() + imageSize/2, TOP + imageSize/2);
        paint.setColor(trackColor);
        canvas.drawRect(bgRect, paint);

        paint.setColor(progressColor);
        canvas.drawRect(progressRect, paint);

        if (showZeroMark) {
            paint.setColor(trackColor);
            canvas.drawRect(zeroRect, paint);
        }
        canvas.drawBitmap(bitmap, null, bitmapRect, paint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        Point point = new Point();
        point.x = (int) event.getX();
        point.y = (int) event.getY();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                handleTouch(point);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleTouch(point);
                break;
        }

        // Every event is consumed, including the down event, so the view keeps receiving the moves
        // and the release of the same gesture.
        return true;
    }

    public void setShowZeroMark(boolean show) {
        showZeroMark = show;
    }

    public void setSnapToZero(boolean snap) {
        snapToZero = snap;
    }

    public void setSnapZero(boolean snap) {
        snapToZero = snap;
    }

    public void setZeroValue(float value) {
        zeroValue = Math.min(1.0f, Math.max(0.0f, value));
        invalidate();
    }

    public void setProgress(float value) {
        progress = Math.min(1.0f, Math.max(0.0f, value));
        invalidate();
    }

    public void setListener(VerticalSeekBarListener listener) {
        this.listener = listener;
    }
}
