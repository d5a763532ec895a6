package listeners;

/**
 * Told the value a touch set on an RMPannerSliderView: -1 (left end) to 1 (right end), 0 at the
 * centre.
 */
public interface PannerListener {
    void onPanner(float value);
}
