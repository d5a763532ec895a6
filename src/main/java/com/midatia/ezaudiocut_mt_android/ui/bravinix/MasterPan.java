/*
 * Sets up a pair of mute and solo toggle buttons from a layout, giving them labels, a shared
 * default background and separate selected colors.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import androidx.core.content.ContextCompat;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.TitleCircleBtn;

public class MasterPan extends LinearLayout {

    public MasterPan(Context context) {
        super(context);
        initViews(context);
    }
    public MasterPan(Context context, AttributeSet attr) {
        super(context,attr);
        initViews(context);
    }
    public MasterPan(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        initViews(context);
    }

    public TitleCircleBtn muteBtn;
    public TitleCircleBtn soloBtn;

    /**
     * Inflates pan_mater_control with this view as root, so the buttons are children of this view
     * and findViewById finds them. Both buttons share the RMSTUDIO_PAN_DEF background, and their
     * selected colors come from RMSTUDIO_PAN_MUTE and RMSTUDIO_PAN_SOLO.
     */
    public final void initViews(Context ctx)
    {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        inflater.inflate(R.layout.pan_mater_control, this, true);
        this.muteBtn = findViewById(R.id.muteID);
        this.soloBtn = findViewById(R.id.soloID);

        this.muteBtn.setText("M");
        this.muteBtn.setBGColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_DEF));
        this.muteBtn.setSelColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_MUTE));

        this.soloBtn.setText("S");
        this.soloBtn.setBGColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_DEF));
        this.soloBtn.setSelColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_SOLO));
    }

}
