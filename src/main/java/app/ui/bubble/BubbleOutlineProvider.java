/*
 * Gives a view a rounded outline inset 30 px on every side, with corner radius 8 and alpha 0.45.
 */
package app.ui.bubble;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.midatia.ezaudiocut_mt_android.thirdparty.BubbleRelativeLayout;

public final class BubbleOutlineProvider extends ViewOutlineProvider {
    @Override
    public final void getOutline(View view, Outline outline) {
        int width = view.getWidth();
        int padding = BubbleRelativeLayout.PADDING;
        width = width - 30;
        int height = view.getHeight() - 30;
        // Views no more than 60 px wide or high get no outline.
        if (width > 30 && height > 30) {
            outline.setRoundRect(30, 30, width, height, 8);
            outline.setAlpha(0.45F);
        }
    }
}
