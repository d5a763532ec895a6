package app.display;

import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps a view's width in step with a height (LayoutChangeListener kind 1 passes the new height
 * of the view it listens to): width = height * widthPerHeight. Does nothing while disabled.
 */
public final class WidthAdjuster {
    public boolean enabled;
    public View view;
    public float widthPerHeight = 1.0f;

    public void resize(int height) {
        ViewGroup.LayoutParams params = view == null ? null : view.getLayoutParams();
        if (enabled && params != null) {
            params.width = Math.round(height * widthPerHeight);
            view.setLayoutParams(params);
        }
    }
}
