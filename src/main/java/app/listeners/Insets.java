/*
 * Plain mutable holder for four edge values: left, top, right and bottom.
 */
package app.listeners;

public final class Insets {

    public int left;

    public int top;

    public int right;

    public int bottom;
}
