// Stand-in for TensorFlow Lite (org.tensorflow:tensorflow-lite), which is not served here and whose
// natives run on Android only: a delegate that an interpreter's options can carry.
package org.tensorflow.lite;

public interface Delegate extends AutoCloseable {
    long getNativeHandle();

    @Override
    default void close() {}
}
