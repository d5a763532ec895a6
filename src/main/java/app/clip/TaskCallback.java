/*
 * Single-method callback that signals that a task has finished.
 */
package app.clip;

public interface TaskCallback {
    void onFinished();
}
