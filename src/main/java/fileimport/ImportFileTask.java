package fileimport;

import android.net.Uri;
import android.util.Log;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

import app.common.AsyncResultListener;
import app.io.FileCopier;
import app.query.UriInfoQuery;
import pan.PanActionCallback;

import java.io.File;

/**
 * Copies the audio behind a picked content URI into the app's temporary folder off the main
 * thread (kind 15). data[0] receives the copy's path and data[1] the name to show (display name,
 * else the URI's last path segment); the callback gets the result on the main thread.
 */
public final class ImportFileTask implements AsyncResultListener {
    public final ImportAudioActivity activity;
    public final Uri uri;
    public final String[] data;
    public final PanActionCallback callback;
    public final int kind;

    public ImportFileTask(ImportAudioActivity activity, Uri uri, String[] data, PanActionCallback callback, int kind) {
        this.activity = activity;
        this.uri = uri;
        this.data = data;
        this.callback = callback;
        this.kind = kind;
    }

    /** Runs on the worker: 0 when the copy exists, -1 otherwise. */
    @Override
    public int getResultCode() {
        try {
            UriInfoQuery query = new UriInfoQuery(28);
            query.activity = activity;
            query.uri = uri;
            String name = query.queryDisplayName();
            if (name == null || name.isEmpty()) {
                name = uri.getLastPathSegment();
            }
            if (name == null || name.isEmpty()) {
                name = "Unknown";
            }
            // A display name may hold path separators; only its last part names the file.
            name = name.substring(name.lastIndexOf('/') + 1);
            String path = EZAudioCutMTAPP.instance.storage.createTempDirectory() + "/" + name;
            if (!FileCopier.copyToFile(activity, uri, new File(path))) {
                return -1;
            }
            data[0] = path;
            data[1] = name;
            return 0;
        } catch (SecurityException e) {
            Log.w("ImportAudio", "No permission to read selected audio URI", e);
            return -1;
        } catch (RuntimeException e) {
            Log.w("ImportAudio", "Unable to copy selected audio URI", e);
            return -1;
        }
    }

    @Override
    public void onComplete(int resultCode) {
        callback.onImportFinished(resultCode, data);
    }
}
