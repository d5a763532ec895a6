/*
 * Wraps a native MP3 encoder handle of the lamemp3 library, opened by the constructor from the
 * input rate, channel count, output rate and bitrate in kbit/s; handle stays 0 when the open
 * fails. encode takes interleaved 16-bit PCM frames and flush the encoder's tail; both return the
 * MP3 bytes written into the buffer, or a negative value on failure.
 */
package com.midatia.core;

public class RMLAME {
    public long handle;

    public RMLAME(int inSampleRate, int channels, int outSampleRate, int bitrateKbps) {
        handle = OpenLame(inSampleRate, channels, outSampleRate, bitrateKbps);
    }

    public final int encode(byte[] pcm, int offset, int frames, byte[] mp3Buffer) {
        return handle == 0 ? -1 : LameEncode(handle, pcm, offset, frames, mp3Buffer, mp3Buffer.length);
    }

    public final int flush(byte[] mp3Buffer) {
        return handle == 0 ? -1 : LameFlush(handle, mp3Buffer, mp3Buffer.length);
    }

    public final void close() {
        if (handle != 0) {
            LameClose(handle);
            handle = 0;
        }
    }

    private static native long OpenLame(int inSampleRate, int channels, int outSampleRate, int bitrateKbps);

    private static native int LameEncode(long handle, byte[] pcm, int offset, int frames, byte[] mp3Buffer, int mp3BufferSize);

    private static native int LameFlush(long handle, byte[] mp3Buffer, int mp3BufferSize);

    private static native void LameClose(long handle);
}
