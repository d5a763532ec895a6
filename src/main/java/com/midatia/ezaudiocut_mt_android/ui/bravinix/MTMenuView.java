/*
 * Builds the clip editor's top menu bar. It inflates its layout, keeps references to the
 * transport, file and filter buttons and to the level/time view, and fixes the bar's height by
 * screen size. The filter button's background switches between two theme colours through
 * setFilterSelected, so the owner can show whether a filter is active.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.midatia.ezaudiocut_mt_android.R;

public class MTMenuView extends LinearLayout {
    public ImageButton saveBtn;
    public ImageButton filterBtn;
    public FrameLayout filterBg;
    public RMVUTimeView vuTimeView;
    public ImageButton headphoneBtn;

    public ImageButton playBtn;
    public ImageButton stopBtn;
    public ImageButton backBtn;
    public ImageButton recBtn;
    public ImageButton exportBtn;

    /**
     * Field initialisers run after the LinearLayout constructor, so getContext() already returns
     * the context here.
     */
    public final int defaultBgColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_BTN_DEF_BG);
    public final int selectedBgColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_BTN_SEL_BG);

    public MTMenuView(Context context) {
        super(context);
        initViews(context);
    }

    public MTMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MTMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.menu_clip_edit_mt, this, true);

        // 初始化各个控件
        saveBtn = findViewById(R.id.saveID);

        filterBtn = findViewById(R.id.filterID);
        filterBg = findViewById(R.id.filterBGID);
        headphoneBtn = findViewById(R.id.headphoneID);

        playBtn = findViewById(R.id.playID);
        stopBtn = findViewById(R.id.stopID);
        backBtn = findViewById(R.id.backID);


        saveBtn = findViewById(R.id.saveID);
        recBtn = findViewById(R.id.recID);
        exportBtn = findViewById(R.id.exportID);
        vuTimeView = findViewById(R.id.vuTimeViewID);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A smallest width of 600dp or more gives 55dp, and anything smaller gives 40dp. At
        // density 3, 40dp becomes (int)(120 + 0.5) = 120 px. The height spec is made EXACTLY, so
        // the parent's height request is ignored.
        boolean useSmallSize = this.getResources().getConfiguration().smallestScreenWidthDp >= 600;

        int a;
        if (useSmallSize){
            a = 55;
        }else{
            a = 40;
        }
        int heightPixels = (int) (a * getResources().getDisplayMetrics().density + 0.5f);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightPixels, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only the background colour changes, and the button's own selected state is left untouched.
     */
    public void setFilterSelected(boolean selected) {
        int finalColor = selected ? selectedBgColor : defaultBgColor;
        this.filterBtn.setBackgroundColor(finalColor);
    }
}
