package openad;

/**
 * What an app-open ad show reports to when it completes (second argument of
 * app.ads2.FullScreenCallback).
 */
public interface OpenAd {
}
