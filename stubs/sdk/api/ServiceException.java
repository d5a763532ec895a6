// Stand-in for the Google Play services API exception (not served here): only the members the app calls.
package api;

/** A failed service call, with the status code that ended it. */
public class ServiceException extends Exception {
    public static final class Status {
        public final int code;

        public Status(int code) {
            this.code = code;
        }
    }

    public final Status status;

    public ServiceException(int code) {
        super(String.valueOf(code));
        this.status = new Status(code);
    }
}
