/*
 * Builds a time display with left and right level meters from a layout, and gives the time text a
 * custom font from the app assets.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVUMeter;

public class RMVUTimeView extends RelativeLayout {

    public TextView timeText;    //timetext
    public RMVUMeter leftVU;
    public RMVUMeter rightVU;

    public RMVUTimeView(Context context) {
        super(context);
        initViews(context);
    }

    public RMVUTimeView(Context context, AttributeSet attr) {
        super(context,attr);
        initViews(context);
    }

    public RMVUTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates view_time_vu_meter into this view and looks up its children. The assets are read
     * from the given context, so any context may be used. The font file is loaded again for each
     * instance.
     */
    public final void initViews(Context ctx)
    {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        inflater.inflate(R.layout.view_time_vu_meter, this, true);
        this.timeText = findViewById(R.id.timeTextID);
        this.leftVU = findViewById(R.id.leftVUID);
        this.rightVU = findViewById(R.id.rightVUID);
        Typeface typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/timefont.ttf");
        this.timeText.setTypeface(typeface);
    }

}
