package extraction;

import android.content.DialogInterface;

import com.midatia.core.ExtractionTask;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Cancel button of the video extraction dialog (MessageRouter kind 8): marks the extraction
 * finished, stops the task and undoes the activity's extraction state for this generation.
 */
public final class ExtractionCallback implements DialogInterface.OnClickListener {
    public final ImportAudioActivity activity;
    public final AtomicBoolean finished;
    public final long generation;
    public final ExtractionTask task;
    public final ProgressDialog2 dialog;
    public final int kind;

    public ExtractionCallback(ImportAudioActivity activity, AtomicBoolean finished, long generation,
                              ExtractionTask task, ProgressDialog2 dialog, int kind) {
        this.activity = activity;
        this.finished = finished;
        this.generation = generation;
        this.task = task;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        if (finished.compareAndSet(false, true)) {
            task.cancel();
            activity.cleanupExtraction(generation, task, dialog, false);
        }
    }
}
