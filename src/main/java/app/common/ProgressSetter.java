package app.common;

/**
 * Reports the progress of one step as part of the overall progress
 * of all steps held by the target.
 */
public final class ProgressSetter {

    /**
     * Last progress of the step, range:[0,1], or -1 before the first report.
     */
    public float progress = -1;

    public long lastTime;

    public final long duration;

    /**
     * Where to receive the progress.
     */
    public final ProgressHolder target;

    public ProgressSetter(long duration, ProgressHolder target) {
        // A negative duration is stored as zero.
        this.duration = Math.max(0, duration);
        this.target = target;
    }

    /**
     * Set progress value of the current step; small changes are skipped unless ignoreStep is set.
     */
    public final void setProgress(float progress, boolean ignoreStep) {
        if(target == null)
            return;
        progress = Math.max(0,Math.min(1,progress));
        // Forward moves under 0.001 and all backward moves are dropped unless ignoreStep is set.
        if(ignoreStep
                || this.progress < 0
                || progress - this.progress >= 0.001f)
            this.progress = progress;
        else
            return;
        int size = target.steps.size();
        // Step index is clamped into range; e.g. 4 steps, index 1, progress 0.5 give 0.375, posted
        // as 37 percent; no steps give 0.
        float overall = Math.max(0.0F,
                Math.min(1.0F,
                size <= 0 ? 0.0F
                : (Math.max(0, Math.min(size - 1, target.index)) + Math.max(0.0F, Math.min(1.0F, progress))) / size));
        int percent = (int) Math.floor(100.0F * overall);
        // Only whole percent changes are posted to the listener.
        if(percent != target.reporter.lastPercent) {
            target.reporter.lastPercent = percent;
            target.reporter.handler.post(new ProgressRunnable(target.listener, overall, 0));
        }
    }
}
