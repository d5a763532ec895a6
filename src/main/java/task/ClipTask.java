package task;

import android.util.Log;

import app.callback.CheckResult;

import com.midatia.core.AudioConverter;
import com.midatia.core.RMRecordInfo.RecordController;
import com.midatia.core.RMRecordInfo.RecordTask;
import com.midatia.core.RMRecordInfo.SheetAnimator;

import java.io.File;

/**
 * Kind 11: the listener of the file reader that recording recovery (app.common.TaskRunnable 3)
 * starts on a repaired or intact recording. Reading progress goes to the controller as stage 3;
 * when the file is read, the recovered file is added to the project by RecordTask kind 0 on a new
 * thread; when reading fails the controller finishes with code 5 (11 if it was cancelled), the
 * code TaskRunnable 3 uses when the reader refuses to start.
 */
public final class ClipTask implements AudioConverter.Listener {
    public final Object controller;
    public final Object checkResult;
    public final Object recovery;
    public final Object file;
    public final int kind;
    public final boolean flag;

    public ClipTask(Object controller, Object checkResult, Object recovery, Object file, int kind, boolean flag) {
        this.controller = controller;
        this.checkResult = checkResult;
        this.recovery = recovery;
        this.file = file;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void onProgress(float percent) {
        ((RecordController) controller).reportProgress(3, percent / 100f);
    }

    @Override
    public void onFinished(boolean ok, String outputPath) {
        RecordController recordController = (RecordController) controller;
        recordController.fileReader = null;
        if (!ok || recordController.cancelled) {
            Log.w("RMRecordRecovery", "Recovered recording could not be read: " + file);
            recordController.finish(new com.google.android.gms.internal.consent_sdk.a_2(
                    recordController.cancelled ? 11 : 5, checkResult, 0));
            return;
        }
        File readFile = outputPath != null ? new File(outputPath) : (File) file;
        Thread thread = new Thread(new RecordTask(this, (CheckResult) checkResult, (SheetAnimator) recovery, readFile, 0),
                "RMRecordRecoveryCommit");
        thread.start();
    }
}
