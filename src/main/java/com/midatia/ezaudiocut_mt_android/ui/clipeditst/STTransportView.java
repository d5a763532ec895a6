/*
 * Transport bar with a time readout, fast-forward, rewind, play and stop buttons, and left and
 * right VU meters. Every constructor inflates view_st_transport into this layout, binds the child
 * views to the public fields and sets the time text's font from an asset. onMeasure then forces a
 * fixed height chosen by screen size.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVUMeter;

public class STTransportView extends LinearLayout {
    public TextView timeText;
    public ImageButton forwardButton;
    public ImageButton rewindButton;
    public ImageButton playButton;
    public ImageButton stopButton;
    public RMVUMeter leftMeter;
    public RMVUMeter rightMeter;

    public STTransportView(Context context) {
        super(context);
        initView(context);
    }

    public STTransportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public STTransportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_st_transport, this, true);

        timeText = findViewById(R.id.timeTextID);

        // The context must be an AppCompatActivity, or the cast throws; the font file must exist
        // in the assets.
        Typeface timeFont = Typeface.createFromAsset(((AppCompatActivity)context).getAssets(), "fonts/timefont.ttf");
        timeText.setTypeface(timeFont);

        //实例化进退按钮
        forwardButton = findViewById(R.id.fastForwardID);
        rewindButton = findViewById(R.id.fastRewindID);
        playButton = findViewById(R.id.playID);
        stopButton = findViewById(R.id.stopID);

        leftMeter = findViewById(R.id.leftVUID);
        rightMeter = findViewById(R.id.rightVUID);

    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height in dp: 42 by default, or 55 when the smallest screen width is at least 600 dp.
        int adjustViewHeight = 42;
        int adjustScreenWidth = 600;

        Configuration configuration = getResources().getConfiguration();
        // smallestScreenWidthDp does not change with rotation, so the bar keeps the same height in
        // both orientations.
        int screenWidthDp = configuration.smallestScreenWidthDp;

        float density = getResources().getDisplayMetrics().density;

        if( screenWidthDp >= adjustScreenWidth ){
            adjustViewHeight = 55;
        }


        // Converts dp to px with rounding; e.g. 42 dp at density 2.0 gives 84 px, and 55 dp at
        // 2.75 gives 151 px.
        int height = (int)( adjustViewHeight * density + 0.5f );

        // EXACTLY makes the parent's height spec irrelevant, while the width is still measured as
        // usual.
        int newHeightSpapec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, newHeightSpapec);
    }

}
