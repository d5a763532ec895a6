// Stand-in for the Google Mobile Ads SDK's holder of a placeholder ad loader (not served here):
// only the member the app calls.
package adclient;

public final class StubAdLoaderHolder {
    public StubAdLoader loader;
}
