package extraction;

import android.content.DialogInterface;

import com.midatia.core.ExtractionTask;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import app.common.NoticeHudManager;

/**
 * Cancel button of the video extraction dialog (MessageRouter kind 8): marks the extraction
 * finished, stops the task and undoes the activity's extraction state for this generation.
 * As a Runnable (kind 1) it is the task's end: on the main thread, unless cancelled or replaced,
 * it undoes the same state and inserts the extracted audio under the video's name (convertAudio),
 * or reports import_audio_failed.
 */
public final class ExtractionCallback implements DialogInterface.OnClickListener, Runnable {
    public final ImportAudioActivity activity;
    public final AtomicBoolean finished;
    public final long generation;
    public final ExtractionTask task;
    public final ProgressDialog2 dialog;
    public final int kind;
    /** Kind 1: the copied video and its display name. */
    public final String sourcePath, name;

    public ExtractionCallback(ImportAudioActivity activity, AtomicBoolean finished, long generation,
                              ExtractionTask task, ProgressDialog2 dialog, int kind) {
        this(activity, generation, finished, dialog, task, null, null, kind);
    }

    public ExtractionCallback(ImportAudioActivity activity, long generation, AtomicBoolean finished, ProgressDialog2 dialog,
                              ExtractionTask task, String sourcePath, String name, int kind) {
        this.activity = activity;
        this.finished = finished;
        this.generation = generation;
        this.task = task;
        this.dialog = dialog;
        this.kind = kind;
        this.sourcePath = sourcePath;
        this.name = name;
    }

    @Override
    public void run() {
        activity.uiHandler.post(() -> {
            if (!finished.compareAndSet(false, true) || generation != activity.dialogCounter) {
                ImportAudioActivity.removeTempFile(task.outputPath);
                return;
            }
            activity.cleanupExtraction(generation, task, dialog, false);
            if (task.succeeded && ImportAudioActivity.isActivityAlive(activity)) {
                activity.convertAudio(task.outputPath, name, false);
                return;
            }
            ImportAudioActivity.removeTempFile(task.outputPath);
            if (ImportAudioActivity.isActivityAlive(activity)) {
                NoticeHudManager.show(activity, activity.getString(R.string.import_audio_failed), null);
            }
        });
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        if (finished.compareAndSet(false, true)) {
            task.cancel();
            activity.cleanupExtraction(generation, task, dialog, false);
        }
    }
}
