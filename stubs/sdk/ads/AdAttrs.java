// Stand-in for the Google Mobile Ads SDK's XML attributes of an ad view (not served here): the app
// declares no such attributes, so an ad view read from XML finds none of them.
package ads;

public final class AdAttrs {
    /** Indexes: 0 adSize, 1 supportedAdSizes, 2 adUnitId. */
    public static final int[] styleable = new int[0];

    private AdAttrs() {
    }
}
