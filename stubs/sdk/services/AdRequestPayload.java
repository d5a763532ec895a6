// Stand-in for Google Play services' telemetry data (not served here; invented name): only the constructor the app
// calls.
package services;

import java.util.List;

public class AdRequestPayload {
    public final int version;
    public final List calls;

    public AdRequestPayload(int version, List calls) {
        this.version = version;
        this.calls = calls;
    }
}
