/*
 * Wraps a full-size VerticalSeekBar and exposes its integer position as a float in a min..max
 * range set by the caller. The inner bar is treated as running 0..100, and init leaves it at the
 * seek bar default. getProgress and setProgress convert linearly in each direction.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.midatia.ezaudiocut_mt_android.R;

public class VerticalSeekBarEx extends FrameLayout {
    public static final int INITIAL_PROGRESS = 0;
    /** Read by SeekBarChangeHandler's default kind; nothing sets it. */
    public static int trackingState;
    public float max = 0.0f;
    public float min = 100.0f;
    public VerticalSeekBar seekBar;

    public void setOnRMSeekBarChangeListener(OnSeekChangeListener listener) {
    }

    // Maps the 0..100 seek bar position back into the min..max range.
    public float getProgress() {
        // Example: min 0, max 2 and position 50 give 0 + 0.5 * 2 = 1.0.
        return this.min + ((((float) this.seekBar.getProgress()) / 100.0f) * (this.max - this.min));
    }

    public void setProgress(float newProgress) {
        // Rounds to the nearest step, e.g. min 0, max 2 and 1.5 give round(75) = 75. When max
        // equals min the division yields infinity or NaN, which Math.round turns into an int
        // extreme or 0.
        this.seekBar.setProgress(Math.round(((newProgress - this.min) * 100.0f) / (this.max - this.min)));
    }

    public void setMax(float newMax) {
        this.max = newMax;
    }

    public void setMin(float newMin) {
        this.min = newMin;
    }

    public VerticalSeekBarEx(Context context) {
        super(context);
        init(context);
    }

    public VerticalSeekBarEx(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public VerticalSeekBarEx(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        VerticalSeekBar verticalSeekBar = new VerticalSeekBar(context);
        this.seekBar = verticalSeekBar;
        verticalSeekBar.setProgressBackgroundTintList(getContext().getColorStateList(R.color.colorGray));
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        this.seekBar.setLayoutParams(layoutParams);
        addView(this.seekBar);
        this.seekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(this, 5));
    }
}
