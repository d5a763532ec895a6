package app.clip;

import app.ralletia.AudioStreamSink;

/**
 * Handle of one clip processing run started through a ClipProcessDelegate. kind names the run
 * (0 noise reduction, 1 centre cut, 2 reverse, 4 noise reduction of a clip, 5 export, 6 loudness
 * normalization); the worker stores the last progress fraction it pushed to the dialog in
 * progress, and posts its result as a ProcessResultTask of kind + 1. An export (kind 5) is the
 * export worker's sink: the delegate's stream feeds it, and its output takes the clip's place.
 */
public final class ProcessingJob implements AudioStreamSink {
    public final Object delegate;
    public final int kind;
    public float progress;

    public ProcessingJob(Object delegate, int kind) {
        this.delegate = delegate;
        this.kind = kind;
    }

    /** An export's progress step (kind 5): progress is the percent done, posted to the dialog. */
    public ProcessingJob(Object delegate, float progress) {
        this.delegate = delegate;
        this.kind = 5;
        this.progress = progress;
    }

    @Override
    public int readPcm(byte[] out, int maxBytes) {
        return ((ClipProcessDelegate) delegate).readPcm(out, maxBytes);
    }

    @Override
    public void setVolume(float fraction) {
        progress = fraction;
        ClipProcessDelegate owner = (ClipProcessDelegate) delegate;
        if (owner.progressDialog != null) {
            owner.progressDialog.setProgress(fraction * 100.0F);
        }
    }

    @Override
    public void onOperationDone(String outputPath, String outputName, boolean completed) {
        ((ClipProcessDelegate) delegate).releaseStream();
        ClipProcessDelegate.postToUi((ClipProcessDelegate) delegate, new ProcessResultTask(kind + 1, this, outputPath, completed));
    }
}
