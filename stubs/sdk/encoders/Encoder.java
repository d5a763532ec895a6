// Stand-in for the Firebase encoders' Encoder interface (not served here; invented name): only the member the app
// calls.
package encoders;

import java.io.IOException;

import jsonencoding.EncoderContext;

public interface Encoder {
    void encode(Object value, EncoderContext context) throws IOException;
}
