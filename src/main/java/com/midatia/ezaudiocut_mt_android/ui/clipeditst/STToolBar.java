/*
 * Builds the horizontal toolbar of the clip editing screen. It inflates its layout into itself,
 * gives each titled image button an icon and label, and forces a fixed height whatever its parent
 * asks for. All three constructors go through initViews, so the buttons exist whether the bar is
 * created in code or from XML. The buttons are public fields that the editing activity reads to
 * attach listeners and toggle their enabled state.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.RMTitleImageBtn;

public class STToolBar extends LinearLayout {

    public RMTitleImageBtn filterButton;
    public RMTitleImageBtn startButton;
    public RMTitleImageBtn endButton;
    public RMTitleImageBtn cutRangeButton;
    public RMTitleImageBtn cutButton;
    public RMTitleImageBtn copyButton;
    public RMTitleImageBtn pasteButton;
    public RMTitleImageBtn moreButton;
    public RMTitleImageBtn undoButton;
    public RMTitleImageBtn redoButton;
    public RMTitleImageBtn exportButton;
    public ImageButton closeButton;

    public STToolBar(Context context) {
        super(context);
        initViews(context);

    }

    public STToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public STToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Attaching to this view (third argument true) makes the inflated layout a child of the bar,
     * so findViewById can find the buttons right away. It must run before any field is read,
     * because every field stays null until this lookup. The close button is a plain ImageButton,
     * so it gets no icon or title here.
     */
    public final void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.toolbar_st_clip_edit, this, true);

        filterButton = findViewById(R.id.filterID);
        filterButton.imageBtn.setImageResource(R.drawable.audiofilter);
        filterButton.titleView.setText(R.string.menu_filter);

        startButton = findViewById(R.id.startID);
        startButton.imageBtn.setImageResource(R.drawable.audio_sel_start);
        startButton.titleView.setText(R.string.menu_sel_begin);

        endButton = findViewById(R.id.endID);
        endButton.imageBtn.setImageResource(R.drawable.audio_sel_end);
        endButton.titleView.setText(R.string.menu_sel_end);

        cutRangeButton = findViewById(R.id.cutRangeID);
        cutRangeButton.imageBtn.setImageResource(R.drawable.audio_trim);
        cutRangeButton.titleView.setText(R.string.menu_cut_out);

        cutButton = findViewById(R.id.cutID);
        cutButton.imageBtn.setImageResource(R.drawable.aduio_cut);
        cutButton.titleView.setText(R.string.menu_cut);

        copyButton = findViewById(R.id.copyID);
        copyButton.imageBtn.setImageResource(R.drawable.audio_copy);
        copyButton.titleView.setText(R.string.menu_copy);

        pasteButton = findViewById(R.id.pasteID);
        pasteButton.imageBtn.setImageResource(R.drawable.aduio_paste);
        pasteButton.titleView.setText(R.string.menu_paste);

        moreButton = findViewById(R.id.moreID);
        moreButton.imageBtn.setImageResource(R.drawable.audio_more);
        moreButton.titleView.setText(R.string.menu_more);

        undoButton = findViewById(R.id.undoID);
        undoButton.imageBtn.setImageResource(R.drawable.audio_undo);
        undoButton.titleView.setText(R.string.menu_undo);

        redoButton = findViewById(R.id.redoID);
        redoButton.imageBtn.setImageResource(R.drawable.audio_redo);
        redoButton.titleView.setText(R.string.menu_redo);

        exportButton = findViewById(R.id.exportID);
        exportButton.imageBtn.setImageResource(R.drawable.audio_export);
        exportButton.titleView.setText(R.string.menu_export);

        closeButton = findViewById(R.id.closeID);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // Get the configuration to check screen size
        Configuration configuration = getResources().getConfiguration();

        // Toolbar height is 55dp when the smallest screen width is at least 600dp, otherwise 45dp
        int heightInDp = configuration.smallestScreenWidthDp >= 600 ? 55 : 45;

        // Convert dp to pixels
        int heightInPixels = (int) (heightInDp * displayMetrics.density + 0.5f);

        // Apply the new height to the measurement
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightInPixels, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

}
