package app.recordui;

import buffer.RingBuffer;

import com.midatia.ezaudiocut_mt_android.ui.recorder.RMWavFormView;

public final class WaveFormBuffer {
    public int bufferSize = 1024;
    public int readPosition = 0;
    public int capacity = 1024;
    /** The waveform points shown by RMWavFormView. */
    public final RingBuffer buffer = new RingBuffer();
    /** Loudest sample of the frames gathered so far for the next point. */
    public int pendingPeak = 0;

    /**
     * Clears the flags and read position under the RMWavFormView class lock, so code holding that
     * lock never sees a partial reset.
     */
    public final void reset()
    {
        synchronized (RMWavFormView.class) {
            final RingBuffer flagPtr = this.buffer;
            flagPtr.head = (0);
            flagPtr.count = (0);
            this.pendingPeak = 0;
            this.readPosition = (0);
            // Capacity goes back to the configured buffer size.
            this.capacity = this.bufferSize;
        }
        return;
    }

    /**
     * Adds 16-bit stereo PCM: readPosition counts the frames gathered for the next point, and once
     * capacity frames are in, their loudest sample (of either channel) becomes one point.
     */
    public final void addPcm(byte[] data, int length) {
        synchronized (RMWavFormView.class) {
            for (int i = 0; i + 3 < length; i += 4) {
                int left = (short) ((data[i] & 0xFF) | (data[i + 1] << 8));
                int right = (short) ((data[i + 2] & 0xFF) | (data[i + 3] << 8));
                pendingPeak = Math.max(pendingPeak, Math.max(Math.abs(left), Math.abs(right)));
                if (++readPosition >= capacity) {
                    buffer.push(pendingPeak);
                    pendingPeak = 0;
                    readPosition = 0;
                }
            }
        }
    }
}
