/*
 * Plain holder for left and right sample arrays with read, write, offset and count positions.
 */
package audio.waveform;

public final class PcmBlock {
    public short[] leftSamples;
    public short[] rightSamples;
    public int readIndex;
    public int writeIndex;
    public int frameOffset;
    public int frameCount;
}
