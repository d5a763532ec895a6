package app.clip;

/**
 * Handle of one clip processing run started through a ClipProcessDelegate. kind names the run
 * (0 noise reduction, 1 centre cut, 2 reverse, 4 noise reduction of a clip, 5 export, 6 loudness
 * normalization); the worker stores the last progress fraction it pushed to the dialog in
 * progress, and posts its result as a ProcessResultTask of kind + 1.
 */
public final class ProcessingJob {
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
}
