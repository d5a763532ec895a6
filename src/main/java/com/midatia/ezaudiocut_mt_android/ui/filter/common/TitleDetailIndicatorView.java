/*
 * Inflates a title and detail layout into this frame, keeps references to both text views so
 * callers can set them, and marks the frame clickable so it can take clicks as a whole. All three
 * constructors run the same setup.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.R;

public class TitleDetailIndicatorView extends FrameLayout {

    public TextView titleView;
    public TextView detailView;

    public TitleDetailIndicatorView(Context context) {
        super(context);
        this.initView(context);
    }

    public TitleDetailIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public TitleDetailIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    public final void initView(Context context) {

        // Being clickable lets the frame receive clicks and show a pressed state even if its
        // children do not handle touches.
        this.setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.view_title_detail_indicator, this, true);

        this.titleView = (TextView) findViewById(R.id.titleID);
        this.detailView = (TextView) findViewById(R.id.detailID);

    }

}
