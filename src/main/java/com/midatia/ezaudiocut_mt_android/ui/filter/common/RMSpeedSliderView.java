/*
 * Controls playback tempo from 0.25x to 3x with an RMVolumeSliderView, six fixed-speed buttons and
 * a title label. updateSpeed stores the speed, moves the slider along a two-part scale and
 * rewrites the title. It calls the SpeedListener only when asked, so setSpeed can sync the view
 * from outside silently. The slider and button listeners are constructed with this view.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import app.bravinix.handlers.CallbackRouter;

import filter.ui.SpeedButtonListener;
import listeners.SpeedListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.R;

public class RMSpeedSliderView extends LinearLayout {
    public RMVolumeSliderView volumeSlider;
    public Button speed025Button;
    public Button speed05Button;
    public Button speed10Button;
    public Button speed15Button;
    public Button speed20Button;
    public Button speed30Button;
    public TextView titleText;

    public float speed = 1.0f;
    public SpeedListener listener;

    public RMSpeedSliderView(Context context) {
        super(context);
        initView(context);
    }

    public RMSpeedSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMSpeedSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_filter_speed_slider, this, true);

        titleText = findViewById(R.id.volSliderTitleID);
        volumeSlider = findViewById(R.id.volSliderID);
        speed025Button = findViewById(R.id.btn_0_25ID);
        speed05Button = findViewById(R.id.btn_0_5ID);
        speed10Button = findViewById(R.id.btn_1_0ID);
        speed15Button = findViewById(R.id.btn_1_5ID);
        speed20Button = findViewById(R.id.btn_2_0ID);
        speed30Button = findViewById(R.id.btn_3_0ID);

        volumeSlider.setZeroValue(0.25f);
        // CallbackRouter kind 22 maps the slider's 0..1 onto 0.25x..3x and calls updateSpeed.
        volumeSlider.setListener(new CallbackRouter(22, this)::onParamChanged);

        // Indices 0 to 5 follow the button order here, from speed025Button to speed30Button.
        speed025Button.setOnClickListener(new SpeedButtonListener(this, 0));

        speed05Button.setOnClickListener(new SpeedButtonListener(this, 1));

        speed10Button.setOnClickListener(new SpeedButtonListener(this, 2));

        speed15Button.setOnClickListener(new SpeedButtonListener(this, 3));

        speed20Button.setOnClickListener(new SpeedButtonListener(this, 4));

        speed30Button.setOnClickListener(new SpeedButtonListener(this, 5));
    }

    public void setSpeed(float value) {
        updateSpeed(value, false);
    }

    public final void updateSpeed(float value, boolean sendListener) {
        // The stored speed is not clamped, so 4 moves the slider to its end while the title reads
        // 4.00 X.
        speed = value;

        if (volumeSlider != null) {
            // 0.25x..1x fills the first quarter of the slider, 1x..3x the rest
            float v;
            // Worked values: 0.5x gives 0.25 / 0.75 * 0.25, about 0.083; 2x gives 0.25 + 0.5 *
            // 0.75 = 0.625; 3x gives 1. Speeds within 0.01 of 1 snap to exactly 0.25, and values
            // below 0.25 or above 3 pin to the ends.
            if (Math.abs(speed - 1.0f) <= 0.01f) {
                v = 0.25f;
            } else if (speed < 1.0f) {
                v = (Math.max(0.25f, speed) - 0.25f) / 0.75f * 0.25f;
            } else {
                v = 0.25f + (Math.min(3.0f, speed) - 1.0f) / 2.0f * 0.75f;
            }
            volumeSlider.setProgress(v);
        }

        String txt = getContext().getString(R.string.tempo) + ": " + String.format("%.2f X", speed);
        // titleText is used without a null check, unlike volumeSlider, so initView must have found
        // it.
        titleText.setText(txt);
        if (sendListener && listener != null) {
            listener.onSpeedChanged(speed);
        }
    }

    public void setListener(SpeedListener listener) {
        this.listener = listener;
    }
}
