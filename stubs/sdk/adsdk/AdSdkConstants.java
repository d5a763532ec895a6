// Stand-in for a Google Mobile Ads SDK constant holder (not served here): only the member the app
// reads.
package adsdk;

public final class AdSdkConstants {
    public static int parcelFlag;
}
