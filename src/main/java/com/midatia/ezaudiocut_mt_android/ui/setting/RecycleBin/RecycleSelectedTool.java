/*
 * Custom bottom bar holding a delete tool and a recover tool. Each of the three constructors calls
 * `initView`, so the bar is built the same way however it is inflated or created.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.unity.RMToolItem;

public class RecycleSelectedTool extends FrameLayout {
    public RMToolItem deleteTool;
    public RMToolItem recoverTool;
    public RecycleSelectedTool(Context context) {
        super(context);
        initView(context);
    }

    public RecycleSelectedTool(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecycleSelectedTool(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Because `attachToRoot` is true, `inflate` returns this `FrameLayout` with the layout's
        // children added. The lookups below search those children. The layout must contain
        // `RMToolItem` views with ids `deleteID` and `recoverID`.
        View view = inflater.inflate(R.layout.recycle_selected_tool, this, true);

        deleteTool = view.findViewById(R.id.deleteID);
        // Assumes each `RMToolItem` already has `iconView` and `titleView` set up.
        deleteTool.iconView.setImageResource(R.drawable.delete);
        deleteTool.titleView.setText(R.string.delete);

        recoverTool = view.findViewById(R.id.recoverID);
        recoverTool.iconView.setImageResource(R.drawable.recover);
        recoverTool.titleView.setText(R.string.recover);
    }
}
