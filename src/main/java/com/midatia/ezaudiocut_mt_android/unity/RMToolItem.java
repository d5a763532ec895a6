package com.midatia.ezaudiocut_mt_android.unity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One item of a bottom selection toolbar: an icon above a short title. The owner sets the icon
 * and the text; enabling the item enables both views.
 */
public class RMToolItem extends LinearLayout {
    public ImageView iconView;
    public TextView titleView;

    public RMToolItem(Context context) {
        super(context);
        initViews(context);
    }

    public RMToolItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public final void initViews(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        this.iconView = new ImageView(context);
        addView(this.iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.titleView = new TextView(context);
        this.titleView.setGravity(Gravity.CENTER);
        addView(this.titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.iconView.setEnabled(enabled);
        this.titleView.setEnabled(enabled);
    }
}
