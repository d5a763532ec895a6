package recovery;

/**
 * Exception with an error code.
 */
public final class ErrorCodeException extends Exception {
    /**
     * Caller-supplied code kept alongside the message. It is not validated.
     */
    public final int code;

    public ErrorCodeException(String message, int code) {
        super(message);
        this.code = code;
    }
}
