/*
 * Mutable holder for four integer edge offsets: bottom, left, right, top.
 */
package fieldtypes;

public final class Insets {
    public int bottom;
    public int left;
    public int right;
    public int top;
}
