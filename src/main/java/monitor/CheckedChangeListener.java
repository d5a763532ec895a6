package monitor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

/**
 * The monitor view's switches; the kind picks the setting. Each stores its flag and broadcasts the
 * change, which the editor screen applies to the running recorder or metronome.
 * Kind 0: monitor output ("isMicphoneOut", MIC_MONITOR_STATUS_CHANGE).
 * Kind 1: metronome on ("isMetronomeEnable", METRONOME_STATUS_CHANGE).
 * Kind 2: metronome only while recording ("isMetronomeEnableOnlyRec", METRONOME_STATUS_CHANGE).
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final RMMonitorView view;
    public final int kind;

    public CheckedChangeListener(RMMonitorView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        String key;
        String action;
        switch (kind) {
            case 0:
                key = "isMicphoneOut";
                action = "MIC_MONITOR_STATUS_CHANGE";
                break;
            case 1:
                key = "isMetronomeEnable";
                action = "METRONOME_STATUS_CHANGE";
                break;
            default:
                key = "isMetronomeEnableOnlyRec";
                action = "METRONOME_STATUS_CHANGE";
                break;
        }
        SharedPreferences.Editor editor = SettingsHolder.instance.preferences.edit();
        editor.putBoolean(key, checked);
        editor.commit();
        view.getContext().sendBroadcast(new Intent(action));
    }
}
