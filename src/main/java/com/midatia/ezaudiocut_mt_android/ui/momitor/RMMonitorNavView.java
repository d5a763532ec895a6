/*
 * Container with a title bar and a content frame that shows one child at a time, like a simple
 * navigation stack. initView starts the stack with a new RMMonitorView. pushView appends a view,
 * removes the view at currentIndex from the frame, moves the index forward and shows the new view.
 * Every view in the stack is tagged with this container, and the back button's click handler is
 * also given this container.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.midatia.ezaudiocut_mt_android.R;

import clicks.BackClickListener;

import java.util.ArrayList;

public class RMMonitorNavView extends RelativeLayout {

    public RMPopViewNavTitleView titleView;
    public FrameLayout contentView;
    /**
     * Holds every pushed view in order; the entry at currentIndex is the one shown in contentView.
     */
    public final ArrayList monitorViews = new ArrayList();
    /**
     * Stays the root monitor view created in initView; pushView does not change it.
     */
    public RMMonitorView currentMonitorView= null;
    public int currentIndex = 0;


    public RMMonitorNavView(Context context) {
        super(context);
        initView(context);
    }

    public RMMonitorNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMMonitorNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.nav_top_popview, this, true);

        titleView  = findViewById(R.id.titleviewID);
        titleView.backButton.setOnClickListener(new BackClickListener(15, this));
        contentView = findViewById(R.id.contentID);
        currentMonitorView = new RMMonitorView(context);
        contentView.addView(currentMonitorView);
        // Tagged with this container, like pushed views, so any view in the stack can reach it
        // through getTag.
        currentMonitorView.setTag(this);
        monitorViews.add(currentMonitorView);

    }

    public void setTitleText(String title) {
        titleView.titleView.setText(title);

    }

    public RMMonitorView getMonitorView() {
        return currentMonitorView;
    }



    public final void pushView(ViewGroup view ) {
        view.setTag(this);
        // Added before the lookup below, so the view removed is the one shown at currentIndex, not
        // the new one.
        monitorViews.add(view);

        View prevView = (View)monitorViews.get(currentIndex);
        contentView.removeView(prevView);
        // After the increment the index points at the view just added; pushing onto the root moves
        // it from 0 to 1.
        currentIndex++;
        contentView.addView(view);

        // After a push the index is normally 1 or more, so the title bar is shown; GONE is used
        // only if currentIndex was -1 beforehand.
        if (currentIndex==0) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
        }
    }








}
