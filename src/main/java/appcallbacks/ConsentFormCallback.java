package appcallbacks;

import android.util.Log;

import com.google.android.ump.ConsentInformation;

import errors.ErrorInfo;

/**
 * Callback picked by kind. Kind 0: MainActivity's consent-info update failed; the error is logged and
 * nothing else happens.
 */
public final class ConsentFormCallback implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final int kind;

    public ConsentFormCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onConsentInfoUpdateFailure(ErrorInfo formError) {
        Log.w("Au Editor", formError.title + ": " + formError.message);
    }
}
