/*
 * Settings panel for a delay effect, with sliders for delay time, feedback, wet gain and dry gain,
 * plus close, reset and power buttons. All four sliders share one SeekBarListener and are told
 * apart by their tags 0 to 3; the buttons share ClickListener with codes 0 to 2. The panel state
 * lives in currentInfo, which holds values as fractions, and in delayEnabled; setDelayInfo and
 * setDelayEnable update that state and then redraw the matching views. The delegate is only stored
 * here for the listeners to reach.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import app.bravinix.handlers.CallbackRouter;

import filter.ui.DelayButtonListener;
import filter.ui.DelaySettingListener;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.Detail_SeekBar;
import com.midatia.ezaudiocut_mt_android.ui.common.RMTitleImageBtn;

public class RMDelaySettingView extends FrameLayout
{
    public Detail_SeekBar delayTimeBar;
    public Detail_SeekBar feedbackBar;
    public Detail_SeekBar dryGainBar;
    public Detail_SeekBar wetGainBar;

    public RMTitleImageBtn resetButton;
    public RMTitleImageBtn powerButton;
    public ImageButton closeButton;

    /**
     * Starts false, while init labels the power button power_off with the power_on image;
     * refreshPowerState brings the title and tint into line.
     */
    public boolean delayEnabled = false;
    public final RMDelayFilterInfo defaultInfo = RMVolPanInfo.getDefaultDelayParm();
    /**
     * Final, so it is never replaced: setDelayInfo copies values into this object and keeps one
     * reference for the life of the view.
     */
    public final RMDelayFilterInfo currentInfo = RMVolPanInfo.getDefaultDelayParm();

    public DelaySettingListener delegate;

    public RMDelaySettingView(Context context)
    {
        super(context);
        init(context);
    }

    public RMDelaySettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RMDelaySettingView(Context context, AttributeSet attrs, int intstyle) { super(context, attrs, intstyle); init(context); }

    public final void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_filter_setting_delay, this, true);
        // Code 20 with this view as the target; one instance serves every slider, so the seek bar
        // tag is what identifies the parameter.
        CallbackRouter delListener = new CallbackRouter(20, this);

        closeButton = findViewById(R.id.closeID);
        closeButton.setOnClickListener(new DelayButtonListener(this, 0));

        resetButton = findViewById(R.id.resetID);
        resetButton.imageBtn.setImageResource(R.drawable.reset);
        resetButton.titleView.setText(R.string.reset);
        resetButton.setOnClickListener(new DelayButtonListener(this, 1));

        powerButton = findViewById(R.id.onID);
        powerButton.imageBtn.setImageResource(R.drawable.power_on);
        powerButton.titleView.setText(R.string.power_off);
        powerButton.setOnClickListener(new DelayButtonListener(this, 2));

        delayTimeBar = findViewById(R.id.delayTimeID);
        delayTimeBar.seekBar.setShowZeroMark(false);
        delayTimeBar.detailView.setText(R.string.delay);
        // Placeholder text shown until refreshSliders sets the real value with its unit.
        delayTimeBar.titleView.setText("2000ms");
        delayTimeBar.seekBar.setMaxValue(2000);
        delayTimeBar.seekBar.setMinValue(0);
        delayTimeBar.seekBar.setListenor(delListener);
        // Tags 0 to 3 map to delay time, feedback, wet gain and dry gain in that order.
        delayTimeBar.seekBar.setTag(0);
        delayTimeBar.seekBar.setSnapToZero(false);

        feedbackBar = findViewById(R.id.delayFeedBackID);
        feedbackBar.seekBar.setShowZeroMark(false);
        feedbackBar.detailView.setText(R.string.delay_feedback);
        feedbackBar.titleView.setText("40");
        feedbackBar.seekBar.setMaxValue(100);
        // Feedback is the only bipolar slider, running from -100 to 100; the gain sliders run from
        // 0 to 100.
        feedbackBar.seekBar.setMinValue(-100);
        feedbackBar.seekBar.setListenor(delListener);
        feedbackBar.seekBar.setTag(1);

        wetGainBar = findViewById(R.id.delayWetGain);
        wetGainBar.seekBar.setShowZeroMark(false);
        wetGainBar.detailView.setText(R.string.delay_wetgain);
        wetGainBar.titleView.setText("40");
        wetGainBar.seekBar.setMaxValue(100);
        wetGainBar.seekBar.setMinValue(0);
        wetGainBar.seekBar.setListenor(delListener);
        wetGainBar.seekBar.setTag(2);

        dryGainBar = findViewById(R.id.delayDryGain);
        dryGainBar.seekBar.setShowZeroMark(false);
        dryGainBar.detailView.setText(R.string.delay_drygain);
        dryGainBar.titleView.setText("40");
        dryGainBar.seekBar.setMaxValue(100);
        dryGainBar.seekBar.setMinValue(0);
        dryGainBar.seekBar.setListenor(delListener);
        dryGainBar.seekBar.setTag(3);
    }

    /**
     * Scales the stored fractions to slider units: delayLength 0.25 shows as 500 ms, and feedback
     * -0.4 shows as -40.
     */
    public final void refreshSliders() {
        if (currentInfo == null) {
            return;
        }

        // Delay time uses setDisplayValue with an "ms" unit, while the other three only set
        // progress.
        delayTimeBar.setDisplayValue(currentInfo.delayLength * 2000.0f, "ms");
        feedbackBar.setProgress(currentInfo.feedback * 100.0f);
        wetGainBar.setProgress(currentInfo.wetMix * 100.0f);
        dryGainBar.setProgress(currentInfo.dryMix * 100.0f);
    }

    /**
     * Picks both the title and the tint from delayEnabled: power_on with greenColor when true,
     * power_off with redColor when false.
     */
    public final void refreshPowerState() {
        String title = delayEnabled ? getContext().getText(R.string.power_on).toString()
                : getContext().getText(R.string.power_off).toString();
        ColorStateList cl = delayEnabled ? getContext().getColorStateList(R.color.greenColor)
                : getContext().getColorStateList(R.color.redColor);
        powerButton.titleView.setText(title);
        powerButton.imageBtn.setImageTintList(cl);
    }

    // ---- PUBLIC APIs ----
    public void setDelegate(DelaySettingListener delegate) {
        this.delegate = delegate;
    }

    public void setDelayEnable(boolean enabled) {
        delayEnabled = enabled;
        refreshPowerState();
    }

    /**
     * A null argument leaves the sliders unchanged; otherwise values are copied in, so later
     * changes to the caller's object are not seen until it is set again.
     */
    public void setDelayInfo(RMDelayFilterInfo info) {
        if (info == null) return;
        currentInfo.copyValueFrom(info);
        refreshSliders();
    }
}
