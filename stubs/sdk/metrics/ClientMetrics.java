// Stand-in for the Google data-transport client metrics record (not served here; invented name): the type the app
// encodes.
package metrics;

public class ClientMetrics {
}
