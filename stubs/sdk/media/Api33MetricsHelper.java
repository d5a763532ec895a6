// Stand-in for an outside SDK's API 33 media-metrics helper (not served here; invented name): only the constructor.
package media;

public class Api33MetricsHelper {
}
