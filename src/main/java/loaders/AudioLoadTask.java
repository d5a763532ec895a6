package loaders;

import android.os.Handler;
import android.os.Looper;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * Background pass over the audio list's first query (kind 19): rows stored without a file size get
 * it from their file, then the list is redrawn on the main thread. fragment.loading is set while
 * it runs.
 */
public final class AudioLoadTask implements Runnable {
    public final AudioListFragment fragment;
    public final ArrayList models;
    public final int kind;
    public final boolean flag;

    public AudioLoadTask(AudioListFragment fragment, ArrayList models, int kind, boolean flag) {
        this.fragment = fragment;
        this.models = models;
        this.kind = kind;
        this.flag = flag;
        fragment.loading = true;
    }

    @Override
    public final void run() {
        boolean changed = false;
        String dir = EZAudioCutMTAPP.instance.storage.getAudioDir();
        for (Object item : new ArrayList(this.models)) {
            RMAudioListModel model = (RMAudioListModel) item;
            if (model.getFileSize() > 0) {
                continue;
            }
            File file = new File(dir + "/" + model.getUuid() + "." + model.getFileType());
            if (file.isFile()) {
                model.setFileSize(file.length());
                EZAudioCutMTAPP.instance.getAudioDao().update(model);
                changed = true;
            }
        }
        final boolean redraw = changed;
        new Handler(Looper.getMainLooper()).post(() -> {
            fragment.loading = false;
            if (redraw && !fragment.destroyed && fragment.audioAdapter != null) {
                fragment.audioAdapter.notifyDataSetChanged();
            }
        });
    }
}
