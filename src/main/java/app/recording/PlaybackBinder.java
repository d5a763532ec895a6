/*
 * Holds the playback state of the audio file play service and tears it down in reset, which
 * returns state to 1 and position to 0 and drops the timer, pending handler work and the media
 * player.
 */
package app.recording;

import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;

import app.common.MessageRouter;
import app.listeners.Delegate;

import com.midatia.core.RMService.RMAudioFilePlayService;

import java.util.Timer;

public final class PlaybackBinder extends Binder {
    public final Handler handler;

    public MediaPlayer mediaPlayer;
    public int state = 1;
    public int playbackPosition = 0;

    public Timer progressTimer;
    public Delegate listener;

    public PlaybackBinder(final RMAudioFilePlayService service) {
        this.handler = new Handler(service.getMainLooper(), new MessageRouter(10, this));
    }

    public final void reset() {
        final MediaPlayer mp = this.mediaPlayer;
        this.mediaPlayer = null;
        this.state = 1;
        this.playbackPosition = 0;

        final Timer timer = this.progressTimer;
        if (timer != null) {
            timer.cancel();
            timer.purge();
            this.progressTimer = null;
        }

        this.handler.removeCallbacksAndMessages(null);

        // mediaPlayer is nulled above, so callers see no player while this one is released; its
        // completion listener is cleared before release.
        if (mp != null) {
            mp.setOnCompletionListener(null);
            mp.release();
        }
    }
}
