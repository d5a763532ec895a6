/*
 * Inflates a layout holding a title text and an RMVolumeSliderView into this frame and keeps
 * references to both. Every constructor runs initView, so the children always exist after
 * construction. Touches on the slider go to a SliderTouchListener built with 0 and this view.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import listeners.SliderTouchListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.R;

public class RMVolGainTitleSliderView extends FrameLayout {

    public TextView titleView;
    public RMVolumeSliderView slider;

    public RMVolGainTitleSliderView(Context context) {
        super(context);
        initView(context);
    }

    public RMVolGainTitleSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMVolGainTitleSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {

        // attachToRoot is true, so the inflated views become children of this frame, and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_vol_gain_title_slider, this, true);

        this.titleView = (TextView) findViewById(R.id.volSliderTitleID);
        this.slider = (RMVolumeSliderView) findViewById(R.id.volSliderID);

        slider.setOnTouchListener(new SliderTouchListener(0, this));

    }

}
