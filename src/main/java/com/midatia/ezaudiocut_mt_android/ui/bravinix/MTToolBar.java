/*
 * Builds the clip editor's bottom toolbar from a layout of eleven titled image buttons and fixes
 * its height. Every constructor inflates the layout and assigns the fields, so the bar works
 * whether it is created in code or from XML. Icons and captions are set in code, so the layout
 * only has to supply RMTitleImageBtn views with the expected IDs. Click handling is left to the
 * owner, which reads the public button fields.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.RMTitleImageBtn;

public class MTToolBar extends LinearLayout {
    public RMTitleImageBtn insertBtn;
    public RMTitleImageBtn editBtn;
    public RMTitleImageBtn deleteBtn;
    public RMTitleImageBtn cutBtn;
    public RMTitleImageBtn copyBtn;
    public RMTitleImageBtn pasteBtn;
    public RMTitleImageBtn splitBtn;
    public RMTitleImageBtn mergeBtn;
    public RMTitleImageBtn undoBtn;
    public RMTitleImageBtn redoBtn;
    public RMTitleImageBtn moreBtn;

    public MTToolBar(Context context) {
        super(context);
        initViews(context);
    }

    public MTToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MTToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        // Attaching to this view lets the findViewById calls below resolve the children. A missing
        // ID leaves a null field, and the icon setup that follows then throws.
        LayoutInflater.from(context).inflate(R.layout.toolbar_mt_clip_edit, this, true);

        insertBtn = findViewById(R.id.insertID);
        editBtn = findViewById(R.id.editID);
        deleteBtn = findViewById(R.id.delID);
        cutBtn = findViewById(R.id.cutID);
        copyBtn = findViewById(R.id.copyID);
        pasteBtn = findViewById(R.id.pasteID);
        splitBtn = findViewById(R.id.splitID);
        mergeBtn = findViewById(R.id.mergeID);
        undoBtn = findViewById(R.id.undoID);
        redoBtn = findViewById(R.id.redoID);
        moreBtn = findViewById(R.id.moreID);

        // Captions come from string resources, so they follow the device language. Each button
        // needs both its image and its title set, or it shows the layout's defaults.
        insertBtn.imageBtn.setImageResource(R.drawable.audio_add);
        insertBtn.titleView.setText(R.string.menu_insert);

        editBtn.imageBtn.setImageResource(R.drawable.audio_edit);
        editBtn.titleView.setText(R.string.menu_edit);

        deleteBtn.imageBtn.setImageResource(R.drawable.audio_delete);
        deleteBtn.titleView.setText(R.string.menu_delete);

        cutBtn.imageBtn.setImageResource(R.drawable.aduio_cut);
        cutBtn.titleView.setText(R.string.menu_cut);

        copyBtn.imageBtn.setImageResource(R.drawable.audio_copy);
        copyBtn.titleView.setText(R.string.menu_copy);

        pasteBtn.imageBtn.setImageResource(R.drawable.aduio_paste);
        pasteBtn.titleView.setText(R.string.menu_paste);

        splitBtn.imageBtn.setImageResource(R.drawable.audio_split);
        splitBtn.titleView.setText(R.string.menu_split);

        mergeBtn.imageBtn.setImageResource(R.drawable.audio_merge);
        mergeBtn.titleView.setText(R.string.menu_merge);

        undoBtn.imageBtn.setImageResource(R.drawable.audio_undo);
        undoBtn.titleView.setText(R.string.menu_undo);

        redoBtn.imageBtn.setImageResource(R.drawable.audio_redo);
        redoBtn.titleView.setText(R.string.menu_redo);

        moreBtn.imageBtn.setImageResource(R.drawable.menu_more);
        moreBtn.titleView.setText(R.string.menu_more);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The height is forced to an exact value and the parent's height request is ignored.
        // Screens whose smallest width is at least 600dp get 55dp, and others get 42dp. At density
        // 2.75, 42dp becomes (int)(115.5 + 0.5) = 116 px, and the added 0.5 rounds to the nearest
        // pixel.
        boolean useSmallSize = this.getResources().getConfiguration().smallestScreenWidthDp >= 600;

        int a;
        if (useSmallSize){
            a = 55;
        }else{
            a = 42;
        }
        int heightPixels = (int) (a * getResources().getDisplayMetrics().density + 0.5f);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightPixels, MeasureSpec.EXACTLY);

        // The width spec passes through unchanged, so the parent still decides the width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
