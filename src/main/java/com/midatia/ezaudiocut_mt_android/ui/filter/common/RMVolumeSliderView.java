/*
 * Draws a horizontal slider with a gray track, a blue filled part, a short tick at a "zero"
 * position and a bitmap thumb, all laid out from progress in the range 0 to 1. onDraw calls
 * updateRects each time, so any change to progress or zeroValue only needs invalidate. Touches go
 * through handleTouch, which maps x to progress, snaps it to zeroValue when close, redraws and
 * reports the value with an event type. setProgress and setZeroValue change the state without
 * calling the listener.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import androidx.core.content.ContextCompat;

import listeners.VolumeChangeListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.R;

import dimen.DimenUtil;

public class RMVolumeSliderView extends View {

    /**
     * Position of the zero tick as a fraction of the track; the default is 2/3.
     */
    public float zeroValue = 0.166666672f * 4;  // 0.6666667 = 1 / 1.5
    public float progress = 0.166666672f * 4;  // 0.6666667 = 1 / 1.5
    /**
     * Placeholder colours; initResources always overwrites both from resources.
     */
    public int progressColor = 65280;
    public int trackColor = 65535;
    public boolean snapToZero = true;

    public Paint paint;
    public Rect progressRect;
    public Rect trackRect;
    public Rect zeroRect;
    public Rect thumbRect;

    public Bitmap thumbBitmap;
    public VolumeChangeListener listener;

    public RMVolumeSliderView(Context context) {
        super(context);
        this.initResources();
    }

    public RMVolumeSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initResources();
    }

    public RMVolumeSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initResources();
    }

    public final void updateRects() {

        // Progress can arrive above 1 from handleTouch, and it is clamped here before drawing or
        // reporting.
        this.progress = Math.max(Math.min(this.progress, 1.0f), 0.0f);
        int trackHeight = DimenUtil.dpToPx(3.0f, this.getContext());
        int width = this.getWidth();
        int height = this.getHeight();

        // Track rect 軌道
        int leftPadding = DimenUtil.dpToPx(20.0f, this.getContext());
        int rightPadding = DimenUtil.dpToPx(20.0f, this.getContext());
        int top = (height - trackHeight) / 2;
        // Example at density 1 with width 400: 3 px tall, from x 20 to 380, so the track is 360 px
        // wide.
        this.trackRect = new Rect(leftPadding, top, width - rightPadding, top + trackHeight);

        // Progress rect 進度
        int progressWidth = Math.round(progress * this.trackRect.width());
        // With a 360 px track and progress 0.5, the filled part ends at 20 + 180 = 200.
        this.progressRect = new Rect(leftPadding, top, leftPadding + progressWidth, top + trackHeight);

        // Zero rect 原音值
        int zeroHeight = DimenUtil.dpToPx(13.0f, this.getContext());
        int zeroPosition = Math.round(this.zeroValue * this.trackRect.width());
        // A 13 dp tick centred on the zero position; with zeroValue 2/3 and a 360 px track it sits
        // at x ≈ 260, trackHeight/2 = 1 px on each side.
        this.zeroRect = new Rect(zeroPosition + leftPadding - trackHeight / 2, this.trackRect.centerY() - zeroHeight / 2, zeroPosition + leftPadding + trackHeight / 2, this.trackRect.centerY() + zeroHeight / 2);

        // Thumb 滑塊位置
        int thumbSize = DimenUtil.dpToPx(30.0f, this.getContext());
        // A 30 dp square centred on the end of the filled part, so it can extend past the track by
        // half its size.
        this.thumbRect = new Rect(this.progressRect.right - thumbSize / 2, this.trackRect.centerY() - thumbSize / 2, this.progressRect.right + thumbSize / 2, this.trackRect.centerY() + thumbSize / 2);

    }

    public final void initResources() {

        // The drawable must be a BitmapDrawable, or the cast throws.
        this.thumbBitmap = ((BitmapDrawable) ContextCompat.getDrawable(this.getContext(), R.drawable.sliderimage)).getBitmap();

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(2f);

        this.trackColor = ContextCompat.getColor(this.getContext(), R.color.colorGray);
        this.progressColor = ContextCompat.getColor(this.getContext(), R.color.coloriOSBlue);

    }

    public final void handleTouch(Point point, int eventType) {
        int padding = DimenUtil.dpToPx(20.0f, getContext());
        // Uses the same 20 dp padding as updateRects, so touch and drawing agree: with width 400,
        // x 200 gives 180/360 = 0.5, x 10 gives 0, and x 390 gives 370/360 and is clamped to 1 in
        // updateRects.
        this.progress = (float) Math.min(getWidth() - padding, Math.max(0, point.x - padding)) / (getWidth() - padding * 2);
        // With zeroValue 0.667, any value from about 0.657 to 0.677 snaps to exactly 2/3.
        if (this.snapToZero && Math.abs(this.progress - this.zeroValue) < 0.01f) {
            this.progress = this.zeroValue;
        }
        // Called before the listener so the reported progress is already clamped to 0 to 1.
        this.updateRects();
        this.invalidate();
        VolumeChangeListener listener = this.listener;
        if (listener != null) {
            listener.onProgressChanged(eventType, this.progress);
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns true whatever the superclass returns, so the view keeps receiving the rest of
        // the gesture.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    public final void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        this.updateRects();

        this.paint.setColor(this.trackColor);
        canvas.drawRect(this.trackRect, this.paint);

        this.paint.setColor(this.progressColor);
        canvas.drawRect(this.progressRect, this.paint);

        this.paint.setColor(this.trackColor);
        canvas.drawRect(this.zeroRect, this.paint);

        canvas.drawBitmap(this.thumbBitmap, null, this.thumbRect, this.paint);

    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Coordinates are truncated to whole pixels before mapping.
        Point point = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
        // Listener event types: 1 = down, 2 = move, 3 = up or cancel
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.handleTouch(point, 1);
                return true;
            case MotionEvent.ACTION_MOVE:
                this.handleTouch(point, 2);
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.handleTouch(point, 3);
                return true;
            // Other actions, such as a second pointer, are consumed without changing progress.
            default:
                return true;
        }
    }

    public void setListener(VolumeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is not called here; only touches report changes.
     */
    public void setProgress(float progress) {
        this.progress = Math.min(1.0f, Math.max(0.0f, progress));
        this.invalidate();
    }

    public void setSnapToZero(boolean flag) {
        this.snapToZero = flag;
    }

    public void setZeroValue(float value) {
        this.zeroValue = Math.min(1.0f, Math.max(0.0f, value));
        this.invalidate();
    }
}
