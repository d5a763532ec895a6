/*
 * Single-method callback that receives a byte buffer and a count.
 */
package app.audio.source;

public interface PcmConsumer {
    void onPcmData(byte[] buffer, int count);
}
