// Stand-in for the Google Mobile Ads SDK's LoadAdError (not served here): only the members the app
// calls.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
