package monitor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.internal.consent_sdk.j_2;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronemeBeatPickerView;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronomeBPMView;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronomeSoundChooseView;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorNavView;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import java.util.Arrays;

/**
 * The monitor view's metronome cells; each pushes its detail view onto the monitor's navigation
 * container (the RMMonitorNavView the monitor is tagged with) and titles it after the cell.
 * Kind 0: the sound list; a pick updates the sound cell and broadcasts METRONOME_TYPE_CHANGE.
 * Kind 1: the time-signature pickers, set from "MetronoTypeB"/"MetronoTypeC"; a change stores
 * them, updates the beat cell and broadcasts METRONOME_BEAT_CHANGE.
 * Kind 2: the tempo view, whose listener (j_2 kind 4) lets setBPM reach this monitor.
 */
public final class ClickListener implements View.OnClickListener {
    public final RMMonitorView view;
    public final int kind;

    public ClickListener(RMMonitorView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        RMMonitorNavView navView = view.getNavView();
        if (navView == null) {
            return;
        }
        Context context = view.getContext();
        switch (kind) {
            case 0: {
                RMMetronomeSoundChooseView chooser = new RMMetronomeSoundChooseView(context);
                chooser.setOnSoundChangeListener(type -> {
                    view.updateMetronomeVoice();
                    context.sendBroadcast(new Intent("METRONOME_TYPE_CHANGE"));
                });
                navView.pushView(chooser);
                navView.setTitleText(context.getString(R.string.metronome_type));
                return;
            }
            case 1: {
                RMMetronemeBeatPickerView picker = new RMMetronemeBeatPickerView(context);
                SharedPreferences prefs = SettingsHolder.instance.preferences;
                picker.countPicker.setValue(prefs.getInt("MetronoTypeB", 4));
                int noteIndex = Arrays.asList(RMMetronemeBeatPickerView.beatValues).indexOf(prefs.getInt("MetronoTypeC", 4));
                picker.noteValuePicker.setValue(Math.max(0, noteIndex));
                picker.countPicker.setOnValueChangedListener((p, oldVal, newVal) -> saveBeat(picker));
                picker.noteValuePicker.setOnValueChangedListener((p, oldVal, newVal) -> saveBeat(picker));
                navView.pushView(picker);
                navView.setTitleText(context.getString(R.string.metronome_beat_type));
                return;
            }
            default: {
                RMMetronomeBPMView bpmView = new RMMetronomeBPMView(context);
                bpmView.setListerner(new j_2(4, view));
                navView.pushView(bpmView);
                navView.setTitleText(context.getString(R.string.metronome_speed));
                return;
            }
        }
    }

    private void saveBeat(RMMetronemeBeatPickerView picker) {
        SharedPreferences.Editor editor = SettingsHolder.instance.preferences.edit();
        editor.putInt("MetronoTypeB", picker.countPicker.getValue());
        editor.putInt("MetronoTypeC", RMMetronemeBeatPickerView.beatValues[picker.noteValuePicker.getValue()]);
        editor.commit();
        view.updateMetronomeBeat();
        view.getContext().sendBroadcast(new Intent("METRONOME_BEAT_CHANGE"));
    }
}
