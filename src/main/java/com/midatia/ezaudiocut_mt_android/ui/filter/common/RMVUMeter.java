/*
 * Draws a horizontal level bar whose fill width follows a value from 0 to 1, over a dimmed
 * background of the same colour ramp. onSizeChanged builds both gradients and the bounds, and
 * onDraw draws only from those fields. setPcm turns a 16-bit sample into that value on a 60 dB
 * scale and passes it to setProgress. setProgress clamps it and redraws only when it changes.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.R;

public class RMVUMeter extends View {
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG; the gradient shader is attached in onSizeChanged.
     */
    public final android.graphics.Paint backgroundPaint = new android.graphics.Paint(1);
    public final android.graphics.Paint levelPaint = new android.graphics.Paint(1);
    public final android.graphics.RectF boundsRect = new android.graphics.RectF();
    /**
     * Reused on every draw, so onDraw allocates no rectangle.
     */
    public final android.graphics.RectF levelRect = new android.graphics.RectF();
    public float level = 0.0f;
    /**
     * Field initializers run after the View constructor, so getContext() is already set here.
     */
    public final int[] levelColors = {ContextCompat.getColor(getContext(), R.color.VU_GREEN), ContextCompat.getColor(getContext(), R.color.VU_YELLOW), ContextCompat.getColor(getContext(), R.color.VU_RED)};
    public final int[] backgroundColors = {ContextCompat.getColor(getContext(), R.color.VU_GREEN_BG), ContextCompat.getColor(getContext(), R.color.VU_YELLOW_BG), ContextCompat.getColor(getContext(), R.color.VU_RED_BG)};
    /**
     * Green at the left edge, yellow at 90% of the width, red at the right edge; both colour
     * arrays share these stops.
     */
    public final float[] gradientPositions = {0.0f, 0.9f, 1.0f};

    public RMVUMeter(Context context) {
        this(context, null);
    }

    public RMVUMeter(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RMVUMeter(Context context, AttributeSet attributeSet, int i2) {
        super(context, attributeSet, i2);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(this.boundsRect, this.backgroundPaint);
        if (this.level > 0.0f) {
            this.levelRect.set(this.boundsRect);
            // boundsRect.left is 0, so scaling right gives width × level, for example 200 px × 0.5
            // = 100 px.
            this.levelRect.right *= this.level;
            canvas.drawRect(this.levelRect, this.levelPaint);
        }
    }

    @Override
    public final void onSizeChanged(int i2, int i3, int i4, int i5) {
        super.onSizeChanged(i2, i3, i4, i5);
        // A zero size keeps the previous shaders and bounds; before the first real size boundsRect
        // is empty and nothing visible is drawn.
        if (i2 > 0 && i3 > 0) {
            float f2 = (float) i2;
            this.backgroundPaint.setShader(new LinearGradient(0.0f, 0.0f, f2, 0.0f, this.backgroundColors, this.gradientPositions, Shader.TileMode.CLAMP));
            this.levelPaint.setShader(new LinearGradient(0.0f, 0.0f, f2, 0.0f, this.levelColors, this.gradientPositions, Shader.TileMode.CLAMP));
            this.boundsRect.set(0.0f, 0.0f, f2, (float) i3);
        }
    }

    public void setPcm(int pcm) {
        if (pcm == 0) {
            setProgress(0f);
            return;
        }
        // Math.abs(Integer.MIN_VALUE) stays negative, so that input gives a negative norm and is
        // caught by the check below.
        float norm = (float) (Math.abs(pcm) / 32767.0);
        if (norm <= 1e-6f) {
            setProgress(0f);
            return;
        }
        // For example, pcm 16384 gives norm ≈ 0.5, db ≈ -6.02 and percentage ≈ 0.9, the yellow
        // stop; pcm 1 gives about -90 dB, clamped to -60, so 0.
        float db = (float) (20.0 * Math.log10(norm));
        if (db > 0 || db < -60) {
            db = db > 0 ? 0 : -60;
        }
        float percentage = db / 60.0f + 1.0f;
        setProgress(percentage);
    }

    public void setProgress(float f2) {
        if (f2 > 1.0f) {
            f2 = 1.0f;
        } else if (f2 < 0.0f) {
            f2 = 0.0f;
        }
        // Skipping equal values avoids a redraw for every repeated sample.
        if (this.level != f2) {
            this.level = f2;
            invalidate();
        }
    }
}
