// Stands in for the device's media player decoder: Robolectric's media player plays a data source only once it is
// told the source's length; given a path to a PCM WAV file (or to an .aac file of stubs/device/DeviceAacEncoder's
// frames, read as ShadowWavMediaExtractor reads it), this tells it the file's duration, as the device's decoder
// would read it from the file. Playback itself (position, pause, seek, completion) is Robolectric's.
package stubs.engine;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

@Implements(MediaPlayer.class)
public class ShadowWavMediaPlayer extends ShadowMediaPlayer {
    @Override
    @Implementation
    protected void setDataSource(String path) throws IOException {
        File file = new File(path);
        EngineProject.Wav wav = EngineProject.Wav.read(file);
        if (wav == null) {
            wav = ShadowWavMediaExtractor.adts(file, null);
        }
        if (wav != null) {
            addMediaInfo(DataSource.toDataSource(path), new MediaInfo((int) (wav.frames() * 1000 / wav.rate), 0));
        }
        super.setDataSource(path);
    }
}
