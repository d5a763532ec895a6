// Stand-in for Google Play services' telemetry logging client (not served here; invented name): only the members
// the app uses. Nothing is ever sent: the task it gives back never completes.
package telemetry;

import android.content.Context;

import api.ApiSettings;
import services.AdRequestPayload;
import services.LoggingOptions;
import tasks.PendingTask;

public class TelemetryClient {
    /** The telemetry API key. */
    public static final Object API = new Object();

    public TelemetryClient(Context context, Object api, LoggingOptions options, ApiSettings settings) {
    }

    public PendingTask log(AdRequestPayload payload) {
        return new PendingTask();
    }
}
