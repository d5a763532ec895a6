package task;

import android.os.Looper;

import app.audio.clip.TaskRunnable;
import app.audio.ui.ResultCallback;
import app.torlaren.SplitClip;
import app.torlaren.TorlarenExportTask;

import com.midatia.ezaudiocut_mt_android.ui.spleeterui.TorlarenResultActivity;

import format.TimeFormat;

import java.util.ArrayList;

/**
 * Background save of the stem result screen (kind 22, target the TorlarenResultActivity; run on
 * its own thread by startSaveTask): the ticked stems are saved to the audio library under
 * "AI_" + name + time, the result flags go to ResultCallback kind 1, a failure to the activity's
 * failure step (app.audio.clip.TaskRunnable kind 8).
 */
public final class SaveTask implements Runnable {
    public final int kind;
    public final Object target;

    public SaveTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        TorlarenResultActivity activity = (TorlarenResultActivity) target;
        if (activity.clipList == null || activity.clipList.items == null) return;
        activity.saving = true;
        ArrayList<SplitClip> clips = new ArrayList<>(activity.clipList.items);
        ArrayList<String> names = new ArrayList<>();
        for (SplitClip clip : clips) {
            names.add("AI_" + activity.safeFileName(clip.name) + TimeFormat.currentTimeString());
        }
        TorlarenExportTask export = new TorlarenExportTask(clips, names, activity.getApplicationContext(), false, null, null, null);
        boolean[] flags;
        try {
            flags = export.call();
        } catch (RuntimeException e) {
            new TaskRunnable(8, activity).run();
            return;
        }
        ResultCallback callback = new ResultCallback(1, activity);
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            activity.runOnUiThread(() -> callback.accept(flags));
        } else {
            callback.accept(flags);
        }
    }
}
