// Stand-in for the Google data transport library (not served here) that the billing library logs through:
// only the members the app calls. Nothing is ever sent.
package transport;

public final class TransportEncoder {
}
