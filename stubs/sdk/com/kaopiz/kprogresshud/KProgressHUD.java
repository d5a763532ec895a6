// Stand-in for the KProgressHUD library (com.kaopiz:kprogresshud), which is not served here: a plain
// dialog with a spinner and a label, with only the members the app calls.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {

    public enum Style { SPIN_INDETERMINATE, PIE_DETERMINATE, ANNULAR_DETERMINATE, BAR_DETERMINATE }

    private final Dialog dialog;
    private final TextView labelView;
    private final TextView detailsLabelView;
    private final LinearLayout box;

    public KProgressHUD(Context context) {
        dialog = new Dialog(context);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.addView(new ProgressBar(context));
        labelView = new TextView(context);
        box.addView(labelView);
        detailsLabelView = new TextView(context);
        detailsLabelView.setVisibility(android.view.View.GONE);
        box.addView(detailsLabelView);
        dialog.setContentView(box);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * The style is ignored in this stub, so the spinner always shows; the library instead swaps in
     * a pie, annular or bar indicator to match the style.
     */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD setLabel(String label) {
        labelView.setText(label);
        return this;
    }

    /** A null label hides the details line. */
    public KProgressHUD setDetailsLabel(String detailsLabel) {
        detailsLabelView.setText(detailsLabel);
        detailsLabelView.setVisibility(detailsLabel != null ? android.view.View.VISIBLE : android.view.View.GONE);
        return this;
    }

    /** The view takes the spinner's place. */
    public KProgressHUD setCustomView(android.view.View view) {
        box.removeViewAt(0);
        box.addView(view, 0);
        return this;
    }

    public KProgressHUD setCancellable(boolean isCancellable) {
        dialog.setCancelable(isCancellable);
        return this;
    }

    /**
     * The maximum is ignored here, unlike the library, which hands it to its determinate progress
     * indicators.
     */
    public KProgressHUD setMaxProgress(int maxProgress) {
        return this;
    }

    public KProgressHUD show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
