package app.ui;

import android.util.Log;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;

import errors.ErrorInfo;

public final class ErrorReporter
{
    public final MainActivity activity;

    public ErrorReporter(MainActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * A null error is ignored apart from the ad check, which runs whether or not an error is
     * present.
     */
    public final void handleError(ErrorInfo error) {
        MainActivity activity = this.activity;
        if(error != null) {
            Log.w("Au Editor", error.title + ": " + error.message);
        }

        // Ads are initialized only when consent allows requesting them, even after an error.
        if(activity.consentInformation.canRequestAds()) {
            EZAudioCutMTAPP.instance.initAds();
        }
    }
}
