/*
 * Passes the save-or-discard choice, with the output service, to a worker thread named
 * RMEditorTaskExit; if that thread fails to start, the exit is wound down on the calling thread
 * instead.
 */
package app.recording;

import android.util.Log;

import com.midatia.core.RMService.RMRecOutputService;

public final class ExitSaveCallback implements SaveCallback {
    public final RMRecOutputService service;
    public ExitSaveCallback(final RMRecOutputService service) {
        super();
        this.service = service;
    }
    @Override
    public final void onResult(final boolean isSave) {
        // Finish and save on a worker thread
        final RMRecOutputService outputService = this.service;
        Thread thread = new Thread(new com.google.android.gms.ads.internal.f_2(outputService, isSave, 8), "RMEditorTaskExit");

        try {
            thread.start();
        } catch (final RuntimeException ex) {
            Log.e("RMRecService", "无法启动任务退出保存线程", ex);
            final RecordingServiceBinder stub = outputService.recorder;
            final int stateIdle = RecordingServiceBinder.STATE_IDLE;
            stub.stopForegroundService();
            outputService.exitPending.set(false);
        }
    }
}
