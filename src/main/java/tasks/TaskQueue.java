package tasks;

/**
 * Work queue object that EZAudioCutMTAPP.onCreate keeps in workQueue (built as kind 19); no caller
 * queues work on it yet.
 */
public class TaskQueue {
    public final int kind;

    public TaskQueue(int kind) {
        this.kind = kind;
    }
}
