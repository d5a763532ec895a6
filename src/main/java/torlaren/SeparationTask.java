/*
 * Runs one of two separation passes over the same input file on its own thread. Index 0 calls
 * TorlarenProcessor.separate with insertFirst true, and every other index calls it with false.
 * Each pass opens its own reader, stamps start and end times into a shared slot and counts down
 * the shared latch when it ends. The listener handed to separate is built with this task, whose
 * public fields expose the shared arrays and lock.
 */
package torlaren;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import app.listeners.Delegate;

import com.midatia.core.rmaudio.RMAudioFileEx;

import reporting.ProgressReporter;

import java.util.concurrent.CountDownLatch;

import tasks.TaskHandle;

public final class SeparationTask implements Runnable {

    public final TorlarenProcessor processor;
    public final String inputPath;
    public final Context context;
    public final String outputDir;
    public final String[][] resultPaths;
    public final String[][] otherPaths;
    public final boolean[] successFlags;
    /**
     * Slot 0 belongs to index 0 and slot 1 to any other index; values are elapsedRealtimeNanos
     * readings, so end minus start is a pass's duration in nanoseconds.
     */
    public final long[] elapsedStartTimes;
    public final long[] elapsedEndTimes;
    public final ProgressReporter reporter;
    public final CountDownLatch doneLatch;
    public final float[] completedStems;
    public final Object progressLock;

    public final int index;

    public SeparationTask(
            TorlarenProcessor processor,
            long[] elapsedStartTimes,
            String inputPath,
            Context context,
            String outputDir,
            Object progressLock,
            boolean[] successFlags,
            ProgressReporter reporter,
            float[] completedStems,
            String[][] resultPaths,
            String[][] otherPaths,
            long[] elapsedEndTimes,
            CountDownLatch doneLatch,
            int i) {
        this.index = i;
        this.processor = processor;
        this.elapsedStartTimes = elapsedStartTimes;
        this.inputPath = inputPath;
        this.context = context;
        this.outputDir = outputDir;
        this.progressLock = progressLock;
        this.successFlags = successFlags;
        this.reporter = reporter;
        this.completedStems = completedStems;
        this.resultPaths = resultPaths;
        this.otherPaths = otherPaths;
        this.elapsedEndTimes = elapsedEndTimes;
        this.doneLatch = doneLatch;
    }

    @Override
    public void run() {
        switch(this.index) {
        // Any index other than 0 lands here and runs the pass that pushes a half slice first.
        default: {
            this.elapsedStartTimes[1] = SystemClock.elapsedRealtimeNanos();
            RMAudioFileEx reader = null;
            try {
                reader = new RMAudioFileEx(this.inputPath);
                // separate reports its own outcome through the listener; this catch only sees what
                // separate lets escape, such as errors from opening or seeking the reader or from
                // onComplete.
                this.processor.separate(this.context, reader, false, this.outputDir, new Delegate(16, this));
            } catch (OutOfMemoryError | RuntimeException ex) {
                Log.e("RMTorlarenProcess", "Second separation task failed", ex);
            } finally {
                // reader stays null if its constructor threw, leaving nothing to close.
                if (reader != null) {
                    reader.closeFile();
                }
                // Stamped before countDown so a thread released by the latch reads the finished
                // end time.
                this.elapsedEndTimes[1] = SystemClock.elapsedRealtimeNanos();
                this.doneLatch.countDown();
            }
            return;
        }
        case 0: {
            this.elapsedStartTimes[0] = SystemClock.elapsedRealtimeNanos();
            RMAudioFileEx reader = null;
            try {
                reader = new RMAudioFileEx(this.inputPath);
                this.processor.separate(this.context, reader, true, this.outputDir, new TaskHandle(15, this));
            } catch (OutOfMemoryError | RuntimeException ex) {
                Log.e("RMTorlarenProcess", "First separation task failed", ex);
            } finally {
                if (reader != null) {
                    reader.closeFile();
                }
                this.elapsedEndTimes[0] = SystemClock.elapsedRealtimeNanos();
                this.doneLatch.countDown();
            }
            return;
        }
        }
    }
}
