// Stand-in for the Google data transport library (not served here) that the billing library logs through:
// only the members the app calls. Nothing is ever sent.
package transport;

import java.util.Set;

public final class TransportFactory {
    /** The encodings this factory supports. */
    public final Set encodings;
    public final TransportEncoder encoder;
    public final TransportRegistry registry;

    public TransportFactory(Set encodings, TransportEncoder encoder, TransportRegistry registry) {
        this.encodings = encodings;
        this.encoder = encoder;
        this.registry = registry;
    }
}
