/*
 * Card view that inflates the cliplistcard layout into itself. Each of the three constructors runs
 * initView, so the card content exists whether the card is built from code or from XML.
 */
package com.midatia.ezaudiocut_mt_android.ui.cliplist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.midatia.ezaudiocut_mt_android.R;

public class ClipListItem extends CardView {

    public ClipListItem(Context context) {
        super(context);
        initView(context);
    }

    public ClipListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClipListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated with attachToRoot true, making this card the parent of its content.
     */
    public final void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.cliplistcard, this, true);
        ImageView imageViewCard = rootView.findViewById(R.id.imageViewID);
    }
}
