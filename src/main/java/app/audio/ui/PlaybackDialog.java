/*
 * Shows one audio recording's details in a dialog and plays it through a player service. onCreate
 * binds the service. addContentView looks up the views once the layout is attached and wires the
 * click and seek listeners. startPlayback builds the file path from audioListModel, prepares a
 * MediaPlayer and hands it to the PlaybackBinder in playerState, together with a completion
 * listener and a 20 ms progress timer. updatePlayButton and updateTimeLabels show the binder's
 * state and position.
 */
package app.audio.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.midatia.core.ProgressTimerTask;
import com.midatia.core.RMService.RMAudioFilePlayService;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.SeekBarListener;
import com.optimus.edittextfield.EditTextField;

import connection.PlayServiceConnection;
import dialogs.DialogDismissListener;
import app.recording.PlaybackBinder;
import app.listeners.Delegate;
import format.TimeFormat;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

public final class PlaybackDialog extends Dialog {
    public EditTextField textField;
    public TextView createDateLabel;
    public TextView audioTypeLabel;
    public TextView audioSourceLabel;
    public ImageButton playButton;
    public TextView playTimeLabel;
    public TextView playLeftTimeLabel;
    public SeekBar seekBar;
    public Button editButton;
    public Button shareButton;
    public Button deleteButton;
    public View leftView;
    public View rightView;
    public ViewGroup toolGroup;

    public TextView audioDetailInfo;
    public TextView fileSizeLabel;

    public RMAudioListModel audioListModel;
    public DialogListener listener;
    public Boolean flagValue = false;
    public boolean enabled = true;
    public PlaybackBinder playerState;
    /**
     * True only when bindService in onCreate reported success, and false if the service could not
     * be bound.
     */
    public boolean serviceBound = false;

    public final Delegate delegate = new Delegate(23, this);
    public final PlayServiceConnection serviceConnection = new PlayServiceConnection(1, this);

    /**
     * Selects the play button only when the binder state is 2, the value startPlayback sets after
     * starting the player; with no binder the state counts as 1, so the button shows unselected.
     */
    public final void updatePlayButton() {
        int currentlyPlayIngIndex;
        if (playerState != null) {
            currentlyPlayIngIndex = playerState.state;
        } else {
            currentlyPlayIngIndex = 1;
        }
        playButton.setSelected(currentlyPlayIngIndex == 2);
    }

    public PlaybackDialog(Context context) {
        super(context, R.style.FilterGainDialog);
    }

    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
        // Views can only be found after super.addContentView has attached the layout, so every
        // lookup comes after it.
        textField = findViewById(R.id.textFeildID);

        createDateLabel = findViewById(R.id.createDateID);
        audioTypeLabel = findViewById(R.id.audioType);
        audioSourceLabel = findViewById(R.id.audioSrc);
        playButton = (ImageButton)findViewById(R.id.playBtnID);
        playTimeLabel = (TextView) findViewById(R.id.playTimeID);
        playLeftTimeLabel = (TextView) findViewById(R.id.playLeftTimeID);
        seekBar = (SeekBar)findViewById(R.id.seekbarID);
        // The seek bar range is fixed at 0 to 1000, whatever the track's duration.
        seekBar.setMax(1000);
        editButton = (Button) findViewById(R.id.editID);
        shareButton = (Button) findViewById(R.id.shareID);
        deleteButton = (Button) findViewById(R.id.deleteID);
        leftView = findViewById(R.id.leftView);
        rightView = findViewById(R.id.rightView);
        toolGroup = (ViewGroup) findViewById(R.id.toolGroupID);
        Typeface boldTypeface = Typeface.DEFAULT_BOLD;
        editButton.setTypeface(boldTypeface);
        shareButton.setTypeface(boldTypeface);
        deleteButton.setTypeface(boldTypeface);
        audioDetailInfo = (TextView)findViewById(R.id.audioDetailInfoID);
        fileSizeLabel = (TextView) findViewById(R.id.textViewFileSizeID);

        setOnDismissListener(new DialogDismissListener(this, null, 6));
        if (playButton != null) {
            // Each button gets its own ActionClickListener bound to this dialog, with indices 0 to
            // 3 for play, edit, share and delete.
            playButton.setOnClickListener(new ActionClickListener(this, 0));
        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBarListener(this, 2));
        }
        if (editButton != null) {
            editButton.setOnClickListener(new ActionClickListener(this, 1));
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(new ActionClickListener(this, 2));
        }
        if (deleteButton != null) {
            deleteButton.setOnClickListener(new ActionClickListener(this, 3));
        }
        // Both side views share one listener with index 4, so tapping either one triggers the same
        // action.
        ActionClickListener actionClickListener = new ActionClickListener(this, 4);
        if (leftView != null) {
            leftView.setOnClickListener(actionClickListener);
        }
        if (rightView != null) {
            rightView.setOnClickListener(actionClickListener);
        }
    }

    /**
     * Needs audioListModel to be set. The second label shows the time left, and both values go
     * through the same formatter.
     */
    public final void updateTimeLabels(long playbackPosition) {
        // Example: a duration of 90000 at position 30000 gives labels for 30000 elapsed and 60000
        // left; a position past the duration gives a negative remaining value.
        long i = this.audioListModel.getDuration();
        String currentDurationValue = TimeFormat.format(playbackPosition);
        String totalDurationValue = TimeFormat.format(i - playbackPosition);

        playTimeLabel.setText(currentDurationValue);
        playLeftTimeLabel.setText(totalDurationValue);
    }

    public final void startPlayback() {
        PlaybackBinder binder = this.playerState;
        // Without a binder it returns at once, with no toast and no button update.
        if (binder == null) {
            return;
        }

        String file = null;

        if (this.audioListModel != null) {
            // Path is the audio list's directory, "/", uuid, "." and file type; uuid "abc" with
            // type "wav" gives "<audioDir>/abc.wav".
            StringBuilder str = new StringBuilder();
            str.append(EZAudioCutMTAPP.instance.storage.getAudioDir());
            str.append("/");
            str.append(this.audioListModel.getUuid());
            str.append("." + this.audioListModel.getFileType());
            file= str.toString();
        }
        // file stays null only when audioListModel is unset; that case and a missing file show the
        // same toast and leave the binder untouched.
        if (file == null) {
            Toast.makeText(this.getContext(), this.getContext().getString(R.string.play_failed_can_not_access_file), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!new File(file).exists()) {
            Toast.makeText(this.getContext(), this.getContext().getString(R.string.play_failed_can_not_access_file), Toast.LENGTH_SHORT).show();
            return;
        }


        // Earlier playback is cleared and the position zeroed before a new player is made, so a
        // failed prepare below still leaves the binder reset.
        binder.reset();
        binder.playbackPosition = 0;

        if (new File(file).exists()) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(file);
                mediaPlayer.prepare();
            } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
                Log.e("prepare failed", e.toString());
                mediaPlayer.release();

                this.updatePlayButton();
                return;
            }
            // The binder takes ownership of the prepared player and is passed to both the
            // completion listener and the timer task.
            binder.mediaPlayer = mediaPlayer;
            mediaPlayer.setOnCompletionListener(new com.midatia.core.CompletionListener(2, binder));

            binder.progressTimer = new Timer();
            ProgressTimerTask timerTask = new ProgressTimerTask(2, binder);
            // The progress task runs at once and then every 20 ms on the Timer's own background
            // thread, not the UI thread.
            binder.progressTimer.schedule(timerTask, 0,20);

            binder.mediaPlayer.start();
            binder.state = 2;
        }
        this.updatePlayButton();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = new Intent(getContext(), RMAudioFilePlayService.class);
        // BIND_AUTO_CREATE creates the service if it is not running, and serviceConnection
        // receives the connection callbacks.
        serviceBound = getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
