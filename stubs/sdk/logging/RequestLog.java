// Stand-in for the Google Mobile Ads SDK's network request logger (not served here): only the members the app calls.
package logging;

/** The logger's shared state; nothing is logged here, so it stays empty. */
public final class RequestLog {
    public static final Object state = new Object();
}
