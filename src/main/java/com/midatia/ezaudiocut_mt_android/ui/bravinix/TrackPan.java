/*
 * Builds one track's control strip by inflating the pan_track layout into this FrameLayout and
 * binding its title, three toggle buttons and a circular pan slider to public fields that outside
 * code reads and wires up. Every constructor runs init, so the fields are set as soon as
 * construction ends. The mute, solo and record buttons get single-letter labels, a shared default
 * background and each their own selected colour.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import androidx.core.content.ContextCompat;


import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.RMCircleSlider;
import com.midatia.ezaudiocut_mt_android.ui.common.TitleCircleBtn;

public class TrackPan extends FrameLayout {
    public TitleCircleBtn muteButton;
    public TitleCircleBtn soloButton;
    public TitleCircleBtn recButton;
    public RMCircleSlider panSlider;
    public TextView titleView;

    public TrackPan(Context context) {
        super(context);
        init(context);
    }

    public TrackPan(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrackPan(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with attachToRoot true makes this view the parent of the layout's views, so the
     * findViewById calls below search inside it; each id must exist in pan_track or the later
     * setText calls throw NullPointerException.
     */
    public final void init(Context context) {
        // 레이아웃 XML 인플레이트
        LayoutInflater.from(context).inflate(R.layout.pan_track, this, true);

        // 버튼 레퍼런스 설정
        titleView = findViewById(R.id.titleID);
        muteButton = findViewById(R.id.muteID);
        soloButton = findViewById(R.id.soloID);
        recButton = findViewById(R.id.recID);

        panSlider = findViewById(R.id.circleSliderID);

        // All three buttons share RMSTUDIO_PAN_DEF as background, so only the selected colour
        // tells mute, solo and record apart.
        muteButton.setText("M");
        muteButton.setBGColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_DEF));
        muteButton.setSelColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_MUTE));
        soloButton.setText("S");
        soloButton.setBGColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_DEF));
        soloButton.setSelColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_SOLO));
        recButton.setText("R");
        recButton.setBGColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_DEF));
        recButton.setSelColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_REC));

    }
}
