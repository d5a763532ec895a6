package jobs;

/**
 * A processing job; activeTask is the task it runs now, cleared when that task completes.
 */
public final class ProcessingJob {
    public Object activeTask;
}
