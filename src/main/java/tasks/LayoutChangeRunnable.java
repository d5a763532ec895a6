package tasks;

import app.bravinix.handlers.CallbackRouter;
import app.bravinix.handlers.EditState;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.TimeLineView;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollSource;

/**
 * Auto-scroll step of a time line cursor drag (kind 16, target the TimeLineView), posted on touch
 * down and every 35 ms after until the touch ends. While the drag state says autoScrolling, the
 * multi-track view scrolls toward the side the finger is on, 5 px a step, or 20 px when the finger
 * is at the very edge, and the cursor drag is reported again at the finger's position.
 */
public final class LayoutChangeRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public LayoutChangeRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        TimeLineView view = (TimeLineView) target;
        EditState state = view.dragState;
        if (state.autoScrolling && view.listener instanceof CallbackRouter
                && ((CallbackRouter) view.listener).target instanceof MTTrackControl) {
            MTTrackControl control = (MTTrackControl) ((CallbackRouter) view.listener).target;
            float stepPx = state.edgeScrolling ? 20.0f : state.scrollStep;
            int direction = state.currentX < view.getWidth() / 2.0f ? -1 : 1;
            if (control.trackWavView != null && stepPx > 0) {
                float density = view.getResources().getDisplayMetrics().density;
                double x = Math.max(0.0, control.trackWavView.getContentOffsetXDip() + direction * stepPx / density);
                control.trackWavView.scrollToDip(x, control.trackWavView.getContentOffsetYDip(), ScrollSource.USER_DRAG);
                view.listener.onCursorDragMove(view, state.currentX);
                view.invalidate();
            }
        }
        view.removeCallbacks(this);
        view.postDelayed(this, 35L);
    }
}
