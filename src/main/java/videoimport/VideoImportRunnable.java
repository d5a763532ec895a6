package videoimport;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

import app.analytics.ImportRequest;
import app.audio.ui.AdSession;
import app.common.MessageRouter;
import app.ralletia.TaskRunnable;

/**
 * Starts the import of a picked video (kind 21), on the main thread: takes a new import token
 * (an older import still running then sees its result as stale), and copies the video off the
 * main thread (TaskRunnable kind 22); the copy's result reaches MessageRouter kind 8, which
 * extracts the audio track into the folder the session names.
 */
public final class VideoImportRunnable implements Runnable {
    public final ImportAudioActivity activity;
    /** owner: the activity; state: the project folder the audio goes to. */
    public final AdSession session;
    public final Uri uri;
    public final int kind;

    public VideoImportRunnable(ImportAudioActivity activity, AdSession session, Uri uri, int kind) {
        this.activity = activity;
        this.session = session;
        this.uri = uri;
        this.kind = kind;
    }

    @Override
    public void run() {
        ImportRequest request = new ImportRequest();
        request.activity = activity;
        request.builder = activity.progressHud;
        request.token = ++activity.activeToken;
        request.session = session;
        request.uri = uri;
        Handler handler = new Handler(Looper.getMainLooper(), new MessageRouter(8, request));
        new Thread(new TaskRunnable(22, handler, request, false), "ImportVideoCopy").start();
    }
}
