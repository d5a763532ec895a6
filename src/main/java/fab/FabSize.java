package fab;

import android.view.ViewGroup;

/** One size of an extended floating action button: its box and its start and end padding. */
public interface FabSize {
    int getWidth();

    int getHeight();

    int getCollapsedPaddingStart();

    int getCollapsedPaddingEnd();

    ViewGroup.LayoutParams getLayoutParams();
}
