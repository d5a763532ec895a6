/*
 * Metronome tempo control that combines a tap-tempo view with a drag slider and step buttons.
 * initView wires each input to this view and shows the starting tempo, which the bpm field takes
 * from SettingsHolder. setBPM clamps a new tempo into 30..250. Only when a listener is set does it
 * also save the tempo, broadcast a speed-change intent and write the stored value into the owning
 * monitor's speed cell.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.internal.consent_sdk.j_2;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.DialogBuilder;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import listeners.BPMStepClickListener;
import listeners.OnBPMChangeListener;

public class RMMetronomeBPMView extends FrameLayout {

    public TapSpeedTestView tapSpeedTestView ;
    public RMMetronomrBPMSlider bpmSlider ;

    /**
     * Read when the instance is created, before any constructor body runs, so a new view starts
     * from the saved tempo.
     */
    public int bpm = SettingsHolder.instance.getMetronomeBPM();
    public OnBPMChangeListener bpmChangeListener;
    public RMMetronomeBPMView(Context context) {
        super(context);
        initView(context);
    }

    public RMMetronomeBPMView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMMetronomeBPMView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_metronome_bpm, this, true);
        tapSpeedTestView  = findViewById(R.id.TapSpeedTestID);
        bpmSlider  = findViewById(R.id.bpmSliderID);
        tapSpeedTestView.setBpmChangeListener(new j_2(3, this));

        bpmSlider.downButton.setOnClickListener(new BPMStepClickListener(this,0));
        bpmSlider.upButton.setOnClickListener(new BPMStepClickListener(this,1));
        bpmSlider.setListener(new DialogBuilder(1, this));
        // Shows the value loaded into bpm, since nothing has changed it yet.
        this.updateBpmText();
    }

    public final void updateBpmText() {
        // setBPM does not call this itself, so the label updates only when a caller invokes it
        // after a change.
        bpmSlider.bpmText.setText(String.format("%d",bpm));

    }

    public void setBPM(int bpm ) {
        // Clamps into 30..250 and stores the result in the field: 300 becomes 250, 10 becomes 30,
        // and 120 stays 120.
        int clampedBpm = this.bpm = Math.max(30, Math.min(250, bpm));
        // With no listener the new tempo is kept only in the field; nothing is saved or broadcast.
        if (bpmChangeListener != null) {
            // The listener is cast to j_2 (kind 4) and its E field to RMMonitorView, so only a listener of
            // that kind works here; any other type throws ClassCastException.
            j_2 changeCallback = (j_2) bpmChangeListener;
            SharedPreferences.Editor editor = SettingsHolder.instance.preferences.edit();
            editor.putInt("MetronomeBPM", clampedBpm);
            // commit writes synchronously, so the read-back a few lines below already sees the new
            // value.
            editor.commit();
            RMMonitorView monitorView = (RMMonitorView) changeCallback.E;
            Intent intent = new Intent("METRONOME_SPEED_CHANGE");
            monitorView.getContext().sendBroadcast(intent);
            // The cell shows the value read back from settings, which equals clampedBpm after the
            // commit above.
            String bpmText = SettingsHolder.instance.getMetronomeBPM().toString();
            monitorView.metronomeSettingView.speedCell.detailView.setText(bpmText);
        }

    }


    /**
     * Must be called before setBPM for tempo changes to be saved and broadcast.
     */
    public void setListerner(OnBPMChangeListener listerner ) {
        this.bpmChangeListener  = listerner;

    }
}
