package autoscroll;

import android.view.View;
import android.widget.ListView;

/**
 * Edge auto-scroll of a list while a touch rests near its top or bottom: the state that
 * ActionRunnable kind 12 steps once per animation frame.
 */
public final class AutoScroller {
    public View targetView;
    public ListView listView;
    public final ScrollState scrollState = new ScrollState();
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;

    /** True while the list can still scroll in the current direction. */
    public boolean shouldAnimate() {
        int direction = scrollState.direction;
        return direction != 0 && listView != null && listView.canScrollList(direction);
    }

    /** Ramp timing of one scroll: up after start, down after stop. */
    public static final class ScrollState {
        /** -1 up, 1 down, 0 none. */
        public int direction;
        public long startTime = Long.MIN_VALUE;
        public long stopTime = -1L;
        public long lastTime;
        public float stopValue;
        public int rampUpDuration = 500;
        public int rampDownDuration = 500;
        public float deltaScale = 1.0f;

        /** Ramp value at time now: 0 to 0.5 while ramping up, then towards 1 after the stop. */
        public float valueAt(long now) {
            if (now < startTime) {
                return 0.0f;
            }
            if (stopTime < 0L || now < stopTime) {
                return 0.5f * clamp((now - startTime) / (float) rampUpDuration);
            }
            return (1.0f - stopValue) + stopValue * clamp((now - stopTime) / (float) rampDownDuration);
        }

        private static float clamp(float value) {
            return value < 0.0f ? 0.0f : (value > 1.0f ? 1.0f : value);
        }
    }
}
