package runnables;

/**
 * Background step that EZAudioCutMTAPP.onCreate hands to the download executor (kind 1) before
 * the downloader starts; no kind has work of its own yet.
 */
public class TaskRunnable implements Runnable {
    public final int kind;

    public TaskRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
