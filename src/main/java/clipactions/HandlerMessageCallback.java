package clipactions;

import android.os.Handler;
import android.os.Message;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;

/**
 * Message callback of the single-track editor's main-looper handler: any message posted to it
 * refreshes the editor's views on the UI thread. kind 0 is the editor.
 */
public final class HandlerMessageCallback implements Handler.Callback {
    public final int kind;
    public final ClipSingleEditActivity activity;

    public HandlerMessageCallback(int kind, ClipSingleEditActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (activity.isFinishing() || activity.isDestroyed() || activity.trackControl == null) {
            return true;
        }
        activity.refreshViews();
        return true;
    }
}
