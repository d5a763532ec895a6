package app.recording;

import android.os.Handler;
import android.os.Message;

import app.bravinix.handlers.PeakListener;
import app.listeners.Delegate;

import com.google.android.gms.internal.ads.h0_2;
import com.midatia.core.TrackStream.RMStreamManager;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

public final class PcmMixer implements PeakListener {
    public final RecordingServiceBinder recorder;

    /** Tells the listener that playback ran out of the mix (it loops or stops, by setting). */
    private final Runnable streamEnd = new Runnable() {
        @Override
        public void run() {
            RecorderEventListener listener = recorder.callback;
            if (listener != null && RecordingServiceBinder.getState() == 2) {
                listener.onStopped();
            }
        }
    };

    public PcmMixer(final RecordingServiceBinder recorder) {
        super();
        this.recorder = recorder;
    }

    /**
     * Packs the two levels into one message; if a message of the same kind is still queued, this
     * update is dropped so the queue cannot grow without bound.
     */
    @Override
    public void onPeaks(final short left, final short right) {
        final RecordingServiceBinder svc = this.recorder;
        final Handler handler = svc.handler;

        // Drop frame if pending
        if (handler.hasMessages(14)) {return;}
        final Message msg = Message.obtain();
        msg.what = 14;
        // Left goes in the high 16 bits and right in the low 16 bits; the mask keeps a negative
        // right from filling the high half with sign bits. Example: left 1, right -1 gives
        // 0x0001FFFF.
        msg.arg1 = left << 16 | right & 0xFFFF;
        handler.sendMessage(msg);
    }

    /**
     * Reads the mixed stream into the buffer and, while monitoring,
     * mixes the buffered input samples into it.
     */
    public int mixPlayback(final ByteBuffer buf) {
        // Reads up to 256 frames from the stream manager into buf. When monitoring is active and
        // the bytes of the read frames are buffered in the input ring, those bytes are added to the output with
        // clipping. The return value is the read count.
        int r = 0;

        final RMStreamManager manager = RecordingServiceBinder.getStreamManager();
        if (manager == null) {return 0;}

        // The byte count passed to the tracker assumes r counts stereo 16-bit frames, so 256
        // frames give 1024 bytes, the same size as the mix block.
        r = RecordingServiceBinder.getStreamManager()
                .readStream(buf.array(), buf.arrayOffset(), 256);
        // Playback reached the end of the mix: the listener is told once, on the main thread.
        if (r == 0 && RecordingServiceBinder.getState() == 2 && !recorder.handler.hasCallbacks(streamEnd)) {
            recorder.handler.post(streamEnd);
        }
        if (r > 0) {
            final RecordingServiceBinder svc = this.recorder;
            svc.audioTimeTracker.feed(buf.array(),buf.arrayOffset(),
                    /* Expecting two 16-bit samples per frame ->
                    Total byte count -> (r * 2) * (Short.BYTES) = (r * 4) */
                    r * 2 * Short.BYTES);

            // Mix it now
            if (svc.inputMonitoring && !svc.inputMuted) {
                final Delegate ringBridge = svc.audioFrameQueue;

                // Pull buffered input from the ring into the sample buffer
                final h0_2 ainRing = (h0_2) ringBridge.target;
                final ByteBuffer rp = svc.rawInputBuffer;
                final byte[] rpArray = rp.array();
                final int rpArrayOffset = rp.arrayOffset();
                final byte[] ainRingData = (byte[]) ainRing.f; final int ainRingSize = ainRing.b;
                final ReentrantLock ainLock = (ReentrantLock) ainRing.g;
                // The sample buffer needs room for 1024 bytes from its offset; otherwise the read
                // data is returned unmixed.
                if (rpArray == null || rpArrayOffset < 0 || rpArrayOffset + 1024 > rpArray.length) {return r;}
                final int block = r * 2 * Short.BYTES;
                ainLock.lock();
                try {

                    // Mixing waits until a block matching the read frames is buffered. A partial block stays
                    // in the ring.
                    if (ainRing.e < block) {return r;}

                    // The copy is split where the read index wraps. Example: size 4096, index 3584
                    // gives 512 bytes from the end, then 512 from the start, and the index becomes
                    // 512.
                    final int copy_length = Math.min(block, ainRingSize - ainRing.c);
                    System.arraycopy(
                            ainRingData, ainRing.c,
                            rpArray, rpArrayOffset,
                            copy_length);

                    final int remaining_length = block - copy_length;
                    if (remaining_length <= 0) {
                        ainRing.c = (ainRing.c + block) % ainRingSize;
                    }

                    else /* (remaining_length > 0) */ {
                        System.arraycopy(
                                ainRingData, 0,
                                rpArray, rpArrayOffset + copy_length,
                                remaining_length);

                        ainRing.c = remaining_length;
                    }

                    // Consumes the block. Together with the writer in RecordDataSink, e counts the
                    // bytes held, and every access to it is under the same lock.
                    ainRing.e -= block;


                } finally { ainLock.unlock(); }

                final int max_bound = (block);

                // Mix the sample buffer into the output buffer
                final byte[] input = rp.array();
                final int input_off = rp.arrayOffset();
                final byte[] output = buf.array();
                final int output_off = buf.arrayOffset();
                // Samples are 16-bit little-endian; each pair is summed and clamped to the short
                // range, so 30000 + 10000 becomes 32767 instead of wrapping.
                for (int i = 0; i < max_bound; i += Short.BYTES) {
                    final short the_short_in = (
                            (short) (input[input_off + i + 1] << Byte.SIZE |
                                    (input[input_off + i ]) & 0xFF));

                    final short the_short_out = (
                            (short) (output[output_off + i + 1] << Byte.SIZE |
                                    (output[output_off + i ]) & 0xFF));

                    int i_mix = (int) the_short_in + (int) the_short_out;


                    // Saturation check
                    if (i_mix > Short.MAX_VALUE)
                        i_mix = Short.MAX_VALUE;
                    else if (i_mix < Short.MIN_VALUE)
                        i_mix = Short.MIN_VALUE;

                    output[output_off + i+1] = (byte) (i_mix >> Byte.SIZE);
                    output[output_off + i  ] = (byte) (i_mix & 0xFF);
                }
            }
        }
        return r;
    }
}
