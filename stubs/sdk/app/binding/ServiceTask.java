// Stand-in for the Play in-app review library's internals (not served here): only the members the app calls.
// No Play Store review service is reachable here, so ReviewService has no connection and every review
// request fails at once with error -1; the app then runs its fallback.
package app.binding;

/** Runs a request once the service is bound; here the request itself. */
public final class ServiceTask implements Runnable {
    public final ServiceConnectionManager connection;
    public final Object completer;
    public final Object errorCompleter;
    public final Runnable request;

    public ServiceTask(ServiceConnectionManager connection, Object completer, Object errorCompleter, Runnable request) {
        this.connection = connection;
        this.completer = completer;
        this.errorCompleter = errorCompleter;
        this.request = request;
    }

    @Override
    public void run() {
        request.run();
    }
}
