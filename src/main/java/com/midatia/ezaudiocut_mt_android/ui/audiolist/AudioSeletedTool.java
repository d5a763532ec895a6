/*
 * Bottom selection toolbar holding a delete item and a share item; every constructor fills it
 * through initViews, and AudioListFragment reaches into deleteItem and shareItem to attach click
 * listeners.
 */
package com.midatia.ezaudiocut_mt_android.ui.audiolist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.unity.RMToolItem;

public class AudioSeletedTool extends FrameLayout {
    public RMToolItem deleteItem;
    public RMToolItem shareItem;

    public AudioSeletedTool(Context context) {
        super(context);
        initViews(context);
    }

    public AudioSeletedTool(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AudioSeletedTool(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * With attachToRoot set to true the layout's children become children of this FrameLayout,
     * which is why findViewById on this view finds both items; each then gets a selector icon and
     * a string label.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.audiolist_selected_tool, this, true);
        this.deleteItem = (RMToolItem) findViewById(R.id.deleteID);
        this.deleteItem.iconView.setImageResource(R.drawable.delete_item_style_selector);
        this.deleteItem.titleView.setText(R.string.delete);
        this.shareItem = (RMToolItem) findViewById(R.id.shareID);
        this.shareItem.iconView.setImageResource(R.drawable.share_item_style_selector);
        this.shareItem.titleView.setText(R.string.share);
    }
}
