package app.actions;

import app.clip.ClipProcessDelegate;
import app.common.ProgressUpdater;

import com.midatia.core.RMRecordInfo.RecordTask;

/**
 * Callback of a clip-processing job; kind tells what second and third hold. delegate is the
 * ClipProcessDelegate that owns the job's progress dialog. Kind 27, vocal separation: progress
 * goes to the delegate's dialog on the UI thread, and the finished stems are read into a clip list
 * that is handed to the result screen.
 */
public final class ActionController implements torlaren.SeparationListener {
    public final Object delegate;
    public final Object second;
    public final Object third;
    public final int kind;
    public final boolean flag;

    public ActionController(Object delegate, Object second, Object third, int kind, boolean flag) {
        this.delegate = delegate;
        this.second = second;
        this.third = third;
        this.kind = kind;
        this.flag = flag;
    }

    /** progress is 0..1; shown as percent in the delegate's progress dialog. */
    public void onProgress(float progress) {
        ClipProcessDelegate.postToUi((ClipProcessDelegate) delegate, new ProgressUpdater(this, progress, 1));
    }

    /** Reads the stems (paths with their names) on the calling worker thread; the result is posted to the UI. */
    public void onComplete(Boolean success, String[] paths, String[] names) {
        new RecordTask(this, success, paths, names, 2).run();
    }
}
