// Stand-in for Google Play services' telemetry method invocation record (not served here; invented name): only the
// constructor the app calls.
package services;

public class MethodCall {
    public MethodCall(int methodKey, int resultStatusCode, int connectionResultStatusCode, long startTimeMillis,
            long endTimeMillis, String callingModuleId, String callingEntryPoint, int serviceId, int latencyMillis) {
    }
}
