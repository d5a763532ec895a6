package recycler;

import android.view.View;

/**
 * Bounds of a list's children for visibility checks: the child at an index, the parent's usable
 * start and end, and each child's outer edges including decorations and margins.
 */
public interface BoundsCallback {
    View getChildView(int offset);

    int getPosition();

    int getAvailableSpace();

    int getLeftWithMargin(View view);

    int getRightWithMargin(View view);
}
