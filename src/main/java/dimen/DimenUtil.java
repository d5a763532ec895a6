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

    /** Scale-independent pixels to whole pixels, rounded to nearest. */
    public static int spToPx(float sp, Context context) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** Width of a hairline in pixels: one dip, never thinner than one pixel. */
    public static float lineWidth(Context context) {
        return Math.max(1.0f, getDensity(context));
    }

    /** Pixels to whole dips, rounded to nearest. */
    public static int pxToDp(float px, Context context) {
        return (int) (px / getDensity(context) + 0.5f);
    }
}
