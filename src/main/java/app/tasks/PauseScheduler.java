package app.tasks;

import com.midatia.core.RMRecordInfo.ResultCallback;

import app.recording.RecordingServiceBinder;

/**
 * Result callback whose kind picks its role. Kind 12 ends the save that follows a stopped
 * recording: it clears the binder's busy flag and then hands the save result to the record sink
 * on the binder's main-thread handler, so the stop completes like the paths that could not save.
 */
public final class PauseScheduler implements ResultCallback {
    public final int kind;
    public final Object target;
    public final Object callback;
    public final boolean flag;

    public PauseScheduler(int kind, Object target, Object callback, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public void onResult(boolean success) {
        if (kind == 12) {
            RecordingServiceBinder binder = (RecordingServiceBinder) target;
            ResultCallback sink = (ResultCallback) callback;
            binder.notifyBusy(false);
            binder.handler.post(() -> sink.onResult(success));
        }
    }
}
