// Stand-in for the Firebase encoders' ObjectEncoder interface (not served here; invented name).
package encoders;

public interface ObjectEncoder extends Encoder {
}
