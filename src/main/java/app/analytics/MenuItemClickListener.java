package app.analytics;

/**
 * Holds the SDK view helper, its anchor and the frame it is attached in, for
 * app.audio.clip.TaskRunnable kind 1 to attach later on the main thread.
 */
public final class MenuItemClickListener {
    public Object analytics;
    public Object anchor;
    public Object container;
}
