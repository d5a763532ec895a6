/*
 * A switch plus a two-button segmented group that choose whether the microphone is forced to a
 * single channel and which channel is used. initView restores both from preferences.
 * "MicSimulatorEnable" sets the switch, enables the buttons and picks the group's tint, while
 * "SimulatorType" selects the right button for 1 and the left one otherwise. The change handlers
 * are given this view and the two tint colours. When a listener is set, notifyStatusChanged
 * broadcasts a status-change intent through the owning monitor view.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.DialogBuilder;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMSwitchTitleView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import app.audio.ui.CheckedChangeDispatcher;

import info.hoang8f.android.segmented.SegmentedGroup;

import listeners.OnSimulatorChangeListener;
import listeners.SimulatorSwitchListener;

public class RMMicSimilatorView extends LinearLayout {
    public RMSwitchTitleView switchView;
    public SegmentedGroup channelGroup;
    public OnSimulatorChangeListener listener;

    public  RadioButton leftButton;
    public  RadioButton rightButton;
    public RMMicSimilatorView(Context context) {
        super(context);
        initView(context);
    }

    public RMMicSimilatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMMicSimilatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_mic_similator, this, true);

        switchView = findViewById(R.id.micSimulatorSwitch);
        switchView.titleView.setText(R.string.force_use_single_channel);

        channelGroup  = findViewById(R.id.micSimulatorGroupID);
        leftButton = findViewById(R.id.micSimulatorLLID);
        rightButton = findViewById(R.id.micSimulatorRRID);
        // Defaults to false when nothing is stored, so a fresh install shows the group in the
        // disabled tint with both buttons disabled.
        boolean enabled  = SettingsHolder.instance.preferences.getBoolean("MicSimulatorEnable", false);
        int onColor = ContextCompat.getColor(getContext(),R.color.coloriOSBlue);
        int disableColor = ContextCompat.getColor(getContext(),R.color.coloriOSBlue_Disable);
        // The group tint follows the switch; SimulatorSwitchListener is given the same two colours
        // chosen between here.
        int tintColor = enabled?onColor:disableColor;
        channelGroup.setTintColor(tintColor);
        switchView.switchView.setChecked(enabled);
        switchView.switchView.setOnCheckedChangeListener(new SimulatorSwitchListener(this,onColor,disableColor));
        int simType = SettingsHolder.instance.preferences.getInt("SimulatorType", 0);
        // Only 1 maps to the right button; 0, the default, and any other value select the left
        // one.
        int checkedId =  simType==1?R.id.micSimulatorRRID:R.id.micSimulatorLLID;
        leftButton.setEnabled(enabled);
        rightButton.setEnabled(enabled);
        // The check happens before the change handler is attached on the next line, so restoring
        // the saved choice does not trigger it.
        channelGroup.check(checkedId);
        channelGroup.setOnCheckedChangeListener(new CheckedChangeDispatcher(4,this));
    }


    /**
     * Set by owning code; notifyStatusChanged does nothing until this is non-null.
     */
    public  void setLisener (OnSimulatorChangeListener listener ) {
        this.listener  = listener;

    }

    public final void notifyStatusChanged() {
         if (null!=listener) {
             SettingsHolder.instance.preferences.getBoolean("MicSimulatorEnable", false);
             SettingsHolder.instance.preferences.getInt("SimulatorType", 0);
             // The listener must be a DialogBuilder whose owner is an RMMonitorView, or the casts
             // throw ClassCastException; the broadcast goes out through that view's context.
             View monitorView = (RMMonitorView) ((DialogBuilder) listener).owner;
             // The intent carries no extras, so receivers learn only that the state changed.
             Intent intent = new Intent("MIC_SIMULTOR_STATUS_CHANGE");
             monitorView.getContext().sendBroadcast(intent);
         }
    }

}
