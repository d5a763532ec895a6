// Stand-in for the Google Mobile Ads SDK's AdRequest (not served here): only the members the app
// calls. Nothing is ever requested from a server.
package com.google.android.gms.ads;

public class AdRequest {

    protected AdRequest(Builder builder) {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
