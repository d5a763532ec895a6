/*
 * Handles a click on a list row. The mode picks the screen: mode 0 opens a playback preview dialog
 * in AudioImportActivity, and mode 2 plays the tapped source in ImportAudioActivity's mini player.
 * Every other mode toggles one player in TorlarenResultActivity. holder is cast to the adapter
 * type each mode expects, and position indexes that screen's list.
 */
package app.ui.clicks;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;

import com.midatia.core.AudioPlayer;
import com.midatia.core.RMAudioSrc;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.PageAdapter;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.AudioImportActivity;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.TorlarenResultActivity;

import app.misc.DialogBuilder;
import app.audio.ui.PlaybackDialog;
import recovery.RecordRecovery;
import app.recycler.MultiSourceAdapter;

public final class ListClickListener implements View.OnClickListener {
    public final int mode;
    public final Object holder;
    public final int position;

    public ListClickListener(Object holder, int position, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                AudioImportActivity activity = (AudioImportActivity) ((MultiSourceAdapter) holder).host;
                // haveDialog is set before the dialog is built, so a second tap cannot open
                // another one.
                if (activity.haveDialog) return;
                activity.haveDialog = true;
                Resources resources = activity.getResources();
                Configuration config = resources.getConfiguration();
                int orientation = config.orientation;

                // Any orientation other than portrait, undefined included, counts as landscape.
                // The preview's enabled flag is therefore true only in portrait.
                boolean isLandscape = false;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    isLandscape = true;
                } else if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                    isLandscape = true;
                }
                RMAudioListModel item = (RMAudioListModel) activity.audioModels.get(position);
                RecordRecovery previewDialog = new RecordRecovery(activity);
                previewDialog.target = item;
                previewDialog.enabled = !isLandscape;
                previewDialog.store = new DialogBuilder(activity, position, 17);
                PlaybackDialog dialog = previewDialog.createPreviewDialog();
                dialog.show();
                // The shown dialog is kept on the activity so the activity can reach it
                // afterwards.
                activity.dialog = dialog;
                return;
            }
            // Mode 1 (a row of a sheet dialog, sheet.AppDialog, a class that exists nowhere and that no
            // caller builds this listener for) stays out of the build: ListClickListenerLeftOut.java.
            case 2: {
                ImportAudioActivity activity = (ImportAudioActivity) ((PageAdapter) holder).host;
                // lastIndex takes the tapped position before the bounds check, so it keeps that
                // position even when nothing is played.
                activity.lastIndex = position;
                RMAudioSrc[] outList = activity.audioSrcs;
                // A null list or an out-of-range position hides the mini player instead of
                // playing. For example, position 5 with 3 sources hides it.
                if (outList != null && activity.lastIndex != -1 && activity.lastIndex < outList.length) {
                    RMAudioSrc clip = outList[activity.lastIndex];
                    activity.miniPlayer.play(clip.filePath);
                    activity.miniPlayer.setTitle(clip.markName);
                    activity.miniPlayer.setVisibility(View.VISIBLE);
                } else {
                    activity.miniPlayer.setVisibility(View.GONE);
                }

                // Every row is rebound after lastIndex changes.
                activity.listAdapter.notifyDataSetChanged();
                return;
            }
            default: {
                TorlarenResultActivity activity = (TorlarenResultActivity) ((PageAdapter) holder).host;
                ImageButton button = (ImageButton) view;
                boolean isPlaying = false;
                // Positions outside the players array are ignored before it is indexed.
                if (position < 0) return;
                if (position >= activity.players.length) return;
                AudioPlayer idx = activity.players[position];
                // A player with no underlying player object counts as not playing, so the click
                // calls play().
                if (idx.player != null) {
                    isPlaying = idx.player.isPlaying();
                }
                if (isPlaying) {
                    // Only a player in the playing state (1) is paused (3)
                    if (idx.player != null && idx.state == 1) {
                        idx.player.pause();
                        idx.state = 3;
                    }
                } else {
                    idx.play();
                }
                // The selected state is set from the state before the click: selected after
                // starting playback, cleared after a pause.
                button.setSelected(!isPlaying);
            }
        }
    }
}
