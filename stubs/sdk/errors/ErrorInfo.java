// Stand-in for the consent SDK's FormError (not served here): only the members the app reads.
package errors;

public final class ErrorInfo {
    public final String title;
    public final String message;

    public ErrorInfo(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
