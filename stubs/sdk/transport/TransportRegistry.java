// Stand-in for the Google data transport library (not served here) that the billing library logs through:
// only the members the app calls. Nothing is ever sent.
package transport;

import android.content.Context;

import transportcct.TransportStrategy;

import java.util.Collections;

public final class TransportRegistry {
    private static TransportRegistry instance;

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new TransportRegistry();
        }
    }

    /** Throws IllegalStateException before initialize. */
    public static synchronized TransportRegistry getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return instance;
    }

    /** A factory that supports no encoding, so no transport is ever made. */
    public TransportFactory newFactory(TransportStrategy strategy) {
        return new TransportFactory(Collections.emptySet(), new TransportEncoder(), this);
    }
}
