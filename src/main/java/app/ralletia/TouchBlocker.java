/*
 * Touch listener that consumes every touch on its view, whatever mode it was given.
 */
package app.ralletia;

import android.view.MotionEvent;
import android.view.View;

public final class TouchBlocker implements View.OnTouchListener {
    public final int mode;

    public TouchBlocker(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.mode) {
            case 0:
                return true;
            default:
                return true;
        }
    }
}
