/*
 * Stores an editor switch in the shared preferences and then asks the track control to redraw
 * every track so that drawing picks up the new value. The id given at construction picks the key:
 * ids 0 to 3 each map to one key, and any other id writes EnableSnapAudioEdge. The track tap
 * handler reads two of these keys, EnableMTVPLineAdjust and EnableShowMarker, to decide which hit
 * tests run.
 */
package app.bravinix.handlers;

import android.widget.CompoundButton;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import prefs.PrefsUtil;

public final class ToggleSettingListener implements CompoundButton.OnCheckedChangeListener {

    public final int switchId;
    public final BraviNixActivity activity;

    public ToggleSettingListener(BraviNixActivity activityArg, int switchIdArg) {
        switchId = switchIdArg;
        activity = activityArg;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The preference is written before refreshAll, so the redraw already reads the new value.
        if (switchId == 0) {
            PrefsUtil.putBoolean(SettingsHolder.instance.preferences, "EnableMTFadeAdjust", checked);
            activity.trackControl.refreshAll();
        } else if (switchId == 1) {
            PrefsUtil.putBoolean(SettingsHolder.instance.preferences, "EnableMTVPLineAdjust", checked);
            activity.trackControl.refreshAll();
        } else if (switchId == 2) {
            PrefsUtil.putBoolean(SettingsHolder.instance.preferences, "EnableMTTrimAdjust", checked);
            activity.trackControl.refreshAll();
        } else if (switchId == 3) {
            PrefsUtil.putBoolean(SettingsHolder.instance.preferences, "EnableShowMarker", checked);
            activity.trackControl.refreshAll();
        } else {
            PrefsUtil.putBoolean(SettingsHolder.instance.preferences, "EnableSnapAudioEdge", checked);
            activity.trackControl.refreshAll();
        }
    }

}
