// Stand-in for the Firebase encoders' binary encoding context (not served here; invented name): only the
// constructor the app calls.
package jsonencoding;

import java.io.OutputStream;
import java.util.Map;

import encoders.ObjectEncoder;

public class EncoderContext {
    public final OutputStream stream;
    public final Map encoders;
    public final Map valueEncoders;
    public final ObjectEncoder fallbackEncoder;

    public EncoderContext(OutputStream stream, Map encoders, Map valueEncoders, ObjectEncoder fallbackEncoder) {
        this.stream = stream;
        this.encoders = encoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }
}
