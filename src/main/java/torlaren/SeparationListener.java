/*
 * Callbacks for one separation run: preparation, fractional progress, then the outcome.
 */
package torlaren;

public interface SeparationListener {
    default void onPrepared(boolean gpuAccelerationUsed) {}

    void onProgress(float progress);

    void onComplete(Boolean success, String[] resultPaths, String[] otherPaths);
}
