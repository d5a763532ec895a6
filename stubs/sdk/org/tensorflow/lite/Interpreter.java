// Stand-in for TensorFlow Lite (org.tensorflow:tensorflow-lite), which is not served here and whose
// natives run on Android only. No model is run: the interpreter reports the two-stem separation
// model's tensors (one float32 input of 1 x 512 x 1024 x 2, two outputs of the same size) and each
// run copies the input into every output, so the audio passes through unchanged.
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Interpreter implements AutoCloseable {

    public static class Options {
        public final List<Delegate> delegates = new ArrayList<>();
        public int numThreads = -1;
        public Boolean useXNNPACK;

        public Options() {}

        public Options addDelegate(Delegate delegate) {
            delegates.add(delegate);
            return this;
        }

        public Options setNumThreads(int numThreads) {
            this.numThreads = numThreads;
            return this;
        }

        public Options setUseXNNPACK(boolean useXNNPACK) {
            this.useXNNPACK = useXNNPACK;
            return this;
        }
    }

    private static final int[] SHAPE = {1, 512, 1024, 2};
    private static final int BYTES = 512 * 1024 * 2 * Float.BYTES;

    private final Options options;
    private boolean closed;

    public Interpreter(ByteBuffer model, Options options) {
        if (model == null) throw new IllegalArgumentException("Model ByteBuffer is null");
        this.options = options == null ? new Options() : options;
    }

    public Interpreter(ByteBuffer model) {
        this(model, null);
    }

    private static final class FloatTensor implements Tensor {
        @Override public int[] shape() { return SHAPE.clone(); }
        @Override public int numBytes() { return BYTES; }
    }

    public Tensor getInputTensor(int index) {
        checkOpen();
        if (index != 0) throw new IllegalArgumentException("Invalid input Tensor index: " + index);
        return new FloatTensor();
    }

    public int getInputTensorCount() {
        return 1;
    }

    public Tensor getOutputTensor(int index) {
        checkOpen();
        if (index < 0 || index > 1) throw new IllegalArgumentException("Invalid output Tensor index: " + index);
        return new FloatTensor();
    }

    public int getOutputTensorCount() {
        return 2;
    }

    /** Copies the first input into every ByteBuffer output, from position 0 up to the tensor size. */
    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        checkOpen();
        if (inputs == null || inputs.length == 0) throw new IllegalArgumentException("Inputs should not be null or empty.");
        if (outputs == null || outputs.isEmpty()) throw new IllegalArgumentException("Input error: Outputs should not be null or empty.");
        ByteBuffer in = ((ByteBuffer) inputs[0]).duplicate();
        in.position(0);
        in.limit(Math.min(in.capacity(), BYTES));
        for (Object value : outputs.values()) {
            if (!(value instanceof ByteBuffer)) continue;
            ByteBuffer out = (ByteBuffer) value;
            ByteBuffer src = in.duplicate();
            int n = Math.min(src.remaining(), out.remaining());
            src.limit(src.position() + n);
            out.put(src);
        }
    }

    public void run(Object input, Object output) {
        java.util.TreeMap<Integer, Object> outputs = new java.util.TreeMap<>();
        outputs.put(0, output);
        runForMultipleInputsOutputs(new Object[] {input}, outputs);
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("Internal error: The Interpreter has already been closed.");
    }

    @Override
    public void close() {
        closed = true;
    }
}
