/*
 * A titled horizontal seek bar on a 0–1000 scale whose public value is a float offset by 15 steps.
 * setProgress adds the offset and getProgress removes it, so a stored value reads back unchanged.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.R;

public class RMStatusSeekBar extends LinearLayout {
    public static final int OFFSET_ZERO;
    /** Read by SeekBarChangeHandler's kind 0; nothing sets it. */
    public static int seekState;

    public SeekBar seekBar;
    public TextView titleView;

    static {
        OFFSET_ZERO = 0;
    }

    public RMStatusSeekBar(Context context) {
        super(context);
        init(context);
    }

    public RMStatusSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RMStatusSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cell_slider_cell, this, true);

        seekBar = findViewById(R.id.seekbarID);
        titleView = findViewById(R.id.titleviewID);
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public float getProgress() {
        // Example: the bar at 515 gives (515 − 15) / 1000 = 0.5. The bar's ends, 0 and 1000, read
        // as −0.015 and 0.985.
        return (seekBar.getProgress() - 15) / 1000.0f;
    }

    public void setProgress(float value) {
        // Example: 0.5 becomes round(500) + 15 = 515. Values above 0.985 exceed the bar's max of
        // 1000 and are clamped by SeekBar, so they read back as 0.985.
        int progress = Math.round(value * 1000) + 15;
        seekBar.setProgress(progress);
    }

    public void setTiltle(String title) {
        titleView.setText(title);
    }

    public void setListenor(SliderValueListener listener) {

    }

}
