/*
 * Consent form dismissal listener for MainActivity: it logs any reported error as title and
 * message, then starts ads through the application instance.
 */
package app.ui;

import android.util.Log;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;

import com.google.android.ump.ConsentForm;

import errors.ErrorInfo;

public final class ErrorReporter implements ConsentForm.OnConsentFormDismissedListener
{
    public final MainActivity activity;

    public ErrorReporter(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onConsentFormDismissed(ErrorInfo error) {
        MainActivity activity = this.activity;
        if(error != null) {
            Log.w("Au Editor", error.title + ": " + error.message);
        }

        // Ads start whenever consentInfo.a() is true, even if the dismissal reported an error.
        if(activity.consentInfo.a()) {
            EZAudioCutMTAPP.instance.initAds();
        }
    }
}
