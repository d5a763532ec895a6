/*
 * Encoder contract: start once, feed PCM bytes through write, then close.
 */
package app.audio.source;

public interface AudioEncoder {
    boolean start();

    void write(byte[] data, int offset, int length);

    void close();
}
