/*
 * Shows the app's audio library in a full-screen picker activity that is started for a result. The
 * list of audio models not in the recycle bin comes from the application's DAO and is shown in a
 * RecyclerView grid, and a segmented control sits in a custom action bar. onCreate marks the
 * result as cancelled first, then builds the action bar, then the grid. The grid's column count
 * and spacing come from the display size read at that moment. onDestroy closes an import dialog
 * that is still open, so it does not outlive the activity.
 */
package com.midatia.ezaudiocut_mt_android.ui.audioprovider;

import app.listeners.ViewClickDispatcher;

import app.audio.ui.CheckedChangeDispatcher;
import app.audio.ui.PlaybackDialog;
import app.audio.ui.SpacingItemDecoration;

import app.recycler.MultiSourceAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

import dimen.DimenUtil;

public class AudioShareProviderActivity extends BaseActivity {
    public SegmentedGroup segmentedControl;
    public int checkedId;
    public MultiSourceAdapter adapter;
    public RecyclerView recyclerView;
    public int columnCount;
    /** Card style of the list rows: 1 gives square cards, anything else rounded ones (the default). */
    public int listStyle = 0;
    public ArrayList allModels;
    public ArrayList audioList;

    public Intent returnIntent;
    /**
     * Same value as RESULT_CANCELED, so the caller sees an ordinary cancel until a result is set.
     */
    public static final int RESULT_NONE = Activity.RESULT_CANCELED;
    public PlaybackDialog dialog;
    public boolean dialogShowing = false;


    public AudioShareProviderActivity() {
        // Loaded before onCreate runs, and the segmented control starts on the all-audio tab.
        allModels = EZAudioCutMTAPP.instance.getAudioDao().allModelWithOutInRecycle();
        checkedId = R.id.allAudioID;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Set before anything else, so backing out at any later point still reports a cancel to
        // the caller.
        setResult(RESULT_NONE, null);
        // The reply intent is prepared up front with the app's own return-file action, and nothing
        // is put into it here.
        returnIntent = new Intent("com.midatia.ezaudiocut_mt_android.ACTION_RETURN_FILE");

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Display display = getWindowManager().getDefaultDisplay();
        // android.graphics.Point
        Point size = new Point();
        display.getSize(size);

        // 不带手机状态栏的标题栏
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);

            // 使用自定义 actionBar
            actionBar.setCustomView(R.layout.import_audio_local_lib_actionbar);
            View actionBarView = actionBar.getCustomView();

            if (actionBarView != null) {
                segmentedControl = findViewById(R.id.segmentedControl);
                ImageButton backBtn = actionBarView.findViewById(R.id.backBtnID);
                backBtn.setOnClickListener(new ViewClickDispatcher(7, this));
                segmentedControl.setOnCheckedChangeListener(new CheckedChangeDispatcher(1, this));
                segmentedControl.check(checkedId);
            }
        }

        // Null on the first onCreate, so both fields are reloaded from the DAO and end up pointing
        // at the same list.
        if (audioList == null) {
            audioList = allModels = EZAudioCutMTAPP.instance.getAudioDao().allModelWithOutInRecycle();
        }

        setContentView(R.layout.activity_audio_import);
        recyclerView = findViewById(R.id.recycle_view);

        int screenWidth = size.x;

        // Landscape (width greater than height) gets two columns, and portrait or square gets one.
        columnCount = screenWidth > size.y ? 2 : 1;

        int gap = DimenUtil.dpToPx(8.0F, this);


        // Integer maths reduces this to the spacing share per column, rounded down. With
        // screenWidth 1080, gap 24 and one column, (1080-48)/1*1 = 1032, so 1080-1032 = 48. With
        // 2400, gap 24 and two columns, (2400-72)/2*2 = 2328, leaving 72/2 = 36.
        int itemWidth = (screenWidth - ((screenWidth - (gap * (columnCount + 1))) / columnCount) * columnCount) / columnCount;


        SpacingItemDecoration decoration = new SpacingItemDecoration(this, itemWidth, 1);
        recyclerView.addItemDecoration(decoration);

        adapter = new MultiSourceAdapter(this, 0);
        recyclerView.setAdapter(adapter);

        GridLayoutManager layoutManager = new GridLayoutManager(this, columnCount);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dismissed only when the flag says it is showing, and clearing the reference lets the
        // dialog go with the activity.
        if (dialogShowing){
            if (dialog != null){
                dialog.dismiss();
                dialog = null;
            }
        }
    }
}
