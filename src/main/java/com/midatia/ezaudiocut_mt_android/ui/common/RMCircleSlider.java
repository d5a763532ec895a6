/*
 * Shows a circular gain control made of a CircleProgressView and a text label. Callers use a 0–1
 * progress, which maps onto 0–75 of the view's 0–100 scale. setProgress also writes the label text
 * that GainUtils produces for that progress.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import app.clip.NoiseSampleStore;

import com.midatia.ezaudiocut_mt_android.R;

public class RMCircleSlider extends RelativeLayout {
    public CircleProgressView progressView;
    public TextView textView;

    public RMCircleSlider(Context context) {
        super(context);
        init(context);
    }

    public RMCircleSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RMCircleSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.slider_rmcircle, this, true);

        progressView = findViewById(R.id.progressID);
        textView = findViewById(R.id.textID);
        progressView.setValue(10);
        progressView.setMinValueAllowed(0);
        progressView.setMaxValue(100);
    }

    public float getProgress() {
        // The current value is truncated to an int before dividing by 75. So setProgress(0.5)
        // stores 37 and reads back as 37 / 75 ≈ 0.493, and values past 75 read as 1.
        float value = (int) progressView.getCurrentValue() / 75.0f;

        value = Math.min(1.0f, Math.max(0.0f, value));
        return value;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setProgress(float progress) {

        // Input is clamped first, so the bar and the gain label never go beyond the 0–1 progress
        // range.
        progress = Math.min(1.0f, Math.max(0.0f, progress));

        progressView.setValue((int)(progress * 75));

        float gain = NoiseSampleStore.gainToDb(progress);
        String gainText = NoiseSampleStore.formatDb(gain);

        textView.setText(gainText);
    }
}
