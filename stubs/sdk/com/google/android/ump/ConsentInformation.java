// Stand-in for the consent SDK's ConsentInformation callbacks (not served here): only the members the app uses.
package com.google.android.ump;

import errors.ErrorInfo;

public interface ConsentInformation {
    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(ErrorInfo formError);
    }
}
