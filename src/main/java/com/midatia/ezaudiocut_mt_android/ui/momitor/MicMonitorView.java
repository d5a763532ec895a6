/*
 * Inflates the mic monitor row and keeps handles to its title, volume slider, device switch and a
 * left and a right VU meter, so owning code can drive them. Every constructor calls initView, so
 * the fields are set by the time construction returns. Only the device switch gets its title text
 * here.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMSwitchTitleView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVUMeter;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVolGainTitleSliderView;

public class MicMonitorView extends LinearLayout {

    public TextView titleView;

    public RMVolGainTitleSliderView volumeSlider;

    public RMSwitchTitleView deviceSwitch;


    public RMVUMeter leftVuMeter;

    public RMVUMeter rightVuMeter;


    public MicMonitorView(Context context) {
        super(context);
        initView(context);
    }

    public MicMonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MicMonitorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_mic_monitor, this, true);

        titleView = findViewById(R.id.titleID);

        // The slider's title is not set here, so its text comes from the layout or from owning
        // code.
        volumeSlider = findViewById(R.id.seekBarID);

        deviceSwitch = findViewById(R.id.switchViewID);
        deviceSwitch.titleView.setText(R.string.monitor_device);

        TextView monitorDetailView = findViewById(R.id.monitorDetailID);

        // Both meters are looked up by their own ids and exposed separately, one for each side.
        leftVuMeter = findViewById(R.id.leftVUID);

        rightVuMeter = findViewById(R.id.rightVUID);
    }
}
