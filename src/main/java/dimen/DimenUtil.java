package dimen;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels for the current display.
 */
public class DimenUtil {

    public static int dpToPx(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
