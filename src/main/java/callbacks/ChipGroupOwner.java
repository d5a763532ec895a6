package callbacks;

import torlaren.MergeTask;

/**
 * Progress callback of TorlarenProcessor.encodeAudio (kind 10, target a MergeTask): the merge's
 * 0..1 progress, weighted by the task's gain, goes into its slot of the shared volumes array, and
 * the sum of all slots is reported.
 */
public final class ChipGroupOwner {
    public final int kind;
    public final Object target;

    public ChipGroupOwner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void onProgress(float progress) {
        MergeTask task = (MergeTask) target;
        float total = 0f;
        synchronized (task.volumes) {
            task.volumes[task.outputIndex] = progress * task.gain;
            for (float v : task.volumes) total += v;
        }
        task.reporter.updateProgress(total);
    }
}
