/*
 * Shows a BPM value with a title that includes the source BPM, and wires the down and up buttons
 * and the slider of an RMMetronomrBPMSlider to listener objects built with this view. setBPM and
 * setSRCBPM store the values and refresh both texts. applyBpm pushes a new BPM through the
 * listener: it sets the page's bpm, turns BPM into a clamped playback speed, updates the rate
 * controller and the speed slider, refreshes the tempo text and sends a broadcast, in that order.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import filter.ui.TempoButtonListener;

import listeners.TempoSettingListener;

import app.audio.ui.AdSession;

import com.midatia.core.RMVolPanInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage2View;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronomrBPMSlider;


public class TempoBPMSettingView extends FrameLayout {

    public TextView bpmTitleView;
    public RMMetronomrBPMSlider bpmSlider;
    public TempoSettingListener listener;

    /**
     * Both default to 120 until setBPM or setSRCBPM is called.
     */
    public int bpm = 120;
    public int srcBpm = 120;

    public TempoBPMSettingView(Context context) {
        super(context);
        initView(context);
    }

    public TempoBPMSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TempoBPMSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_tempo_bpm_setting, this, true);

        this.bpmTitleView = (TextView) findViewById(R.id.srcTitleID);
        this.bpmSlider = (RMMetronomrBPMSlider) findViewById(R.id.bpmsliderID);

        // Index 0 goes with the down button and 1 with the up button.
        this.bpmSlider.downButton.setOnClickListener(new TempoButtonListener(this, 0));
        this.bpmSlider.upButton.setOnClickListener(new TempoButtonListener(this, 1));

        // A drag of n pixels up raises the target tempo by n BPM (down lowers it), as the buttons do
        // one step at a time.
        this.bpmSlider.setListener(distance -> {
            setBPM(this.bpm + distance);
            applyBpm(this.bpm);
        });

    }

    public final void updateTexts() {
        String bpm = String.format("%d", Integer.valueOf(this.bpm));
        this.bpmSlider.bpmText.setText(bpm);
        // The title is the src_BPM string, then srcBpm, then ")".
        String title = new StringBuilder().append(this.getContext().getString(R.string.src_BPM)).append(this.srcBpm).append(")").toString();
        this.bpmTitleView.setText(title);
    }

    public final void applyBpm(int newBpm) {
        TempoSettingListener listener = this.listener;
        // With no listener set, applyBpm does nothing.
        if (listener != null) {

            // The listener must be the page-2 AdSession (its SpeedChangeListener), or this cast throws ClassCastException.
            AdSession speedChangeListener = (AdSession) listener;
            STFilterDialogPage2View page = (STFilterDialogPage2View) speedChangeListener.owner;

            page.bpm = newBpm;
            // The cast gives float division: srcBPM 120 and newBpm 180 give 1.5, newBpm 20 gives
            // 0.167 raised to 0.25, and newBpm 400 gives 3.33 capped at 3.
            float newSpeed = Math.min(3.0f, Math.max(0.25f, (float) newBpm / page.srcBPM));
            ((RMVolPanInfo) speedChangeListener.state).setRate(newSpeed);

            page.speedSlider.setSpeed(newSpeed);

            page.updateTempoText();

            // The broadcast comes last, after the page state, rate, slider and text are all
            // updated.
            page.sendGlobalFxChangeBroadcast();

        }
    }

    public int getmBPM() {
        return this.bpm;
    }

    public void setBPM(int newBpm) {
        // Values are clamped to 30 to 250; this only updates the display and does not call
        // applyBpm.
        this.bpm = Math.max(30, Math.min(250, newBpm));
        this.updateTexts();
    }

    public void setListerner(TempoSettingListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike setBPM, no range is applied here.
     */
    public void setSRCBPM(int newSrcBpm) {
        this.srcBpm = newSrcBpm;
        this.updateTexts();
    }

}
