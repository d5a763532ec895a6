package app.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;

/**
 * Opens a saved clip project for ClipListFragment.openClip: the model is made the shared edit
 * state's project on the main thread, the progress HUD is dismissed, the opening flag cleared and
 * the editor launched.
 */
public final class ClipOpenTask implements Runnable {
    public final ClipListFragment fragment;
    public final RMClipListModel clip;
    public final Context context;

    public ClipOpenTask(ClipListFragment fragment, RMClipListModel clip, Context context) {
        this.fragment = fragment;
        this.clip = clip;
        this.context = context;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(() -> {
            KProgressHUD hud = fragment.openProgressDialog;
            fragment.openProgressDialog = null;
            if (hud != null) {
                hud.dismiss();
            }
            EZAudioCutMTAPP.instance.editState.open(clip);
            fragment.opening = false;
            fragment.openEditor(null, null);
        });
    }
}
