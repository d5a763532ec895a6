/*
 * Adds a value range to RMVerticalSeekBar. value and markValue lie between minValue and maxValue
 * and become the base class's progress and zero-mark fractions. User drags come back as values
 * through listenerEx, by way of the adapter every constructor installs.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;

public class RMVerticalSeekBarEx extends RMVerticalSeekBar {
    public float maxValue = 1.0f;
    public float minValue = 0.0f;
    public float markValue = 0.0f;
    public float value = 0.0f;
    public OnSeekChangeListener listenerEx;

    public RMVerticalSeekBarEx(Context context) {
        super(context);
        setListener(new VerticalSeekBarExAdapter(0, this));
    }

    public RMVerticalSeekBarEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setListener(new VerticalSeekBarExAdapter(0, this));
    }

    public RMVerticalSeekBarEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setListener(new VerticalSeekBarExAdapter(0, this));
    }

    public final void refreshRange() {
        // Example: min −20, max 10, mark 0 and value −5 give a zero mark of 20 / 30 ≈ 0.667 and
        // progress 15 / 30 = 0.5. When max is not above min nothing changes, so setting min and
        // max one at a time can skip an update until both are in place.
        float zeroValueV = markValue - minValue;
        float valueV = value - minValue;
        float rangeV = maxValue - minValue;
        if (rangeV <= 0.0f) {
            return;
        }

        setZeroValue(zeroValueV / rangeV);
        setProgress(valueV / rangeV);
    }

    public void setMarkValue(float value) {
        markValue = value;
        refreshRange();
    }

    public void setMinValue(float value) {
        minValue = value;
        refreshRange();
    }

    public void setMaxValue(float value) {
        maxValue = value;
        refreshRange();
    }

    public void setListenor(OnSeekChangeListener listener) {
        listenerEx = listener;
    }

    public void setValue(float value) {
        this.value = value;
        refreshRange();
    }
}
