/*
 * Shows the recycle bin with a custom action bar: a back button, a select button, a delete-all
 * button and a segmented clip/audio switch. The tab switch goes to `CheckedChangeDispatcher` and the
 * buttons go to `RecycleBinClickListener`. `updateToolsState` enables or disables the two tool
 * buttons from whether the selected bin has items.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin;

import app.audio.ui.CheckedChangeDispatcher;
import app.recyclebin.RecycleAudioFragment;
import app.recyclebin.RecycleClipFragment;
import app.recyclebin.RecycleBinClickListener2;
import app.recyclebin.RecycleOperationManager;
import app.recyclebin.RecycleOperationObserver;

import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;

import info.hoang8f.android.segmented.SegmentedGroup;

public class RecycleBinActivity extends BaseActivity {
    public SegmentedGroup segmentedGroup;
    public FragmentTransaction transaction;
    /**
     * Neither bin is assigned here. Each must be set before `updateToolsState` runs for its tab,
     * or it is dereferenced as null.
     */
    public RecycleAudioFragment audioFragment;
    public RecycleClipFragment clipFragment;

    public ImageButton selectButton;

    public ImageButton deleteAllButton;
    public boolean newStudio = false;
    /**
     * Blocking dialog shown by RecycleOperationObserver while a restore or delete runs; null when
     * none is shown.
     */
    public ProgressDialog progressDialog;
    /** The "clear all" confirmation (RecycleBinClickListener2); null when none is shown. */
    public AlertDialog clearDialog;
    /** This screen's link to RecycleOperationManager: registered in onCreate, removed in onDestroy. */
    public RecycleOperationObserver operationObserver;
    /**
     * Tints the button red when enabled and gray when disabled, and sets the enabled flag to
     * match.
     */
    public final void setDeleteEnabled(boolean enabled){
        ColorStateList colorStateList= getColorStateList(enabled?R.color.redColor:R.color.colorGray);
        deleteAllButton.setImageTintList(colorStateList);
        deleteAllButton.setEnabled(enabled);
    }
    public final void setSelectEnabled(boolean enabled){
        ColorStateList colorStateList= getColorStateList(enabled?R.color.coloriOSBlue:R.color.colorGray);
        selectButton.setImageTintList(colorStateList);
        selectButton.setEnabled(enabled);
    }
    /**
     * Only the clip and audio tabs are handled. With neither checked, the buttons keep their
     * current state.
     */
    public final void updateToolsState(){
        if(segmentedGroup.getCheckedRadioButtonId() == R.id.clipID){
            setDeleteEnabled(clipFragment.hasItems());
            setSelectEnabled(clipFragment.hasItems());
        } else if (segmentedGroup.getCheckedRadioButtonId() == R.id.audioID) {
            setDeleteEnabled(audioFragment.hasItems());
            setSelectEnabled(audioFragment.hasItems());
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra counts as false, so the activity goes fullscreen unless `NewStudio` is
        // passed as true.
        newStudio = getIntent().getBooleanExtra("NewStudio", false);

        if(!newStudio) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }

        ActionBar actionBar = getSupportActionBar();


        if (actionBar != null) {

            actionBar.setDisplayShowCustomEnabled(true);

            actionBar.setCustomView(R.layout.actionbar_recycle);

            View customView = actionBar.getCustomView();
            if (customView != null) {
                ImageButton backBtn;
                backBtn = customView.findViewById(R.id.backBtnID);

                segmentedGroup = findViewById(R.id.segmentedControl);

                deleteAllButton = customView.findViewById(R.id.deleteAll);
                selectButton = customView.findViewById(R.id.selectID);

                // Listener codes: 0 back, 1 select, 2 delete all. They share one listener class
                // told apart by this number.
                backBtn.setOnClickListener(new RecycleBinClickListener2(this, 0));

                selectButton.setOnClickListener(new RecycleBinClickListener2(this, 1));
                deleteAllButton.setOnClickListener(new RecycleBinClickListener2(this, 2));

                segmentedGroup.setOnCheckedChangeListener(new CheckedChangeDispatcher(6,this));

                // Makes the clip tab the starting tab.
                segmentedGroup.check(R.id.clipID);

            }

        }
        setContentView(R.layout.activity_recycle_bin);

        getWindow().setNavigationBarColor(getColor(R.color.colorBackground));

        operationObserver = new RecycleOperationObserver(this);
        RecycleOperationManager.listeners.add(operationObserver);
        // An operation started before this screen was (re)created still shows its progress.
        if (RecycleOperationManager.busy) {
            operationObserver.updateProgress(true, true);
        }
    }

    @Override
    public void onDestroy() {
        RecycleOperationManager.listeners.remove(operationObserver);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (clearDialog != null) {
            clearDialog.dismiss();
            clearDialog = null;
        }
        super.onDestroy();
    }
}
