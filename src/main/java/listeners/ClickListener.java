package listeners;

import app.ui.ErrorReporter;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.midatia.ezaudiocut_mt_android.MainActivity;

/**
 * Callback picked by kind. Kind 1: MainActivity's consent-info update succeeded, so the consent form
 * is loaded and shown if required; its dismissal goes to ErrorReporter.
 */
public final class ClickListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final int kind;
    public final Object target;

    public ClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        MainActivity activity = (MainActivity) target;
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new ErrorReporter(activity));
    }
}
