// Stand-in for the consent SDK's ConsentForm callback (not served here): only the members the app uses.
package com.google.android.ump;

import errors.ErrorInfo;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(ErrorInfo formError);
    }
}
