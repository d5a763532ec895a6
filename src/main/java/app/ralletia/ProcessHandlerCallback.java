package app.ralletia;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.R;

import app.clip.ClipProcessDelegate;
import app.clip.TaskCallback;
import app.project2.AudioSessionUtil;

/**
 * Main-thread handler of a ClipProcessDelegate (kind 1). Message 100 (sendOperateMessage) carries
 * a finished processing result: fileName replaces the clip's audio in the single-track project
 * under operateName, with sceneType as the engine's flag; the delegate's callback then refreshes
 * the editor, or the failure message is shown.
 */
public final class ProcessHandlerCallback implements Handler.Callback {
    public final int kind;
    public final ClipProcessDelegate delegate;

    public ProcessHandlerCallback(int kind, ClipProcessDelegate delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 100) {
            return false;
        }
        Activity activity = delegate.getActiveActivity();
        if (activity == null) {
            return true;
        }
        Bundle data = msg.getData();
        String fileName = data.getString("fileName");
        String operateName = data.getString("operateName");
        int sceneType = data.getInt("sceneType");
        RMPrj project = AudioSessionUtil.getCurrentProject();
        boolean replaced = project != null && fileName != null
                && project.replaceTrackObjWithFile(fileName, sceneType, operateName);
        if (replaced) {
            TaskCallback callback = delegate.callback;
            if (callback != null) {
                callback.onFinished();
            }
        } else {
            delegate.postMessage(activity.getString(R.string.save_to_list_failed));
        }
        return true;
    }
}
