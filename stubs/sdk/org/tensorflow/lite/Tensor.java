// Stand-in for TensorFlow Lite (org.tensorflow:tensorflow-lite), which is not served here: a tensor's
// shape and byte size, float32 only.
package org.tensorflow.lite;

public interface Tensor {
    int[] shape();

    int numBytes();
}
