/*
 * Shows the tracks of a ClipList, taken from saved state or the launching intent, in a list
 * with one AudioPlayer per track, and lets the user choose which tracks to save. onCreate builds
 * and prepares the players before the adapter is attached, and updateButtons rewrites the title
 * and button from the selection. Playback is stopped on stop, before saving and on destroy, and
 * the save itself runs on a new thread.
 */
package com.midatia.ezaudiocut_mt_android.ui.spleeterui;

import app.listeners.ViewClickDispatcher;

import app.common.MessageRouter;

import task.SaveTask;

import checkbox.CheckBoxClickListener;

import com.midatia.ezaudiocut_mt_android.ui.common.PageAdapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midatia.core.AudioPlayer;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;

import app.ralletia.TaskRunnable;

import app.torlaren.ResultDialogClickListener;
import app.torlaren.ButtonColorListener;
import app.torlaren.ClipList;
import app.torlaren.SplitClip;
import app.torlaren.ClipViewHolder;

public class TorlarenResultActivity extends BaseActivity {
    public ClipList clipList;
    public ListView listView;
    public TextView titleText;
    public CheckBox checkBox ;
    public Button okButton;
    public PageAdapter adapter;
    public AlertDialog dialog = null;

    /**
     * One player per track, indexed like clipList.items and the list positions; it is null once
     * saving starts or after destroy.
     */
    public AudioPlayer[] players;
    /** Set while the ticked stems are being saved; cleared when the save ends. */
    public boolean saving;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_torlaren_result);

        listView = (ListView) findViewById(R.id.listViewID);
        titleText = (TextView) findViewById(R.id.titleID);
        checkBox = (CheckBox) findViewById(R.id.checkBoxID);
        okButton = (Button) findViewById(R.id.okBtnID);


        // Saved state wins over the intent, so a recreated activity keeps its own model instead of
        // the launching extra.
        if (savedInstanceState != null){
            clipList = (ClipList)savedInstanceState.getSerializable("TorlarenModel");
        }else{
            Intent intent = getIntent();
            this.clipList = (ClipList) intent.getSerializableExtra("TorlarenModel");
        }


        if( clipList != null && clipList.items != null ) {

            int trackCount = clipList.items.size();
            // players stays null when there are no tracks.
            if( trackCount >0)
                players = new AudioPlayer[trackCount];

            for (int idx = 0; idx < trackCount; idx++) {
                    SplitClip splitClip = clipList.items.get(idx);
                    AudioPlayer audioPlayer =  this.players[idx] = new AudioPlayer();
                    // Every player starts in state 2 with a handler on the main looper, so its
                    // messages are handled on the UI thread.
                    audioPlayer.state = 2;
                    audioPlayer.handler = new Handler(Looper.getMainLooper(), new MessageRouter(1, audioPlayer));
                    audioPlayer.path = splitClip.path;
                    audioPlayer.prepare();
            }
        }


        // updateButtons reads clipList.items, so it needs a model that has tracks.
        updateButtons();


        adapter = new PageAdapter(this, 8);
        listView.setAdapter(adapter);
        checkBox.setOnClickListener( new CheckBoxClickListener(2));
        okButton.setOnClickListener(new ViewClickDispatcher(22, this));
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (clipList != null) {
            outState.putSerializable("TorlarenModel", this.clipList);
        }
    }

    /**
     * Counts the tracks whose selected flag is set; clipList and its tracks must be non-null.
     */
    public final int countSelected(){
        int selCount = 0;
        for (int idx = 0; idx < clipList.items.size(); idx++) {
            SplitClip splitClip = clipList.items.get(idx);
            if (splitClip.selected) {
                selCount++;
            }
        }

        return selCount;
    }
    /**
     * Builds the title from the names of the selected tracks. For example, selected tracks A and B
     * give the save prompt, then ':', then ' [ A ]  [ B ] '. With nothing selected, the title and
     * button switch to the no-save and close texts.
     */
    public final void updateButtons(){
        int sel = 0;
        String titleText = getString(R.string.save_track_to_lib) + ":";
        for (int idx = 0; idx < clipList.items.size(); idx++) {
            SplitClip splitClip = clipList.items.get(idx);
            if (splitClip.selected) {
                sel++;
                String suffix = " [ " + splitClip.name + " ] ";
                titleText += suffix;
            }
        }
        String okButtonText = getString(R.string.save);
        if (sel == 0) {
            titleText = getString(R.string.no_save_track);
            okButtonText = getString(R.string.close);
        }

        this.titleText.setText(titleText);
        this.okButton.setText(okButtonText);


    }

    /**
     * Can be called from any thread: off the main thread, the toast is posted through
     * runOnUiThread.
     */
    public final void showToast( String content){
        if( Thread.currentThread() != Looper.getMainLooper().getThread()){
            runOnUiThread( new TaskRunnable(this, 26, content));
        }else{
            Toast.makeText( this, content, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Playback stops and players is dropped before the save thread starts, so later stopPlayback
     * and onDestroy calls return early.
     */
    public final void startSaveTask(){
        if( this.clipList == null || this.clipList.items == null)
            return;

        stopPlayback();
        players = null;
        new Thread( new SaveTask(22,this)).start();
    }

    public final void stopPlayback(){//Stop all audio player
        if (this.players == null){//We have already stoped it
            return;
        }
        for( int idx=0; idx< this.players.length; idx++){
            AudioPlayer audioPlayer = this.players[idx];
            if( audioPlayer != null) {
                audioPlayer.stop();
            }
        }

        // Refreshes the play buttons of visible rows: the child index is the list position minus
        // the first visible position, and the player index is the list position itself.
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();

        for (int idx = first; idx <= last; idx++) {
            View view = listView.getChildAt(idx - first);
            AudioPlayer player = this.players[idx];
            ClipViewHolder trackViewHolder = (ClipViewHolder) view.getTag();
            boolean selected = false;
            if (player != null) {
                MediaPlayer mediaPlayer = player.player;
                selected = mediaPlayer != null && mediaPlayer.isPlaying();
            }
            trackViewHolder.playButton.setSelected(selected);
        }

    }
    /**
     * Makes a stem name usable in a file name: characters that file systems reject become '_'.
     */
    public final String safeFileName(String name) {
        if (name == null) return "";
        return name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
    }

    /** Shows a blocking notice while the ticked stems are saved; the screen closes when saving ends. */
    public final void showSavingProgress() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = new AlertDialog.Builder(this).setMessage(getString(R.string.save) + "...").setCancelable(false).create();
        dialog.show();
    }

    /**
     * Drops the separation results: stops playback, then deletes each stem file with its ".wfm"
     * waveform file and the folder that held them.
     */
    public final void clearResults() {
        stopPlayback();
        if (clipList == null || clipList.items == null || clipList.items.isEmpty()) return;
        for (SplitClip clip : clipList.items) {
            if (clip.path == null) continue;
            new java.io.File(clip.path).delete();
            new java.io.File(clip.path + ".wfm").delete();
        }
        String first = clipList.items.get(0).path;
        if (first != null && first.lastIndexOf('/') > 0) {
            new java.io.File(first.substring(0, first.lastIndexOf('/'))).delete();
        }
    }

    @Override
    public final void onDestroy() {
        if( this.players != null){
            for( AudioPlayer audioPlayer : this.players){
                if( audioPlayer != null) {
                    audioPlayer.stop();
                    // Each player is stopped and its listener cleared before the array is
                    // released.
                    audioPlayer.listener = null;
                }
            }
            this.players = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onStop(){
        super.onStop();
        // Leaving the screen stops all tracks, but the players are kept for when the screen
        // returns.
        stopPlayback();
    }

    @Override
    public final void onBackPressed(){
        String title = getString(R.string.giveup_save_ai_track_notice);
        String nagativeTitle =  getString(R.string.give_up);
        String positiveTitle = getString(R.string.cancel);

        // The positive button carries the give-up text and the negative button the cancel text;
        // their handlers receive 5 and 0.
        dialog = new AlertDialog.Builder(this).setTitle(title).setNegativeButton( positiveTitle, new ResultDialogClickListener(this, 0)).setPositiveButton(nagativeTitle,  new ResultDialogClickListener(this, 5)).create();
        dialog.setOnShowListener(new ButtonColorListener(this, 0));
        dialog.show();
    }

}
