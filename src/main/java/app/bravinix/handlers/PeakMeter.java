/*
 * Tracks the largest absolute sample in each channel across incoming PCM chunks. After each block
 * it hands both peaks to the listener and starts a new block. The frame counter and peaks persist
 * between feed calls, so one block may span several chunks.
 */
package app.bravinix.handlers;

public final class PeakMeter {
    public final PeakListener listener;
    public long samples = 0L;
    public short peakLeft = 0;
    public short peakRight = 0;

    public PeakMeter(PeakListener listener) {
        this.listener = listener;
    }

    // Input is 16-bit little-endian stereo PCM; peaks are reported every 1470 frames.
    public final void feed(byte[] data, int offset, int length) {
        // Trailing bytes that do not fill a whole 4-byte frame are ignored; for example, a length
        // of 10 gives 2 frames.
        int numSamples = length / 4;
        int read = 0;
        while (read < numSamples) {
            int i = offset + (read * 4);
            byte byteLow1 = data[i];
            byte byteHigh1 = data[i + 1];
            int left = byteLow1 & 0xFF;
            // The high byte stays signed, so the sample -32768 gives an absolute value of 32768.
            // It is clamped to 32767 to fit a short.
            int absLeft = Math.abs(byteHigh1 << 8 | left);
            short left16 = (short) Math.min(absLeft, Short.MAX_VALUE);
            if (left16 > this.peakLeft) {
                this.peakLeft = left16;
            }
            byte byteLow2 = data[i + 2];
            byte byteHigh2 = data[i + 3];
            int right = byteLow2 & 0xFF;
            int absRight = Math.abs(byteHigh2 << 8 | right);
            short right16 = (short) Math.min(absRight, Short.MAX_VALUE);
            if (right16 > this.peakRight) {
                this.peakRight = right16;
            }
            this.samples++;
            // The count is checked after incrementing and must exceed 1470. It reaches 1471 on the
            // 1471st frame, so the listener is called once per 1471 frames; counter and peaks then
            // reset to zero.
            if (this.samples > 1470) {
                PeakListener peakListener = this.listener;
                short peakLeft = this.peakLeft;
                short peakRight = this.peakRight;
                peakListener.onPeaks(peakLeft, peakRight);
                this.samples = 0L;
                this.peakLeft = 0;
                this.peakRight = 0;
            }
            read++;
        }
    }
}
