/*
 * Scrollable microphone settings page that inflates one layout and exposes a time slider, a
 * loop-play switch, a nested MicMonitorView and a RMMicSimilatorView. The nested views build
 * themselves in their own constructors during inflation. Their fields are therefore already filled
 * when initView returns and can be reached through monitorView and simulatorView.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ScrollView;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.RMTimeMSSlider;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMSwitchTitleView;

public class MicSettingView extends ScrollView {




    public RMTimeMSSlider timeSlider;

    public RMSwitchTitleView loopPlaySwitch;

    public MicMonitorView monitorView;

    public RMMicSimilatorView simulatorView;

    public MicSettingView(Context context) {
        super(context);
        initView(context);
    }

    public MicSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MicSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_mic_setting, this, true);

        timeSlider = findViewById(R.id.sysTimeMSID);

        loopPlaySwitch = findViewById(R.id.enableLoopPlayID);
        // Only this switch gets its title here; the nested views set their own text in their
        // initView.
        loopPlaySwitch.titleView.setText(R.string.enable_loop_play);

        monitorView = findViewById(R.id.micMonitorViewID);

        simulatorView = findViewById(R.id.micSimulaterID);

    }
}
