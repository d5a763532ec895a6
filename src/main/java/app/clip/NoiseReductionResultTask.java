package app.clip;

import android.content.Context;

import com.google.android.gms.internal.ads.r2;
import com.midatia.ezaudiocut_mt_android.R;

import app.audio.ui.AdSession;

/** Noise reduction result. */
public final class NoiseReductionResultTask implements Runnable {
    /** Owner holding the delegate. */
    public final AdSession owner;
    /** True if the result is successful. */
    public final boolean success;
    /** Path of the noise profile file. */
    public final String profilePath;
    /** Callback run after a successful result. */
    public final r2 callback;
    /** Error code for reporting the error message. */
    public final int errorCode;

    /** Initialize the fields. */
    public NoiseReductionResultTask(AdSession ownerParam, boolean successParam,
            String profilePathParam, r2 callbackParam, int errorCodeParam) {
        owner = ownerParam;
        success = successParam;
        profilePath = profilePathParam;
        callback = callbackParam;
        errorCode = errorCodeParam;
    }

    /** Dismisses the progress dialog and reports the result. */
    @Override
    public final void run() {
        // Assumes the session's owner is a ClipProcessDelegate; any other type throws
        // ClassCastException.
        ClipProcessDelegate delegate = (ClipProcessDelegate) owner.owner;
        Context activity = delegate.getActiveActivity();
        // Without an active activity the dialog stays shown and the callback is never run.
        if (activity == null) {
            return;
        }
        // Dismiss the progress dialog.
        ClipProcessDelegate.dismissDialog(delegate.progressDialog);
        delegate.progressDialog = null;
        if (success) {
            // Send the profile operation.
            ClipProcessDelegate.sendOperateMessage(delegate, profilePath,
                    "NoiseReductionProfile", 41);
            // Notify the callback.
            callback.a();
        } else {
            // Error code 5 ends the task without a message.
            if (errorCode == 5) {
                return;
            }
            int resId;
            switch (errorCode) {
                case 1:
                    resId = R.string.nr_error_read;
                    break;
                case 2:
                    resId = R.string.nr_error_profile;
                    break;
                case 4:
                    resId = R.string.nr_error_output;
                    break;
                case 3:
                    resId = R.string.nr_error_process;
                    break;
                case 6:
                    resId = R.string.nr_error_memory;
                    break;
                // Codes not listed, including 0, fall back to a generic profile failure message.
                default:
                    resId = R.string.nr_profile_failed;
                    break;
            }
            delegate.postMessage(activity.getString(resId));
        }
    }
}
