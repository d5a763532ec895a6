package com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of per-track filter cells in MTTrackFilterSettingView; the panel sets its decoration,
 * adapter, layout manager and item animator.
 */
public class RMFilterRecycleView extends RecyclerView {
    public RMFilterRecycleView(Context context) {
        super(context);
    }

    public RMFilterRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RMFilterRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
