package app.listeners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;

import app.common.ActionTrigger;
import app.common.ShareTools;

import java.util.ArrayList;

/**
 * Background work of the share sheet; kind tells which. Kind 1: saves every model's file into the
 * shared music library (API 29 and up), then on the main thread reports how it went and ends the
 * share session.
 */
public final class BackgroundTask implements Runnable {
    public final int kind;
    public final ArrayList<RMAudioListModel> models;
    public final Context context;
    public final ActionTrigger session;

    public BackgroundTask(int kind, ArrayList<RMAudioListModel> models, Context context, ActionTrigger session) {
        this.kind = kind;
        this.models = models;
        this.context = context;
        this.session = session;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                int saved = 0;
                for (RMAudioListModel model : this.models) {
                    if (ShareTools.saveToMediaStore(this.context, model)) {
                        saved++;
                    }
                }
                final boolean allSaved = saved == this.models.size();
                new Handler(Looper.getMainLooper()).post(() -> {
                    Toast.makeText(this.context, allSaved ? R.string.saved_to_music_library : R.string.save_to_music_library_failed, Toast.LENGTH_SHORT).show();
                    this.session.cleanup();
                });
                return;
            }
            default:
                return;
        }
    }
}
