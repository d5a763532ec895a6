package reporting;

/**
 * Receives a separation's progress: the summed fraction of the passes so far, and whether every
 * pass prepared successfully.
 */
public interface ProgressReporter {
    void updateProgress(float progress);

    void setReady(boolean ready);
}
