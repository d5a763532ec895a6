// Stand-in for the Firebase encoders' EncodingException (not served here; invented name).
package encoders;

public class EncodingException extends RuntimeException {
    public EncodingException(String message) {
        super(message);
    }
}
