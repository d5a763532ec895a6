/*
 * Manages one popup. init resolves the hosting activity from baseContext, and the init task
 * supplies rootView through setContentView. show then wraps that view in a fresh untitled Dialog,
 * which an outside touch dismisses. dismiss clears the dialog field before closing it, so show can
 * run again afterwards. init must run before show, and show does nothing without an activity and a
 * content view.
 */
package base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import popup.ViewFlagHolder;

/**
 * A popup over the activity: a content view (rootView, set through setContentView by the init
 * task) shown in a dialog window at config's gravity over a dimmed background, with config's fade
 * animations.
 */
public class ActionTaskHandle {
    /** Colour of the dimmed background behind a popup. */
    public static final int BACKGROUND_COLOR = 0x8F000000;

    public Context baseContext;
    public Activity activity;
    public View rootView;
    public Runnable initTask;
    public ViewFlagHolder config;
    private Dialog dialog;

    /** Finds the activity behind baseContext; none leaves activity null. */
    public void init() {
        Context context = baseContext;
        // Unwraps ContextWrapper layers, such as a theme wrapper around an activity, and stops at
        // the first Activity. A context that is not a wrapper ends the loop.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        activity = context instanceof Activity ? (Activity) context : null;
    }

    public void setContentView(View view) {
        rootView = view;
    }

    public View findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (activity == null || rootView == null || isShowing()) {
            return;
        }
        Dialog popup = new Dialog(activity);
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A view can have only one parent, so it is detached from the previous dialog's window
        // before being added again. Without this, a second show would throw.
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        popup.setContentView(rootView);
        popup.setCanceledOnTouchOutside(true);
        Window window = popup.getWindow();
        if (window != null) {
            // A transparent window background leaves only the content view and the dim visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (config != null) {
                window.setGravity(config.gravity);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // The dim amount comes from the alpha byte of BACKGROUND_COLOR: 0x8F is 143, and
            // 143/255 is about 0.56.
            window.setDimAmount(((BACKGROUND_COLOR >>> 24) & 0xFF) / 255f);
        }
        dialog = popup;
        popup.show();
        if (config != null && config.showAnimation != null) {
            rootView.startAnimation(config.showAnimation);
        }
    }

    public void dismiss() {
        Dialog popup = dialog;
        dialog = null;
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
