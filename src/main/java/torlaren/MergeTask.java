/*
 * Runs one merge-and-encode job on a worker thread. It raises its own priority and passes the two
 * PCM paths and the output path to TorlarenProcessor.encodeAudio. It then records in its slot of
 * the shared results array whether output was produced without a cancel. In every case it counts
 * down the shared latch, so a thread awaiting all jobs can go on.
 */
package torlaren;

import android.os.Process;
import android.util.Log;

import reporting.ProgressReporter;

import java.util.concurrent.CountDownLatch;

public final class MergeTask implements Runnable {

    public final String firstPcmPath;
    public final String secondPcmPath;
    public final String mergedPath;
    public final boolean[] results;
    public final ProgressReporter reporter;
    public final CountDownLatch doneLatch;
    public final float[] volumes;

    public final TorlarenProcessor processor;

    public final float gain;
    public final int outputIndex;
    public final int channelCount;

    public MergeTask(
            TorlarenProcessor processor,
            String firstPcmPath,
            String secondPcmPath,
            String mergedPath,
            float[] volumes,
            int outputIndex,
            float gain,
            int channelCount,
            ProgressReporter reporter,
            boolean[] results,
            CountDownLatch doneLatch) {
        this.processor = processor;
        this.firstPcmPath = firstPcmPath;
        this.secondPcmPath = secondPcmPath;
        this.mergedPath = mergedPath;
        this.volumes = volumes;
        this.outputIndex = outputIndex;
        this.gain = gain;
        this.channelCount = channelCount;
        this.reporter = reporter;
        this.results = results;
        this.doneLatch = doneLatch;
    }

    @Override
    public void run() {
        try {
            // Android thread priorities follow Linux nice values, where lower is more urgent, so
            // -19 is close to the highest priority.
            Process.setThreadPriority(-19);
            String output = this.processor.encodeAudio(
                    this.firstPcmPath,
                    this.secondPcmPath,
                    this.mergedPath,
                    new app.ui.delegate.ChipGroupOwner(10, this));

            // False when encodeAudio returns null or the processor was cancelled meanwhile; after
            // a caught exception the slot keeps whatever value the caller put there.
            this.results[this.outputIndex] = output != null && !this.processor.cancelled;
        } catch (OutOfMemoryError | RuntimeException throwable) {
            Log.e("RMTorlarenProcess", "Failed to merge separation output", throwable);
        } finally {
            this.doneLatch.countDown();
        }
    }
}
