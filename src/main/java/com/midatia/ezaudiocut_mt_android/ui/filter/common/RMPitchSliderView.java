/*
 * Builds a pitch control from an inflated layout that wraps an RMPannerSliderView, a key label,
 * two half-tone buttons and a cover view. Panner movement in -1..1 is scaled to -12..12 semitones,
 * stored in pitchKey, formatted into the key label and passed to the PitchListener. setPitchKey
 * goes the other way and moves the panner without notifying anyone. The static helpers convert a
 * speed multiplier to semitones and format a semitone value with a note name.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import filter.ui.PitchButtonListener;
import filter.ui.SliderCallback;

import listeners.PannerListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.R;

public class RMPitchSliderView extends FrameLayout {
    public RMPannerSliderView panner;
    public TextView pitchText;
    public TextView halfToneText;
    public TextView keyTitleText;
    public ImageButton halfToneAddButton;
    public ImageButton halfToneDecButton;
    public View coverView;
    public float pitchKey = 0f;
    public SliderCallback listener;

    /**
     * formatPitch indexes this table by the absolute value of a negative remainder, so index k
     * names the note k semitones below C.
     */
    public static final String[] FLAT_NAMES = {
        "C", "B", "\u266DB", "A", "\u266DA", "G", "\u266DG", "F", "E", "\u266DE", "D", "\u266DD", "C"
    };

    /**
     * formatPitch indexes this table by a non-negative remainder, so index k names the note k
     * semitones above C.
     */
    public static final String[] SHARP_NAMES = {
        "C", "\u266FC", "D", "\u266FD", "E", "F", "\u266FF", "G", "\u266FG", "A", "#A", "B", "C"
    };

    /**
     * Clamps the multiplier to 0.5..2 and returns 12 times its base-2 log, so 2 gives 12, 0.5
     * gives -12 and 1.5 gives about 7.02.
     */
    static public float toSemitones(float multiplier) {
        float pitch = Math.min(2.0f, (float) Math.max(0.5, multiplier));
        double ratio = Math.log(pitch) / Math.log(2);
        return 12 * (float) ratio;
    }

    static public String formatPitch(float pitchKey) {
        // Java's remainder keeps the sign of the dividend, which is why negative keys read the
        // other table. For example, 7.3 rounds to 7 and shows "+7.30(G)", while -3.4 rounds to -3,
        // gives remainder -3 and shows "-3.40(A)".
        int key = Math.round(pitchKey);
        String[] flat = FLAT_NAMES;
        String[] sharp = SHARP_NAMES;

        // Only positive values get an explicit plus sign; zero and negatives rely on the format
        // alone, so 0 shows "0.00(C)".
        if (pitchKey > 0) {
            return String.format("+%.2f", pitchKey) +
                "(" +
                (key % 12 >= 0 ? sharp[key % 12] : flat[Math.abs(key % 12)]) +
                ")";
        } else {
            return String.format("%.2f", pitchKey) +
                "(" +
                (key % 12 >= 0 ? sharp[key % 12] : flat[Math.abs(key % 12)]) +
                ")";
        }
    }

    public RMPitchSliderView(Context context) {
        super(context);
        initViews(context);
    }

    public RMPitchSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RMPitchSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        // Attaching the layout to this view is what lets the findViewById calls below find its
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_filter_pitch_slider, this, true);

        panner = findViewById(R.id.pannerSliderID);
        pitchText = findViewById(R.id.textViewPitchID);
        halfToneText = findViewById(R.id.halfTextToneID);

        keyTitleText = findViewById(R.id.keyTitleID);
        halfToneAddButton = findViewById(R.id.halfToneAdd);
        halfToneDecButton = findViewById(R.id.halfToneDec);

        coverView = findViewById(R.id.coverViewID);

        // The panner reports -1..1, which maps to -12..12 semitones
        panner.setListener(
            new PannerListener() {
                @Override
                public void onPanner(float value) {
                    pitchKey = Math.min(1f, Math.max(-1f, value)) * 12.0f;
                    keyTitleText.setText(formatPitch(pitchKey));
                    if (listener != null) {
                        listener.onPitchChanged(pitchKey);
                    }
                }
            }
        );

        // Each button listener gets this view and an index, 0 for the add button and 1 for the
        // decrease button, to tell the two apart.
        halfToneAddButton.setOnClickListener(new PitchButtonListener(this, 0));

        halfToneDecButton.setOnClickListener(new PitchButtonListener(this, 1));
    }

    public void setPitchKey(float pitchKey) {
        // The stored key is not clamped, but the panner is: 16 puts the panner at its right end
        // while the label reads "+16.00(E)". Because setValue does not fire the panner listener,
        // PitchListener is not called here.
        this.pitchKey = pitchKey;

        if (panner != null) {
            float value = pitchKey / 12.0f;
            value = Math.min(1f, Math.max(-1f, value));
            panner.setValue(value);

            keyTitleText.setText(formatPitch(this.pitchKey));
        }
    }

    /**
     * Only this container is marked disabled; the children are dimmed to 0.4 alpha and the cover
     * view is shown over them.
     */
    public void setEnable(boolean enabled) {
        super.setEnabled(enabled);

        float alpha;
        if (enabled) {
            coverView.setVisibility(GONE);
            alpha = 1.0f;
        } else {
            coverView.setVisibility(VISIBLE);
            alpha = 0.4f;
        }
        panner.setAlpha(alpha);
        pitchText.setAlpha(alpha);
        halfToneText.setAlpha(alpha);
        keyTitleText.setAlpha(alpha);
        halfToneAddButton.setAlpha(alpha);
        halfToneDecButton.setAlpha(alpha);
    }

    public void setListener(SliderCallback listener) {
        this.listener = listener;
    }
}
