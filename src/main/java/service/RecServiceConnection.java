package service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.midatia.ezaudiocut_mt_android.ui.recorder.ServerRecorderActivity;

import app.recording.RecordingBinder;

/**
 * Connection to a recording service; the kind picks the screen. Kind 4: the recorder screen: the
 * service's RecordingBinder becomes its recorder, the waveform view shows the binder's waveform
 * buffer, the screen's periodic updater starts and the controls are redrawn; a lost connection
 * drops the recorder.
 */
public final class RecServiceConnection implements ServiceConnection {
    public final int kind;
    public final Object target;

    public RecServiceConnection(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (kind == 4) {
            ServerRecorderActivity activity = (ServerRecorderActivity) target;
            RecordingBinder recorder = (RecordingBinder) service;
            activity.recorder = recorder;
            activity.waveFormView.setwavData(recorder.waveBuffer);
            activity.handler.removeCallbacks(activity.uiUpdater);
            activity.handler.post(activity.uiUpdater);
            activity.updateControls();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (kind == 4) {
            ServerRecorderActivity activity = (ServerRecorderActivity) target;
            activity.recorder = null;
            activity.handler.removeCallbacks(activity.uiUpdater);
            activity.updateControls();
        }
    }
}
