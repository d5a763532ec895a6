package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.WeakHashMap;

import t0.a1_2;
import t0.d2_2;
import t0.p0_2;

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
        // Other contexts leave the padding untouched.
        if (context instanceof Activity) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            WeakHashMap weakHashMap = a1_2.a;
            d2_2 d2Var = p0_2.a(decorView);
            // Without insets the padding stays as it was.
            if (d2Var != null) {
                l0.c_2 insets = d2Var.a.f(66);
                // Top padding keeps its base value; the other three sides add the matching inset.
                this.view.setPadding(insets.a + this.paddingLeft, this.paddingTop, insets.c + this.paddingRight, insets.d + this.paddingBottom);
            }
        }
    }
}
