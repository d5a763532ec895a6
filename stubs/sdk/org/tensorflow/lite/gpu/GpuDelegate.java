// Stand-in for TensorFlow Lite's GPU delegate (org.tensorflow:tensorflow-lite-gpu), which is not
// served here: there is no GPU on this host, so creating one fails like it does on a device without
// GPU support, and callers take their CPU path.
package org.tensorflow.lite.gpu;

import org.tensorflow.lite.Delegate;

public class GpuDelegate implements Delegate {

    public static class Options {
        public Options() {}
    }

    public GpuDelegate(Options options) {
        throw new UnsupportedOperationException("GPU delegate is not available on this host");
    }

    public GpuDelegate() {
        this(new Options());
    }

    @Override
    public long getNativeHandle() {
        return 0L;
    }

    @Override
    public void close() {}
}
