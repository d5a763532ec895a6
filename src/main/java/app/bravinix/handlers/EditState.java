/*
 * Mutable scroll state: step, auto and edge flags, two x positions.
 */
package app.bravinix.handlers;

public final class EditState {
    public int scrollStep;
    public boolean autoScrolling;
    public float previousX;
    public float currentX;
    public boolean edgeScrolling;
}
