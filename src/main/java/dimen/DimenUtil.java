package dimen;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels for the current display.
 */
public class DimenUtil {

    public static int dpToPx(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float dipToPx(float dp, Context context) {
        return dp * getDensity(context);
    }

    public static float pxToDip(float px, Context context) {
        return px / getDensity(context);
    }

    public static int pxToDipInt(int px, Context context) {
        return (int) (px / getDensity(context) + 0.5f);
    }
}
