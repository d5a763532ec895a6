// Stand-in for the Google data transport library (not served here) that the billing library logs through:
// only the members the app calls. Nothing is ever sent.
package transport;

import encoding.EncodingKey;

/** A transport for one encoding. */
public final class Transport {
    public final TransportEncoder encoder;
    public final EncodingKey encoding;
    public final Object transformer;
    public final TransportRegistry registry;

    public Transport(TransportEncoder encoder, EncodingKey encoding, Object transformer, TransportRegistry registry) {
        this.encoder = encoder;
        this.encoding = encoding;
        this.transformer = transformer;
        this.registry = registry;
    }
}
