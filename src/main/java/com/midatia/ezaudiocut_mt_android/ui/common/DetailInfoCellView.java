/*
 * Inflates the cell_detailinfo layout into this row and keeps its title and detail text views for
 * callers to fill. Every constructor calls initView, so the fields are set however the view is
 * created, from code or from XML.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.R;

public class DetailInfoCellView extends LinearLayout {

    public TextView titleView;
    public TextView detailView;

    public DetailInfoCellView(Context context) {
        super(context);
        initView(context);
    }

    public DetailInfoCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DetailInfoCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cell_detailinfo, this, true);

        titleView = this.findViewById(R.id.titleID);
        detailView = this.findViewById(R.id.detailID);
    }
}
