// Stand-in for an outside SDK's media-metrics view interface (not served here; invented name): the type the app
// casts to.
package media;

public interface MediaMetricsProvider {
}
