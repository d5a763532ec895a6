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
import sheet.AppDialog;
import sheet.OnItemClickListener;

/**
 * One listener shared by several lists. The mode value fixes the type that holder must have, so a
 * mismatched holder fails with ClassCastException on click.
 */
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
                // This guard stops repeated taps from stacking previews. It is set before the
                // dialog exists, so only the dialog's own close path can reopen previews.
                if (activity.isPreviewOpen) return;
                activity.isPreviewOpen = true;
                Resources resources = activity.getResources();
                Configuration config = resources.getConfiguration();
                int orientation = config.orientation;

                // Every orientation other than portrait counts as landscape, including an
                // undefined one.
                boolean isLandscape = false;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    isLandscape = true;
                } else if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                    isLandscape = true;
                }
                RMAudioListModel item = (RMAudioListModel) activity.audioList.get(position);
                RecordRecovery previewDialog = new RecordRecovery(activity);
                previewDialog.target = item;
                previewDialog.registered = !isLandscape;
                previewDialog.store = new DialogBuilder(activity, position, 17);
                PlaybackDialog dialog = previewDialog.createPreviewDialog();
                dialog.show();
                activity.activeDialog = dialog;
                return;
            }
            case 1: {
                // The item callback runs before the dismiss animation starts, even when the list
                // has no listener.
                AppDialog appDialog = (AppDialog) holder;
                OnItemClickListener listener = appDialog.itemClickListener;
                if (listener != null) {
                    listener.onItemClick(position);
                }
                appDialog.dismissAnimation.setAnimationListener(appDialog.dismissAnimationListener);
                appDialog.contentView.startAnimation(appDialog.dismissAnimation);
                return;
            }
            case 2: {
                ImportAudioActivity activity = (ImportAudioActivity) ((PageAdapter) holder).host;
                // The position is stored before the bounds check. An out-of-range position
                // therefore stays selected while the player is hidden.
                activity.selectedIndex = position;
                RMAudioSrc[] outList = activity.audioSources;
                if (outList != null && activity.selectedIndex != -1 && activity.selectedIndex < outList.length) {
                    RMAudioSrc clip = outList[activity.selectedIndex];
                    activity.clipPlayerView.setFilePath(clip.filePath);
                    activity.clipPlayerView.setTitle(clip.markName);
                    activity.clipPlayerView.setVisibility(View.VISIBLE);
                } else {
                    activity.clipPlayerView.setVisibility(View.GONE);
                }

                // The list always redraws, whether or not a clip was found.
                activity.listAdapter.notifyDataSetChanged();
                return;
            }
            default: {
                TorlarenResultActivity activity = (TorlarenResultActivity) ((PageAdapter) holder).host;
                ImageButton button = (ImageButton) view;
                boolean isPlaying = false;
                // Positions outside the players array are ignored, and the button keeps its
                // current state.
                if (position < 0) return;
                if (position >= activity.players.length) return;
                AudioPlayer idx = activity.players[position];
                // A player without a MediaPlayer counts as not playing, so it gets play().
                if (idx.mediaPlayer != null) {
                    isPlaying = idx.mediaPlayer.isPlaying();
                }
                if (isPlaying) {
                    // Only a player in the playing state (1) is paused (3)
                    if (idx.mediaPlayer != null && idx.state == 1) {
                        idx.mediaPlayer.pause();
                        idx.state = 3;
                    }
                } else {
                    idx.play();
                }
                // Selected means playback was just started; unselected means it was asked to
                // pause.
                button.setSelected(!isPlaying);
            }
        }
    }
}
