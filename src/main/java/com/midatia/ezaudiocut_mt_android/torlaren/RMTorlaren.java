/*
 * Splits 16-bit PCM chunks into accompaniment and vocal stems with a TensorFlow Lite model bundled
 * as an asset, plus a native DSP library. The constructor builds the interpreter (GPU delegate
 * first, XNNPACK on CPU as fallback), checks its tensor shapes, creates the native DSP handle and
 * allocates direct buffers; any failure is logged, may set outOfMemory and leaves the rest unset.
 * separatePcm16 runs each chunk through native analysis, the model and native synthesis, then
 * writes both stems through the StemSession's two writers. release frees native resources and is
 * reached from closeWriters, finalize and every failed separation.
 */
package com.midatia.ezaudiocut_mt_android.torlaren;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.SystemClock;
import android.util.Log;

import com.midatia.core.RMPCMFileWriter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.UUID;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.gpu.GpuDelegate;

import stems.StemSession;

public class RMTorlaren {
    static { System.loadLibrary("RMTorlarenDSP"); }

    private static native long nativeCreateDSP();
    private static native void nativeDestroyDSP(long handle);
    private static native boolean nativeAnalyzePCM16(long handle, ByteBuffer input, int countPerChannel, ByteBuffer spectrogram);
    private static native boolean nativeSynthesizePCM16(long handle, ByteBuffer accompanimentSpectrum, ByteBuffer vocalSpectrum, ByteBuffer accompanimentOut, ByteBuffer vocalOut);

    private static final String MODEL = "2stems.tflite";
    private static final int FRAMES = 512, BINS = 1024, CHANNELS = 2, FLOAT_BYTES = Float.BYTES;
    /**
     * 512 × 1024 × 2 × 4 = 4,194,304 bytes per spectrogram buffer.
     */
    private static final int SPECTROGRAM_BYTES = FRAMES * BINS * CHANNELS * FLOAT_BYTES;
    /**
     * A chunk may hold at most 2,097,152 / 4 = 524,288 frames of 4 bytes each.
     */
    private static final int PCM_BYTES = 2_097_152, PCM16_BYTES_PER_FRAME = 4;

    public final StemSession session;
    /**
     * A dspHandle of 0 means no native DSP exists, which separatePcm16 and release both check.
     */
    public Interpreter interpreter; public GpuDelegate gpuDelegate; public long dspHandle;
    /**
     * Set when setup or a separation fails from memory exhaustion, including exceptions whose
     * message reads like one.
     */
    public boolean outOfMemory;
    public ByteBuffer spectrogramBuffer, accompanimentSpectrum, vocalSpectrum, vocalPcmBuffer, accompanimentPcmBuffer;

    public RMTorlaren(Context context, String prefix) {
        int processors = Runtime.getRuntime().availableProcessors();
        // 8 or more cores give 4 threads, 4 to 7 give 2, fewer give 1; only the CPU fallback uses
        // this count.
        int threads = processors >= 8 ? 4 : (processors >= 4 ? 2 : 1);
        // Any failure here stops setup at that step, leaving later fields null or 0, and
        // separatePcm16 then returns false.
        try {
            interpreter = createInterpreter(context, threads); verifyTensors();
            dspHandle = nativeCreateDSP(); if (dspHandle == 0) throw new OutOfMemoryError("Failed to create Torlaren DSP");
            allocateBuffer(SPECTROGRAM_BYTES);
            spectrogramBuffer = allocateBuffer(SPECTROGRAM_BYTES);
            accompanimentSpectrum = allocateBuffer(SPECTROGRAM_BYTES);
            vocalSpectrum = allocateBuffer(SPECTROGRAM_BYTES);
            vocalPcmBuffer = allocateBuffer(PCM_BYTES);
            accompanimentPcmBuffer = allocateBuffer(PCM_BYTES);
        } catch (OutOfMemoryError e) { outOfMemory = true; Log.e("Init 2 stems failed", "Out of memory", e); }
        catch (Exception e) { outOfMemory = isOutOfMemory(e); Log.e("Init 2 stems failed", e.toString(), e); }

        // The session and its writers are built even when setup failed, so closeWriters always has
        // a writer list to close.
        StemSession s = new StemSession();
        s.result = null; s.pathPrefix = prefix; s.writers = new ArrayList<>();
        String[] names = { "Accompaniment", "Vocal" };
        s.names = new ArrayList<>(); s.paths = new ArrayList<>();
        for (String n : names) {
            // With prefix "/out/" the vocal path is "/out/Vocal" plus a random UUID plus ".pcm",
            // so repeated runs never share a file.
            String path = (String) s.pathPrefix + n + UUID.randomUUID().toString() + ".pcm";
            RMPCMFileWriter writer = new RMPCMFileWriter(path, 1);
            ((ArrayList<RMPCMFileWriter>) s.writers).add(writer);
            ((ArrayList<String>) s.names).add(n); ((ArrayList<String>) s.paths).add(path);
        }
        session = s;
    }

    public static ByteBuffer allocateBuffer(int size) {
        // Direct buffers in native byte order can be read by the JNI code and the interpreter
        // without copying.
        return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
    }

    public static boolean isOutOfMemory(Exception error) {
        // Walks the whole cause chain and matches case-insensitively, so a wrapped native error
        // still counts.
        for (Throwable cause = error; cause != null; cause = cause.getCause()) {
            String message = cause.getMessage();
            if (message == null) continue;
            String lower = message.toLowerCase();
            if (lower.contains("out of memory") || lower.contains("oom")) return true;
        }
        return false;
    }

    /**
     * openFd works only for an asset stored uncompressed in the APK; the mapping stays valid after
     * the descriptor, stream and channel close.
     */
    public static MappedByteBuffer loadModelBuffer(Context context) throws IOException {
        try (AssetFileDescriptor descriptor = context.getAssets().openFd(MODEL);
             FileInputStream input = new FileInputStream(descriptor.getFileDescriptor());
             FileChannel channel = input.getChannel()) {
            return channel.map(FileChannel.MapMode.READ_ONLY, descriptor.getStartOffset(), descriptor.getDeclaredLength());
        }
    }

    public final void release() {
        // The interpreter is closed before the delegate it uses; clearing each field makes
        // repeated calls harmless.
        if (interpreter != null) {
            try { interpreter.close(); }
            catch (OutOfMemoryError | RuntimeException e) { Log.w("RMTorlaren", "Failed to close interpreter", e); }
            finally { interpreter = null; }
        }
        if (gpuDelegate != null) { gpuDelegate.close(); gpuDelegate = null; }
        if (dspHandle != 0) { nativeDestroyDSP(dspHandle); dspHandle = 0; }
    }

    public final Interpreter createInterpreter(Context context, int cpuThreads) throws IOException {
        // An IOException from loading the model is not caught here and goes up to the constructor.
        try {
            gpuDelegate = new GpuDelegate(new GpuDelegate.Options());
            Interpreter.Options options = new Interpreter.Options();
            options.addDelegate(gpuDelegate);
            Interpreter gpuInterpreter = new Interpreter(loadModelBuffer(context), options);
            Log.i("RMTorlaren", "Acceleration: TFLite 2.17 GPU");
            return gpuInterpreter;
        } catch (RuntimeException | LinkageError e) {
            Log.w("RMTorlaren", "TFLite 2.17 GPU unavailable; falling back to CPU", e);
            // The failed GPU delegate is closed before the model is mapped again for a plain CPU
            // interpreter.
            if (gpuDelegate != null) { gpuDelegate.close(); gpuDelegate = null; }
            Interpreter.Options options = new Interpreter.Options();
            options.setNumThreads(cpuThreads); options.setUseXNNPACK(true);
            Log.i("RMTorlaren", "Acceleration: TFLite " + ("XNNPACK CPU (" + cpuThreads + " threads)"));
            return new Interpreter(loadModelBuffer(context), options);
        }
    }

    public final void closeWriters() {
        // Writers are closed and the list emptied, then native resources are freed, so this is the
        // final step of a session.
        ArrayList writers = (ArrayList) session.writers;
        int count = writers.size();
        for (int i = 0; i < count; i++) ((RMPCMFileWriter) writers.get(i)).close();
        ((ArrayList) session.writers).clear();
        release();
    }

    /**
     * Frees native resources if the object is collected without closeWriters having run.
     */
    @Override public final void finalize() throws Throwable { super.finalize(); release(); }

    public final boolean separatePcm16(ByteBuffer pcm) {
        StemSession s = session; ByteBuffer accPcm = accompanimentPcmBuffer, voPcm = vocalPcmBuffer;
        ByteBuffer vo = vocalSpectrum, acc = accompanimentSpectrum, spec = spectrogramBuffer;
        // Fails without touching the buffer if setup failed or an earlier failure already released
        // resources.
        if (interpreter == null || dspHandle == 0) return false;
        // The caller fills pcm in write mode; flip exposes exactly the bytes written.
        pcm.flip();
        int sz = pcm.remaining();
        // An empty chunk succeeds without running the model.
        if (sz == 0) { pcm.clear(); return true; }
        // For example, 4,096 bytes pass as 1,024 frames, while 4,098 bytes (not a multiple of 4)
        // or more than 2,097,152 bytes are rejected.
        if (sz % PCM16_BYTES_PER_FRAME != 0 || sz > PCM_BYTES) {
            Log.e("RMTorlaren", "Invalid PCM16 byte count: " + sz); pcm.clear(); return false;
        }
        int n = sz / PCM16_BYTES_PER_FRAME;
        try {
            spec.clear();
            long dspStart = SystemClock.elapsedRealtimeNanos();
            if (!nativeAnalyzePCM16(dspHandle, pcm, n, spec)) throw new RuntimeException("Torlaren PCM16 DSP analyze failed");
            long inferenceStart = SystemClock.elapsedRealtimeNanos();

            // The full 4,194,304-byte limit is needed because the interpreter reads the whole
            // input tensor whatever the chunk length.
            spec.position(0); spec.limit(SPECTROGRAM_BYTES); acc.clear(); vo.clear();
            TreeMap<Integer, Object> out = new TreeMap<>();
            // Map keys are output tensor indices, so output 0 fills acc and output 1 fills vo.
            Object[] in = { spec }; out.put(0, acc); out.put(1, vo);
            long inverseDspStart = SystemClock.elapsedRealtimeNanos();
            interpreter.runForMultipleInputsOutputs(in, out);
            long inverseDspEnd = SystemClock.elapsedRealtimeNanos();

            acc.position(0); vo.position(0); voPcm.clear(); accPcm.clear();
            // The output buffers follow the same order as the spectrum arguments, accompaniment
            // first and vocal second.
            if (!nativeSynthesizePCM16(dspHandle, acc, vo, accPcm, voPcm)) throw new RuntimeException("Torlaren DSP synthesize failed");
            long dspEnd = SystemClock.elapsedRealtimeNanos();
            Log.i("RMTorlaren", String.format("Timing: DSP %.1f ms, inference %.1f ms, inverse DSP %.1f ms", (inferenceStart - dspStart) / 1_000_000.0, (inverseDspEnd - inverseDspStart) / 1_000_000.0, (dspEnd - inverseDspEnd) / 1_000_000.0));

            // Index 0 is accompaniment and 1 is vocal, matching the order of the writers built in
            // the constructor.
            s.writeChunk(0, accPcm, n); s.writeChunk(1, voPcm, n);
        } catch (OutOfMemoryError e) { outOfMemory = true; Log.e("AI Extract Failed", "Out of memory", e); pcm.clear(); release(); return false; }
        catch (RuntimeException e) { outOfMemory = isOutOfMemory(e); Log.e("AI Extract Failed", e.toString(), e); pcm.clear(); release(); return false; }
        // pcm is cleared on every path, so the caller can refill it for the next chunk.
        pcm.clear(); return true;
    }

    public final void verifyTensors() {
        int[] expected = { 1, FRAMES, BINS, CHANNELS };
        int[] shape = interpreter.getInputTensor(0).shape();
        // The input must be [1, 512, 1024, 2] and both outputs 4,194,304 bytes; any mismatch
        // throws, which the constructor catches and logs.
        if (!Arrays.equals(shape, expected) || interpreter.getOutputTensorCount() != 2 || interpreter.getOutputTensor(0).numBytes() != SPECTROGRAM_BYTES || interpreter.getOutputTensor(1).numBytes() != SPECTROGRAM_BYTES) {
            throw new IllegalStateException("Unexpected Torlaren U-Net tensors: " + Arrays.toString(shape));
        }
    }
}
