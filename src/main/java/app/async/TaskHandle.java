package app.async;

/** A background job's link back to the screen that started it; kind tells what owner is. */
public final class TaskHandle {
    public final int kind;
    public final Object owner;

    public TaskHandle(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
