/*
 * On each insets pass, records the display cutout bounds into the ad settings while no value is
 * stored there yet, as "|"-separated entries of left, top, right and bottom; a missing cutout
 * stores an empty string. It then makes sure the activity window's cutout mode is 2 before handing
 * the insets to the view's default handling.
 */
package recovery;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.google.android.gms.internal.ads.px;

import app.listeners.CutoutCompat;
import insets.InsetsHelper;
import strings.StringJoin;

import java.util.List;
import java.util.Locale;

public final class CutoutInsetsListener implements View.OnApplyWindowInsetsListener {
    public final Activity activity;

    public CutoutInsetsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        com.google.android.gms.ads.internal.l_2 registry = com.google.android.gms.ads.internal.l_2.C;
        // Cutout data is gathered only while the stored value is null, so a stored string, even an
        // empty one, is kept.
        if (registry.h.g().getDisplayCutout() == null) {
            DisplayCutout cutout = InsetsHelper.getCutout(windowInsets);
            px h = registry.h;
            String str = "";
            if (cutout != null) {
                AdSettings settings = h.g();
                for (Rect rect : (List<Rect>) CutoutCompat.boundingRects(cutout)) {
                    Locale locale = Locale.US;
                    int left = rect.left;
                    int top = rect.top;
                    int right = rect.right;
                    int bottom = rect.bottom;
                    // left, top and right are joined with commas, and StringJoin.appendLast adds
                    // "," and bottom.
                    String bounds = StringJoin.appendLast(new StringBuilder().append(left).append(",").append(top)
                            .append(",").append(right), ",", bottom);
                    // The "|" separator goes before every entry but the first, so two rectangles
                    // give "a|b".
                    if (!TextUtils.isEmpty(str)) {
                        str = str.concat("|");
                    }
                    str = str.concat(bounds);
                }
                settings.setDisplayCutout(str);
            } else {
                h.g().setDisplayCutout("");
            }
        }
        Window window = this.activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Window attributes are written back only when the mode is not already 2.
        if (2 != CutoutCompat.getCutoutMode(attributes)) {
            CutoutCompat.setCutoutMode(attributes, 2);
            window.setAttributes(attributes);
        }
        // The insets are passed to the view's default handling unchanged.
        return view.onApplyWindowInsets(windowInsets);
    }
}
