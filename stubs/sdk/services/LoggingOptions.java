// Stand-in for Google Play services' telemetry logging options (not served here; invented name): only the
// constructor the app calls.
package services;

public class LoggingOptions {
    public final String api;

    public LoggingOptions(String api) {
        this.api = api;
    }
}
