/*
 * Draws a vertical level bar that fills upward from the bottom, over a dimmed background of the
 * same ramp. onSizeChanged builds the shaders and the full rectangle, and onDraw reuses one Paint
 * by swapping its shader between the two layers. setPcm maps a 16-bit sample onto a 90 dB scale,
 * and setProgress clamps the result and always redraws.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.R;

public class RMVerticalVUMeter extends View {

    public float level = 0.0f;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Null until the first onSizeChanged; it is set in the same call as both shaders.
     */
    public RectF rect;
    public LinearGradient levelShader;
    public LinearGradient backgroundShader;

    public RMVerticalVUMeter(Context context) {
        super(context);
    }

    public RMVerticalVUMeter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RMVerticalVUMeter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect localVisibleRect = new Rect();
        this.getLocalVisibleRect(localVisibleRect);

        if (backgroundShader != null) {
            paint.setShader(backgroundShader);
            if (rect != null) {
                canvas.drawRect(rect, paint);
            }
        }

        if (levelShader != null) {
            paint.setShader(levelShader);
            RectF levelRect = new RectF(rect);
            // With a top of 0, level 0.75 puts the top at 0.25 × bottom, so the lower 75% is
            // filled.
            levelRect.top = levelRect.bottom * (1 - level);
            canvas.drawRect(levelRect, paint);
        }

    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int[] levelColors = {
                ContextCompat.getColor(this.getContext(), R.color.VU_GREEN),
                ContextCompat.getColor(this.getContext(), R.color.VU_YELLOW),
                ContextCompat.getColor(this.getContext(), R.color.VU_RED)};
        int[] backgroundColors = {
                ContextCompat.getColor(this.getContext(), R.color.VU_GREEN_BG),
                ContextCompat.getColor(this.getContext(), R.color.VU_YELLOW_BG),
                ContextCompat.getColor(this.getContext(), R.color.VU_RED_BG)};
        float[] gradientPositions = {0.0f, 0.9f, 1.0f};

        // The gradient runs from y = h up to y = 0, so green sits at the bottom and red at the
        // top.
        backgroundShader = new LinearGradient(0, h, 0, 0, backgroundColors, gradientPositions, Shader.TileMode.CLAMP);
        levelShader = new LinearGradient(0, h, 0, 0, levelColors, gradientPositions, Shader.TileMode.CLAMP);

        rect = new RectF(0, 0, w, h);

    }

    public void setPcm(int pcm) {
        float norm = (float) (Math.abs(pcm) / 32767.0);
        // pcm 0 gives log10(0) = -Infinity, which the clamp below turns into -90, so the level is
        // 0.
        float db = (float) (20.0 * Math.log10(norm));
        float clipped = Math.max(Math.min(db, 0f), -90f);  // clamp to [-90 dB, 0 dB]
        // For example, -6 dB gives 1 - 6/90 ≈ 0.933, and -90 dB gives 0.
        float percentage = clipped / 90f + 1.0f;
        setProgress(percentage);
    }

    public void setProgress(float f) {
        level = Math.max(0f, Math.min(1f, f));
        invalidate();
    }

}
