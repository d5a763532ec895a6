package internal.tasks;

/**
 * The scope a builder-bound ActionRunnable (kind 0) was created in; it carries nothing the
 * runnable reads.
 */
public final class TaskScope {
}
