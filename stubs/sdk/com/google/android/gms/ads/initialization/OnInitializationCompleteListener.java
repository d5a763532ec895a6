// Stand-in for the Google Mobile Ads SDK's initialisation listener (not served here): only the
// member the app implements.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
