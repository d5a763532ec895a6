/*
 * Pads a view by the host activity's window insets on top of a fixed base padding, taking the
 * context from a ConfirmDialogBuilder. If the context is not an Activity or the decor view has no
 * root insets, the padding is left as it was.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class PaddingUpdater implements Runnable {
    public final ConfirmDialogBuilder holder;
    public final View view;
    public final int paddingLeft;
    public final int paddingTop;
    public final int paddingRight;
    public final int paddingBottom;

    public PaddingUpdater(ConfirmDialogBuilder confirmDialogBuilder, View view2, int i, int i2, int i3, int i4) {
        this.holder = confirmDialogBuilder;
        this.view = view2;
        this.paddingLeft = i;
        this.paddingTop = i2;
        this.paddingRight = i3;
        this.paddingBottom = i4;
    }

    // Adds the activity window's insets to the base padding of the view.
    @Override
    public void run() {
        Context context = this.holder.context;
        if (context instanceof Activity) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            WindowInsetsCompat d2Var = ViewCompat.getRootWindowInsets(decorView);
            if (d2Var != null) {
                // The inset types come from the mask passed to getInsets. Left, right and bottom
                // get the inset added, while top keeps only its base value.
                Insets insets = d2Var.getInsets(66);
                this.view.setPadding(insets.left + this.paddingLeft, this.paddingTop, insets.right + this.paddingRight, insets.bottom + this.paddingBottom);
            }
        }
    }
}
