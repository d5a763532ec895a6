package panel;

import android.view.View;
import android.view.ViewGroup;

/**
 * A panel view laid over an activity's content: contentView is added to container while showing
 * is true. Back on the single-track editor removes it again.
 */
public final class FloatingPanel {
    public final ViewGroup container;
    public final View contentView;
    public boolean showing;

    public FloatingPanel(ViewGroup container, View contentView) {
        this.container = container;
        this.contentView = contentView;
    }

    /** Takes the panel off the screen if it is still showing. */
    public void release() {
        if (showing) {
            container.removeView(contentView);
            showing = false;
        }
    }
}
