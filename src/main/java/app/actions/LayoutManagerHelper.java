package app.actions;

import android.view.View;

/**
 * Gives ActionHandler kind 0 the bounds of a list's parent and children along its layout axis.
 */
public interface LayoutManagerHelper {
    int getParentStart();

    int getParentEnd();

    View getChildAt(int index);

    int getChildStart(View view);

    int getChildEnd(View view);
}
