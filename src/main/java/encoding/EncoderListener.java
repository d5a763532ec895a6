package encoding;

import app.audio.source.PcmConsumer;
import app.recording.RecordingBinder;

/**
 * Receives the PCM a recorder captured; the kind picks the owner. Kind 26: a standalone recording
 * (RecordingBinder): the bytes and 16-bit stereo frames are counted (elapsedSamples gives the
 * recording's length) and the audio feeds the binder's waveform buffer.
 */
public final class EncoderListener implements PcmConsumer {
    public final int kind;
    public final Object target;

    public EncoderListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onPcmData(byte[] buffer, int count) {
        if (kind == 26 && count > 0) {
            RecordingBinder binder = (RecordingBinder) target;
            binder.bytesWritten += count;
            binder.elapsedSamples += count / 4;
            binder.waveBuffer.addPcm(buffer, count);
        }
    }
}
