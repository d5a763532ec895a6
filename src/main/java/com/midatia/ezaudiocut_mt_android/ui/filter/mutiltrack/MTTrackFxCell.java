/*
 * Builds one track's effects cell from an inflated layout. It holds a gain slider, a nested
 * MTFxPanCell with mute, solo and rec buttons, and three title-and-detail indicators for EQ,
 * reverb and delay. The constructor sets only the fixed titles. Detail texts, the slider position
 * and all listeners are left to whoever holds the public fields.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVolGainTitleSliderView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.TitleDetailIndicatorView;

public class MTTrackFxCell extends FrameLayout {

    public RMVolGainTitleSliderView gainSlider;
    public MTFxPanCell panCell;
    public TitleDetailIndicatorView eqIndicator;
    public TitleDetailIndicatorView reverbIndicator;
    public TitleDetailIndicatorView delayIndicator;

    public MTTrackFxCell(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MTTrackFxCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MTTrackFxCell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The nested pan cell runs its own constructor while this layout is inflated, so its buttons
     * are already labelled and coloured by the time panCell is assigned.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cell_trackfx_mt, this, true);

        gainSlider = findViewById(R.id.gainSliderID);
        panCell = findViewById(R.id.mtTrackPanID);
        eqIndicator = findViewById(R.id.eqID);
        reverbIndicator = findViewById(R.id.reverbID);
        delayIndicator = findViewById(R.id.delayID);

        // Titles come from string resources, so they follow the device language. Only the title
        // views are set here, and the detail views keep their layout defaults.
        gainSlider.titleView.setText(R.string.volume_gain);
        eqIndicator.titleView.setText(R.string.EQ_filter);
        reverbIndicator.titleView.setText(R.string.Reverb);
        delayIndicator.titleView.setText(R.string.delay_filter);
    }
}
