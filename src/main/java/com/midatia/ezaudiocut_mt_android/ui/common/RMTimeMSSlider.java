/*
 * A latency slider in milliseconds: the seek bar's progress is the ms value, bounded by minMS and
 * maxMS, and a title shows the current value. Every seek bar event is mirrored into ms and
 * forwarded to an optional external listener. The title is rewritten only by setMS, not by
 * dragging.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.R;

public class RMTimeMSSlider extends FrameLayout {
    public SeekBar seekBar;
    public TextView titleView;

    public int ms;
    public int maxMS = 1000;
    public int minMS = 0;
    public SeekBar.OnSeekBarChangeListener valueChangeListener;

    public RMTimeMSSlider(Context context) {
        super(context);
        init(context);
    }

    public RMTimeMSSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RMTimeMSSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.slider_time_ms, this, true);

        seekBar = findViewById(R.id.seekbarID);
        titleView = findViewById(R.id.titleID);

        // maxMS and minMS already hold their defaults of 1000 and 0 here, because field
        // initializers run before the constructor body calls init. SeekBar.setMin needs API level
        // 26.
        seekBar.setMax(maxMS);
        seekBar.setMin(minMS);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // ms follows the bar on every change event, including changes caused by setMS
                // calling setProgress.
                ms = progress;

                if (valueChangeListener != null) {
                    valueChangeListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (valueChangeListener != null) {
                    valueChangeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (valueChangeListener != null) {
                    valueChangeListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    public int getMS() {
        return ms;
    }

    public void setMS(final int ms) {
        this.ms = ms;

        if (seekBar != null) {
            // setProgress clamps to the bar's current min and max. When the value changes, it
            // reports to the inner listener with fromUser false, and that report is passed on to
            // valueChangeListener.
            seekBar.setProgress(ms);
        }

        if (titleView != null) {
            String title = getContext().getString(R.string.Device_Rec_Latency);
            title = title + ":" + ms + "ms";
            titleView.setText(title);
        }
    }

    public void setMaxMS(final int maxMS) {
        this.maxMS = maxMS;
        if (seekBar != null) {
            seekBar.setMax(maxMS);
        }
    }

    public void setMinMS(final int minMS) {
        this.minMS = minMS;
        if (seekBar != null) {
            seekBar.setMin(this.minMS);
        }
    }

    public void setOnValueChange(SeekBar.OnSeekBarChangeListener listener) {
        valueChangeListener = listener;
    }
}
