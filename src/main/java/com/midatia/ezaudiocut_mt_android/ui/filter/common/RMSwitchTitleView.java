/*
 * Inflates a layout with a switch and a title label into this frame and keeps both children in
 * public fields, so callers can set the title and read or change the switch.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.R;

public class RMSwitchTitleView extends FrameLayout {
    public Switch switchView;
    public TextView titleView;

    public RMSwitchTitleView(Context context) {
        super(context);
        initView(context);
    }

    public RMSwitchTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMSwitchTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Attaching the layout to this view is what lets findViewById locate the two children, which
     * must exist under these IDs.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cell_switch_title, this, true);

        switchView = findViewById(R.id.switchID);
        titleView = findViewById(R.id.titleID);
    }
}
