package tasks;

import torlaren.SeparationListener;
import torlaren.SeparationTask;

/**
 * Listener of the first separation pass (kind 15, target the SeparationTask of index 0): it
 * fills slot 0 of the task's shared arrays, the way Delegate kind 16 fills slot 1 for the second
 * pass.
 */
public final class TaskHandle implements SeparationListener {
    public final int kind;
    public final Object target;

    public TaskHandle(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onPrepared(boolean success) {
        SeparationTask task = (SeparationTask) target;
        synchronized (task.progressLock) {
            boolean[] flags = task.successFlags;
            boolean ok = success && flags[0];
            flags[0] = ok;
            task.reporter.setReady(ok);
        }
    }

    @Override
    public void onProgress(float progress) {
        SeparationTask task = (SeparationTask) target;
        synchronized (task.progressLock) {
            float[] levels = task.completedStems;
            levels[0] = Math.max(levels[0], progress * 0.3f);
            task.reporter.updateProgress(task.completedStems[0] + task.completedStems[1]);
        }
    }

    @Override
    public void onComplete(Boolean success, String[] resultPaths, String[] otherPaths) {
        if (success) {
            SeparationTask task = (SeparationTask) target;
            task.resultPaths[0] = resultPaths;
            task.otherPaths[0] = otherPaths;
        }
    }
}
