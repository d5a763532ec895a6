/*
 * A plain View subclass whose three constructors pass their arguments straight to View. It owns a
 * private list of views and a setContentView method that takes a view, and has no drawing or
 * layout code of its own.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class RMPopNavViewController extends View {
    private ArrayList<View> navViewList = new ArrayList<View>();

    public RMPopNavViewController(Context context) {
        super(context);
    }

    public RMPopNavViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RMPopNavViewController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContentView(View view) {

    }
}
