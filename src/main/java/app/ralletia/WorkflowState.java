/*
 * Mutable state for one processing run: worker thread, progress flags, output naming and resources
 * to release. Both static helpers close the processor and writer and set them to null. They then
 * delete the file named by fileName and its .wfm and .pcm side files.
 */
package app.ralletia;

import com.google.android.gms.internal.ads.mh0;
import com.midatia.core.RMEny;

import java.io.File;

public final class WorkflowState {
    public Thread worker;
    public boolean started;
    public RMEny processor;
    public mh0 writer;
    /**
     * Selection length in samples.
     */
    public long length;
    public Object result;
    public String fileName;
    public String outputPath;
    /**
     * Volatile, so a write on one thread is seen by the other without locking.
     */
    public volatile boolean cancelled;

    /**
     * Releases the processor and writer before deleting files, nulling each so a second call only
     * repeats the file checks.
     */
    public static void removeTempFiles(WorkflowState state) {
        RMEny processor;
        if ((processor = state.processor) != null) {
            processor.close();
            state.processor = null;
        }

        File waveformFile;
        if ((waveformFile = new File(state.fileName + ".wfm")).exists()) {
            waveformFile.delete();
        }

        mh0 writer;
        if ((writer = state.writer) != null) {
            writer.c();
            state.writer = null;
        }

        File file;
        if ((file = new File(state.fileName)).exists()) {
            file.delete();
        }

        if ((file = new File(state.fileName + ".pcm")).exists()) {
            file.delete();
        }

    }

    public static void cleanupTempFiles(WorkflowState state) {
        if (state.processor != null) {
            state.processor.close();
            state.processor = null;
        }

        File file = new File(state.fileName + ".wfm");
        if (file.exists()) {
            file.delete();
        }

        if (state.writer != null) {
            state.writer.c();
            state.writer = null;
        }

        file = new File(state.fileName);
        if (file.exists()) {
            file.delete();
        }

        file = new File(state.fileName + ".pcm");
        if (file.exists()) {
            file.delete();
        }

    }
}
