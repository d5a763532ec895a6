/*
 * A composite settings panel for the multi-track clip editor. It inflates a layout of labelled
 * switches and a track-height seek bar, and exposes them as public fields. All constructors run
 * the same setup, so the panel works whether it is created in code or from XML. The owner attaches
 * listeners and reads or sets the values.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMSwitchTitleView;

public class EditOperateSettingView extends LinearLayout {

    public RMSwitchTitleView fadeSwitch;

    public RMSwitchTitleView vpGainSwitch;

    public RMSwitchTitleView trimSwitch;

    public RMSwitchTitleView markerSwitch;

    public RMSwitchTitleView snapAudioSwitch;


    public SeekBar trackHeightSeekBar;

    public EditOperateSettingView(Context context) {
        super(context);
        initViews(context);
    }

    public EditOperateSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EditOperateSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        // Inflating with this view as parent and attachToRoot true places the children inside this
        // view, which is why the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_edit_operate_setting, this, true);

        fadeSwitch = findViewById(R.id.fadeSwitchID);
        vpGainSwitch = findViewById(R.id.vpGainSwitchID);
        trimSwitch = findViewById(R.id.trimSwitchID);
        markerSwitch = findViewById(R.id.markerSwitchID);
        snapAudioSwitch = findViewById(R.id.snapAudioSwitchID);
        trackHeightSeekBar = findViewById(R.id.trackHeightID);

        // Labels are applied in code, so the layout's switch views need no text. A missing ID
        // leaves a null field, and this line then throws.
        fadeSwitch.titleView.setText(R.string.setting_enable_fade);
        vpGainSwitch.titleView.setText(R.string.setting_enable_vpline);
        trimSwitch.titleView.setText(R.string.setting_enable_pantrim);
        markerSwitch.titleView.setText(R.string.setting_enable_show_marker);
        snapAudioSwitch.titleView.setText(R.string.setting_enable_snap_audio);
    }
}
