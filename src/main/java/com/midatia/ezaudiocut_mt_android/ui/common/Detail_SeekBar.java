/*
 * Combines an RMVerticalSeekBarEx with title and detail text views inflated from
 * seekbar_detail_seekbar; the setters move the seek bar and show the same value as text in
 * titleView, never in detailView.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.R;

public class Detail_SeekBar extends FrameLayout {

    public RMVerticalSeekBarEx seekBar;
    public TextView titleView;
    public TextView detailView;

    public Detail_SeekBar(Context context) {
        super(context);
        initView(context);
    }

    public Detail_SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Detail_SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.seekbar_detail_seekbar, this, true);

        seekBar = this.findViewById(R.id.seekBarID);
        titleView = this.findViewById(R.id.titleID);
        detailView = this.findViewById(R.id.detailID);
    }

    /**
     * Formats with one decimal and appends unit, so 2.5 with "s" shows "2.5s"; String.format uses
     * the default locale, so the decimal mark can be a comma.
     */
    public final void setDisplayValue(float value, String unit) {
        this.seekBar.setValue(value);
        String displayText = String.format("%.01f", value);
        displayText = displayText.concat(unit);
        titleView.setText(displayText);
    }

    /**
     * Enabling or disabling the container also enables or disables the inner seek bar.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        seekBar.setEnabled(enabled);
    }

    /**
     * Same as setDisplayValue, but with no unit appended to the text.
     */
    public void setProgress(float value) {
        this.seekBar.setValue(value);
        String displayText = String.format("%.01f", value);
        titleView.setText(displayText);
    }
}
