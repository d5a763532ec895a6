package listeners;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMicSimilatorView;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

/**
 * The single-channel switch of RMMicSimilatorView: stores "MicSimulatorEnable", tints the channel
 * group with the on or the disabled colour, enables or disables both channel buttons (as initView
 * does when restoring), then lets the view report the change.
 */
public final class SimulatorSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final RMMicSimilatorView view;
    public final int onColor;
    public final int disableColor;

    public SimulatorSwitchListener(RMMicSimilatorView view, int onColor, int disableColor) {
        this.view = view;
        this.onColor = onColor;
        this.disableColor = disableColor;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        SharedPreferences.Editor editor = SettingsHolder.instance.preferences.edit();
        editor.putBoolean("MicSimulatorEnable", checked);
        editor.commit();
        view.channelGroup.setTintColor(checked ? onColor : disableColor);
        view.leftButton.setEnabled(checked);
        view.rightButton.setEnabled(checked);
        view.notifyStatusChanged();
    }
}
