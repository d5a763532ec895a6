// Stand-in for the Google Mobile Ads SDK's mediation adapter base (not served here): only the type
// the app names. No mediation runs here.
package com.google.ads.mediation;

public abstract class AbstractAdViewAdapter {
}
