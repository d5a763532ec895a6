/*
 * Shows a bubble-shaped popup beside an anchor view, setting the arrow direction and position on
 * the bubble layout before placing it. showBubble toggles, so a call while the popup is showing
 * dismisses it instead of moving it.
 */
package app.ui.bubble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.midatia.ezaudiocut_mt_android.thirdparty.BubbleRelativeLayout;

public final class BubblePopupWindow extends PopupWindow {
    /**
     * The caller sets this, and the content view, before showBubble; the constructor sets neither.
     */
    public BubbleRelativeLayout bubble;
    public final Context context;

    /**
     * Wraps its content, takes focus and ignores outside touches. With clipping off it may extend
     * past screen edges, and the transparent background leaves only the bubble's own drawing
     * visible.
     */
    public BubblePopupWindow(Context context) {
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @SuppressWarnings("SameParameterValue")
    public final void showBubble(@NonNull View anchorView, int gravity, float arrowPos) {
        if (isShowing()) {
            dismiss();
        } else {
            // Arrow direction codes understood by BubbleRelativeLayout
            int direction;
            switch (gravity) {
                case Gravity.TOP:
                    direction = 4;
                    break;
                case Gravity.LEFT:
                    direction = 3;
                    break;
                case Gravity.RIGHT:
                    direction = 2;
                    break;
                case Gravity.BOTTOM:
                    direction = 1;
                    break;
                // Unlisted gravities take the RIGHT code, but the placement switch below has no
                // case for them, so nothing is shown.
                default:
                    direction = 2;
            }
            bubble.arrowRatio = arrowPos;
            bubble.arrowDirection = direction;
            // Rebuilds the bubble path at its current size and refreshes outline and drawing so
            // the new arrow appears.
            bubble.updatePath(bubble.getWidth(), bubble.getHeight());
            bubble.invalidateOutline();
            bubble.invalidate();
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            switch (gravity) {
                // Placed at the anchor's right edge, raised by half the anchor's height.
                case Gravity.RIGHT:
                    showAtLocation(anchorView,
                            Gravity.NO_GRAVITY,
                            location[0] + anchorView.getWidth(),
                            location[1] - (anchorView.getHeight() /2)
                    );
                    break;
                case Gravity.TOP:
                    int anchorX = location[0];
                    int anchorY = location[1];
                    // The content is measured unconstrained to get its natural size before
                    // showing, then placed so its bottom meets the anchor's top-left corner.
                    getContentView().measure(
                            View.MeasureSpec.UNSPECIFIED,
                            View.MeasureSpec.UNSPECIFIED
                    );
                    showAtLocation(
                            anchorView,
                            0,
                            anchorX,
                            anchorY - getContentView().getMeasuredHeight()
                    );
                    break;
                case Gravity.LEFT:
                    getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    // Content width is subtracted so the bubble's right edge meets the anchor's
                    // left edge.
                    int horizontalOffset = location[0] - getContentView().getMeasuredWidth();
                    showAtLocation(anchorView,
                            Gravity.NO_GRAVITY,
                            horizontalOffset,
                            location[1] - (anchorView.getHeight() / 2)
                    );
                    break;
                case Gravity.BOTTOM:
                    // Drops below the anchor using PopupWindow's default placement.
                    showAsDropDown(anchorView);
                    break;
                default:
            }
        }
    }
}
