package app.bravinix.handlers;

/**
 * Mutable holder of edit-gesture state; the fields have no invariants of their own.
 */
public final class EditState {
    public int mode;
    public boolean active;
    public float startValue;
    public float endValue;
    public boolean locked;
}
