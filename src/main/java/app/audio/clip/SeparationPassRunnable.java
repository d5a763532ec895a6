package app.audio.clip;

import android.content.Context;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import app.actions.ActionController;
import app.clip.ProcessingState;
import reporting.ProgressReporter;
import torlaren.MergeTask;
import torlaren.SeparationListener;
import torlaren.SeparationTask;
import torlaren.TorlarenProcessor;

/**
 * Second stage of a vocal separation, started on its own thread by ProjectDuplicator (the
 * first-stage listener) once the selection was exported to inputs[0]: runs the state's
 * TorlarenProcessor on that file (two torlaren.SeparationTask passes, then a MergeTask a stem) into
 * the run's output folder (ProjectDuplicator.counter) and reports to the run's ActionController,
 * the merged stems with their names; it is the tasks' ProgressReporter. Its progress fills 0.1..1.0 after the export's 0..0.1;
 * the exported input is deleted when the separation ends.
 */
public final class SeparationPassRunnable implements Runnable, SeparationListener, ProgressReporter {
    public final ProjectDuplicator owner;
    public final String[] inputs;

    public SeparationPassRunnable(ProjectDuplicator owner, String[] inputs) {
        this.owner = owner;
        this.inputs = inputs;
    }

    @Override
    public void run() {
        ProcessingState state = (ProcessingState) owner.executor;
        TorlarenProcessor processor = state.processor;
        String input = inputs != null && inputs.length > 0 ? inputs[0] : null;
        if (processor == null || input == null || !new File(input).isFile()) {
            onComplete(false, null, null);
            return;
        }
        String out = (String) owner.counter;
        // Two passes over the input (the second's slices offset by half a slice), then a merge for
        // each stem that takes the second pass around the first pass's slice boundaries. The
        // passes share their arrays and fill 0..0.6 of the reported progress, the merges the rest.
        String[][] stems = new String[2][];
        String[][] names = new String[2][];
        long[] starts = new long[2];
        long[] ends = new long[2];
        boolean[] prepared = { true };
        float[] passProgress = new float[2];
        CountDownLatch passes = new CountDownLatch(2);
        for (int i = 0; i < 2; i++) {
            new Thread(TorlarenProcessor.torlarenThreadGroup, new SeparationTask(processor, starts, input, (Context) owner.context,
                    out, this, prepared, this, passProgress, stems, names, ends, passes, i)).start();
        }
        String[] merged = null;
        boolean ok = await(passes) && stems[0] != null && stems[1] != null && !processor.cancelled;
        if (ok) {
            merged = new String[stems[0].length];
            boolean[] results = new boolean[merged.length];
            float[] mergeProgress = new float[merged.length];
            CountDownLatch merges = new CountDownLatch(merged.length);
            for (int i = 0; i < merged.length; i++) {
                merged[i] = out + "/" + names[0][i] + ".flac";
                new Thread(TorlarenProcessor.torlarenThreadGroup, new MergeTask(processor, stems[0][i], stems[1][i], merged[i],
                        mergeProgress, i, 0.4f / merged.length, 2, this, results, merges)).start();
            }
            ok = await(merges);
            for (boolean result : results) ok &= result;
        }
        TorlarenProcessor.deleteFiles(stems[0]);
        TorlarenProcessor.deleteFiles(stems[1]);
        onComplete(ok, merged, ok ? names[0] : null);
    }

    private static boolean await(CountDownLatch latch) {
        try {
            latch.await();
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    @Override
    public void updateProgress(float progress) {
        onProgress(progress);
    }

    @Override
    public void setReady(boolean ready) {
        onPrepared(ready);
    }

    /** Maps 0..1 onto 0.1..1.0 (0.5 becomes 0.55); moves of 0.001 or less are not passed on. */
    @Override
    public void onProgress(float progress) {
        float scaled = progress * 0.9f + 0.1f;
        ((float[]) owner.mainHandler)[0] = scaled;
        if (Math.abs(scaled - ((float[]) owner.listeners)[0]) > 0.001f) {
            ((float[]) owner.listeners)[0] = scaled;
            ((ActionController) owner.idSource).onProgress(scaled);
        }
    }

    @Override
    public void onPrepared(boolean gpuAccelerationUsed) {
        ((ActionController) owner.idSource).onPrepared(gpuAccelerationUsed);
    }

    /** The controller is told first, then the processor is cleared and the exported input deleted. */
    @Override
    public void onComplete(Boolean success, String[] resultPaths, String[] otherPaths) {
        ((ActionController) owner.idSource).onComplete(success, resultPaths, otherPaths);
        ((ProcessingState) owner.executor).processor = null;
        if (inputs != null && inputs.length > 0 && inputs[0] != null) {
            new File(inputs[0]).delete();
        }
    }
}
