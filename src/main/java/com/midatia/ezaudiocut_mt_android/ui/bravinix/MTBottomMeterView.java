/*
 * A footer that inflates its own layout and exposes a time label, set in a font bundled in the
 * assets, plus left and right level meters for callers to update.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVUMeter;

public final class MTBottomMeterView extends LinearLayout {

    public final TextView timeLabel;
    public final RMVUMeter leftMeter;
    public final RMVUMeter rightMeter;

    public MTBottomMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot is true, so the layout's children join this vertical LinearLayout before
        // the findViewById lookups below run.
        LayoutInflater.from(context).inflate(R.layout.view_mt_bottom_meter, this, true);
        timeLabel = findViewById(R.id.bottomMeterTime);
        leftMeter = findViewById(R.id.bottomMeterLeft);
        rightMeter = findViewById(R.id.bottomMeterRight);
        timeLabel.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/timefont.ttf"));
    }

    public void setTime(String text) {
        timeLabel.setText(text);
    }

}
