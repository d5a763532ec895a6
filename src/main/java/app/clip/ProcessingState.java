package app.clip;

import android.app.Activity;
import android.content.Context;

import com.midatia.core.RMPrj;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import torlaren.TorlarenProcessor;

/**
 * State of one vocal separation run: the project being edited and its stream when the run was
 * created, the activity as context, the running separation task and the processor of the second
 * stage. cancel stops both and is seen by the callbacks through cancelled.
 */
public final class ProcessingState {
    public final Context context;
    public final RMPrj project;
    public final RMStreamManager streamManager;
    public volatile Object separation;
    public volatile TorlarenProcessor processor;
    public volatile boolean cancelled;

    public ProcessingState(Activity activity) {
        this.context = activity;
        this.project = EZAudioCutMTAPP.instance.editState.project;
        this.streamManager = project == null ? null : project.getStreamManager();
    }

    public void cancel() {
        cancelled = true;
        TorlarenProcessor current = processor;
        if (current != null) {
            current.cancelled = true;
        }
    }
}
