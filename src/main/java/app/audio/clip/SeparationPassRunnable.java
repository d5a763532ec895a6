package app.audio.clip;

import android.content.Context;

import java.io.File;

import app.actions.ActionController;
import app.clip.ProcessingState;
import com.midatia.core.rmaudio.RMAudioFileEx;
import torlaren.SeparationListener;
import torlaren.TorlarenProcessor;

/**
 * Second stage of a vocal separation, started on its own thread by ProjectDuplicator (the
 * first-stage listener) once the selection was exported to inputs[0]: runs the state's
 * TorlarenProcessor on that file into the run's output folder (ProjectDuplicator.counter) and
 * reports to the run's ActionController. Its progress fills 0.1..1.0 after the export's 0..0.1;
 * the exported input is deleted when the separation ends.
 */
public final class SeparationPassRunnable implements Runnable, SeparationListener {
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
        RMAudioFileEx reader = input == null ? null : new RMAudioFileEx(input);
        if (processor == null || reader == null || !reader.isOpen()) {
            if (reader != null) {
                reader.closeFile();
            }
            onComplete(false, null, null);
            return;
        }
        try {
            processor.separate((Context) owner.context, reader, true, (String) owner.counter, this);
        } finally {
            reader.closeFile();
        }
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
