/*
 * A small marker tool strip that inflates its layout into itself and keeps the five image buttons
 * as public fields for the owner to wire up. Every constructor runs the same inflation, so the
 * strip works from code or XML.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.midatia.ezaudiocut_mt_android.R;

public class MTFlagToolView extends LinearLayout {

    public ImageButton makerBtn;

    public ImageButton leftFollowBtn;

    public ImageButton rightFollowBtn;

    public ImageButton mutilSelectBtn;

    public ImageButton settingBtn;


    public MTFlagToolView(Context context) {
        super(context);
        initViews(context);
    }

    public MTFlagToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MTFlagToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        // No icons or listeners are set here, so the layout supplies the images and the owner
        // supplies the click handling.
        LayoutInflater.from(context).inflate(R.layout.tool_setting_mt_clip_marker, this, true);
        makerBtn = findViewById(R.id.makerID);
        leftFollowBtn = findViewById(R.id.leftFollowID);
        rightFollowBtn = findViewById(R.id.rightFollowID);
        mutilSelectBtn = findViewById(R.id.mutilSelectID);
        settingBtn = findViewById(R.id.settingID);
    }
}
