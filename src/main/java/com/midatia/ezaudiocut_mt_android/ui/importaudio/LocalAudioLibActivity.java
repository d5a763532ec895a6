/*
 * Browses the app's stored audio library and previews a chosen item. onCreate sets up a segmented
 * type filter in the action bar, loads the models once from the audio DAO and attaches the list
 * adapter. Taps go to selectItem, which plays the matching file in the mini player. Going back or
 * stopping resets the player and clears the selection.
 */
package com.midatia.ezaudiocut_mt_android.ui.importaudio;

import app.listeners.ViewClickDispatcher;

import app.listeners.ItemClickListener;

import app.audio.ui.CheckedChangeDispatcher;

import com.midatia.ezaudiocut_mt_android.ui.common.PageAdapter;

import android.content.Intent;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.MiniFilePlayer;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

public class LocalAudioLibActivity extends BaseActivity {
    public SegmentedGroup typeSegmentedGroup;
    public ListView audioListView;

    /**
     * Both start as the same list returned by the DAO, and allAudioList keeps that reference even
     * if audioList is later replaced.
     */
    public ArrayList<RMAudioListModel> audioList;
    public ArrayList<RMAudioListModel> allAudioList;

    public RMAudioListModel selectedModel;

    public PageAdapter audioAdapter;

    public MiniFilePlayer miniPlayer;

    public int selectedTypeId = R.id.allAudioID;
    /**
     * -1 means nothing is selected; selectItem stores any position it is given, even one that is
     * out of range.
     */
    public int selectedPosition = -1;

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        miniPlayer.reset();
        selectedModel = null;
    }
    /**
     * Any invalid position, whether -1, past the end or with no list loaded, hides the player
     * instead of playing.
     */
    public final void selectItem(int position) {

        selectedPosition = position;
        if (audioList != null && position != -1 && position < audioList.size()) {

            RMAudioListModel model = audioList.get(position);
            selectedModel = model;
            // The stored file is found by its uuid and file type under the storage root, such as
            // root/ab12.m4a; the display name is used only as the player title.
            String path = EZAudioCutMTAPP.instance.storage.getAudioDir()
                    +"/"+selectedModel.getUuid()+"."+selectedModel.getFileType();

            miniPlayer.play(path);
            miniPlayer.setTitle(model.getFileName());
            miniPlayer.setVisibility(View.VISIBLE);
        } else {
            miniPlayer.setVisibility(View.GONE);
        }

        // Runs in both branches, so the list redraws after every selection change.
        audioAdapter.notifyDataSetChanged();
    }
    /**
     * Picks the item at position for the import screen: its stored file and name go back as the
     * result (extras audioFile and markName, which ImportAudioActivity reads under request code
     * 1) and this screen closes. An invalid position does nothing.
     */
    public final void openItem(int position) {
        if (audioList == null || position < 0 || position >= audioList.size()) {
            return;
        }
        RMAudioListModel model = audioList.get(position);
        miniPlayer.reset();
        Intent result = new Intent();
        result.putExtra("audioFile", EZAudioCutMTAPP.instance.storage.getAudioDir()
                + "/" + model.getUuid() + "." + model.getFileType());
        result.putExtra("markName", model.getFileName());
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        WindowManager wm = getWindowManager();
        Display d = wm.getDefaultDisplay();
        Point point = new Point();
        d.getSize(point);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.import_audio_local_lib_actionbar);

            View v = actionBar.getCustomView();
            if (null != v) {
                typeSegmentedGroup = (SegmentedGroup) findViewById(R.id.segmentedControl);
                // With the NewStudio extra, the import, record and download segments are removed
                // and only the remaining types can be picked.
                if (getIntent().getBooleanExtra("NewStudio", false)) {
                    typeSegmentedGroup.removeView(findViewById(R.id.typeImportID));
                    typeSegmentedGroup.removeView(findViewById(R.id.typeRecordID));
                    typeSegmentedGroup.removeView(findViewById(R.id.typeDownloadID));
                }

                backBtn = (ImageButton) v.findViewById(R.id.backBtnID);
                backBtn.setOnClickListener(new ViewClickDispatcher(17, this));
                typeSegmentedGroup.setOnCheckedChangeListener(new CheckedChangeDispatcher(3, this));
                typeSegmentedGroup.check(selectedTypeId);
            }
        }

        // Loaded only when no list exists yet.
        if (null == audioList) {
            EZAudioCutMTAPP appCtx = EZAudioCutMTAPP.instance;
            audioList = appCtx .getAudioDao().allModelWithOutInRecycle();
            allAudioList = audioList;
        }

        this.setContentView(R.layout.activity_loacal_audio_lib);
        audioListView = (ListView)findViewById(R.id.listViewID);
        audioAdapter = new PageAdapter(this, 4);
        audioListView.setAdapter(audioAdapter);
        audioListView.setOnItemClickListener(new ItemClickListener(3, this));

        miniPlayer = (MiniFilePlayer)findViewById(R.id.miniPlayerID);
        // The player stays hidden until selectItem gets a valid position.
        miniPlayer.setVisibility(View.GONE);
    }

    @Override
    public final void onStop() {
        super.onStop();
        miniPlayer.reset();
        selectedModel = null;
    }
}
