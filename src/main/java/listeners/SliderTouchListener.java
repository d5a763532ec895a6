package listeners;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Touch listener of a slider that sits inside a scrolling list (kind 0: the RMVolumeSliderView of an
 * RMVolGainTitleSliderView, target that title slider view). While a finger is down on the slider
 * the parents are asked not to intercept, so the list does not take the drag over; up or cancel
 * hands interception back. It never consumes the event, so the slider handles the touch itself.
 */
public final class SliderTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public SliderTouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ViewParent parent = view.getParent();
        if (parent == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                parent.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                parent.requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return false;
    }
}
