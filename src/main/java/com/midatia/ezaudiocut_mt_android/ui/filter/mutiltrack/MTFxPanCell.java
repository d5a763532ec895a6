/*
 * Inflates a row holding a title and three round toggle buttons labelled M, S and R, and styles
 * each button as soon as the view is built. All three constructors route to initView, so the
 * public child fields are filled before any caller can reach them, and callers wire listeners and
 * state through those fields afterwards.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.TitleCircleBtn;

public class MTFxPanCell extends LinearLayout {

    public TextView titleText;
    public TitleCircleBtn muteButton;
    public TitleCircleBtn soloButton;
    public TitleCircleBtn recButton;

    public MTFxPanCell(Context context) {
        super(context);
        initView(context);
    }

    public MTFxPanCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MTFxPanCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is attached directly to this view, with attachToRoot true, which is why
     * findViewById on this works right after inflating. If one of the ids is missing from
     * cell_pan_fx_mt, its field stays null and the styling calls below throw.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cell_pan_fx_mt, this, true);

        titleText = findViewById(R.id.titleID);
        muteButton = findViewById(R.id.muteID);
        soloButton = findViewById(R.id.soloID);
        recButton = findViewById(R.id.recID);

        // All three buttons share the same default background and differ only in their selected
        // colour, so the selected state alone tells mute, solo and rec apart on screen.
        muteButton.setText("M");
        muteButton.setBGColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_DEF));
        muteButton.setSelColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_MUTE));
        // Tags 0, 1 and 2 give mute, solo and rec distinct values that code holding only the View
        // can read back through getTag.
        muteButton.setTag(0);
        soloButton.setText("S");
        soloButton.setBGColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_DEF));
        soloButton.setSelColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_SOLO));
        soloButton.setTag(1);
        recButton.setText("R");
        recButton.setBGColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_DEF));
        recButton.setSelColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_REC));
        recButton.setTag(2);
    }
}
