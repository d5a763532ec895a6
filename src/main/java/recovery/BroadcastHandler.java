/*
 * Broadcast receiver whose behavior is fixed by an int type: type 0 invalidates the cached ad
 * debug logging flags and then logs the current setting, and any other type tracks the HDMI audio
 * plug state in a static field.
 */
package recovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.internal.ads.p70;

import adlogging.AdDebugLogging;
import adlogging.AdLogger;

public final class BroadcastHandler extends BroadcastReceiver {
    /**
     * 0 selects the debug-logging reset; any other value selects the HDMI audio handler.
     */
    public final int type;

    public BroadcastHandler(int type) { super(); this.type = type; }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.type) {
            case 0:
                 // Both flags are cleared together under the shared lock so no reader sees one
                 // reset without the other, before the setting is logged again outside the lock.
                 synchronized (AdDebugLogging.lock) {
                    AdDebugLogging.checked = false;
                    AdDebugLogging.enabled = false;
                    AdLogger.log("Ad debug logging enablement is out of date.");
                }
                ads.dynamite.DensityUtils.logAdDebugSetting(context);
                return;
            default:
                if (intent.getAction() == "android.media.action.HDMI_AUDIO_PLUG") {
                // The extra defaults to -1 when absent; 0 sets p70.O to 1, 1 sets it to 2, and any
                // other value leaves it unchanged.
                int intExtra = intent.getIntExtra("android.media.extra.AUDIO_PLUG_STATE", -1);
                if (intExtra == 0) {
                    p70.O = 1;
                } else if (intExtra == 1) {
                    p70.O = 2;
                }
                }
                return;
        }
    }

}
