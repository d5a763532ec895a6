// Stand-in for the Google Mobile Ads SDK's pending debug-logging update (not served here): no members are called.
package futures;

public final class DebugUpdater {
}
