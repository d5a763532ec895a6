/*
 * Hosts a horizontally scrolling list of filter items, built from an inflated layout. initView
 * fills the recycler with item spacing, an adapter, a horizontal linear layout manager and a
 * custom item animator. Both the decoration and the adapter receive this view as their owner. A
 * settable ActionHandler delegate is kept on the view, and a static helper formats gain
 * values for display.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack;

import app.audio.ui.SpacingItemDecoration;

import app.recycler.MultiSourceAdapter;

import app.actions.ActionHandler;

import dimen.DimenUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android.R;

import androidx.recyclerview.widget.DefaultItemAnimator;

public class MTTrackFilterSettingView extends FrameLayout {
    public RMFilterRecycleView filterRecycleView;
    public MultiSourceAdapter adapter;

    public ActionHandler delegate;

    public MTTrackFilterSettingView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MTTrackFilterSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MTTrackFilterSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    public final void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_mt_track_filter_setting, this, true);

        filterRecycleView = findViewById(R.id.recycleViewID);

        //设置item的间隔
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The 5 dp gap is converted to pixels for the current screen density before it reaches the
        // decoration, so the spacing keeps the same physical size on every device.
        int _margin = DimenUtil.dpToPx(5.0f, getContext());

        SpacingItemDecoration decoration = new SpacingItemDecoration(this, _margin, 3);
        filterRecycleView.addItemDecoration(decoration);

        adapter = new MultiSourceAdapter(this, 4);
        filterRecycleView.setAdapter(adapter);
        // getActivity casts the context, so this view must be created with an Activity context.
        // The layout manager scrolls horizontally and keeps item order unreversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity(), RecyclerView.HORIZONTAL, false);
        filterRecycleView.setLayoutManager(layoutManager);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        filterRecycleView.setItemAnimator(itemAnimator);
    }

    /**
     * Values of zero or more get a plus sign, and every result starts with a space and keeps one
     * decimal. For example, 3.0 gives " +3.0dB", -2.5 gives " -2.5dB" and 0 gives " +0.0dB". The
     * decimal separator follows the default locale.
     */
    static public String formatGainDb(float gainDb) {
        if (gainDb >= 0) {
            return String.format(" +%.1fdB", gainDb);
        } else {
            return String.format(" %.1fdB", gainDb);
        }
    }

    /**
     * Throws ClassCastException when the view was inflated with a context that is not an Activity.
     */
    public Activity getActivity() {
        return (Activity) getContext();
    }

    /**
     * Replaces any earlier delegate, and passing null clears it.
     */
    public void setDelgate(ActionHandler delgate) {
        this.delegate = delgate;
    }
}
