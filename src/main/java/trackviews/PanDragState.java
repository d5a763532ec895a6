package trackviews;

/**
 * A volume drag on one pan row's slider: the adapter position, the down point (a Point) and
 * whether the finger has moved since.
 */
public final class PanDragState {
    public boolean dragging;
    public int position = -1;
    public Object startPoint;
}
