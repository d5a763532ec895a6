/*
 * Copies the selected audio models into shareable content URIs through
 * ShareTools.prepareShareUris, off the main thread. It then posts the list to the main thread as a
 * mode 0 PostResultRunnable, which dismisses the session's progress dialog and launches the share
 * or view intent.
 */
package app.common;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;

import java.util.ArrayList;

public final class ShareAudioPreparer implements Runnable {
    public final ArrayList<RMAudioListModel> models;
    public final ActionTrigger session;
    public final boolean viewOnly;
    public final Context context;

    public ShareAudioPreparer(Context context, ArrayList<RMAudioListModel> models, ActionTrigger session, boolean viewOnly) {
        this.context = context;
        this.models = models;
        this.session = session;
        this.viewOnly = viewOnly;
    }

    @Override
    public void run() {
        Context appContext = context;
        ArrayList<RMAudioListModel> sourceModels = models;
        ArrayList<Uri> result;
        try {
            result = ShareTools.prepareShareUris(appContext, sourceModels);
        } catch (Exception e) {
            Log.e("RMAudioShareTools", "Failed to prepare audio share", e);
            result = new ArrayList<>();
        }
        new Handler(Looper.getMainLooper()).post(new PostResultRunnable(session, result, viewOnly));
    }
}
