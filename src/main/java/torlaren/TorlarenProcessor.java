/*
 * Feeds an audio file's PCM through the RMTorlaren engine in fixed slices, then later merges and
 * encodes the results. separate streams 2048-frame chunks into a direct buffer, hands each filled
 * slice to the engine and reports progress. It then finishes the session and passes its paths to
 * the listener, or on failure releases the engine, deletes the generated files and reports
 * failure. encodeAudio overwrites a window around each slice boundary of the first PCM file with
 * the second file's bytes. It then streams the first file to an encoder and an RMEny writer. Both
 * loops poll the cancelled flag.
 */
package torlaren;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.google.android.gms.internal.ads.mh0;
import com.midatia.core.RMEny;
import com.midatia.core.RMPCMFileWriter;
import com.midatia.core.rmaudio.RMAudioFileEx;
import com.midatia.ezaudiocut_mt_android.torlaren.RMTorlaren;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import app.audio.source.EncoderConfig;
import stems.StemSession;

public final class TorlarenProcessor {

    public static final ThreadGroup torlarenThreadGroup =
            new ThreadGroup("TorlarenThreadFactoryGroup");
    /**
     * Volatile so a cancel set from another thread reaches the loops in separate and encodeAudio.
     */
    public volatile boolean cancelled = false;

    /**
     * True on a system low-memory report, or when available memory is under 1536 MiB for a 64-bit
     * process or 700 MiB for a 32-bit one; false without an ActivityManager.
     */
    public static boolean isLowMemory(Context context) {
        ActivityManager am =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (am == null) return false;

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        long lowMemoryThreshold =
                Process.is64Bit()
                        ? 1_610_612_736L
                        : 734_003_200L;

        return mi.lowMemory || mi.availMem < lowMemoryThreshold;
    }

    public static void deleteFiles(String[] outputs) {
        if (outputs != null) {
            for (String path : outputs) {
                if (path != null) {
                    File f = new File(path);
                    if (f.exists()) f.delete();
                }
            }
        }
    }

    public final void separate(
            Context context,
            RMAudioFileEx reader,
            boolean insertFirst,
            String out,
            SeparationListener listener) {
        // Each pass starts from the first frame.
        reader.seekToFrame(0L);
        String prefix = insertFirst ? "Gen1_" : "Gen2_";
        String full = out + "/" + prefix;

        // needINS becomes true only after the final slice and session.finish succeed; it picks the
        // cleanup path below and is the success value sent to onComplete.
        boolean needINS = false;
        boolean memorySufficient = false;

        String[] genPaths = null;
        String[] resultPaths = null;
        String[] otherPaths = null;
        RMTorlaren torlaren = null;

        try {
            long totalFrames = reader.totalSample();
            torlaren = new RMTorlaren(context, full);

            try {
                listener.onPrepared(torlaren.gpuDelegate != null);
                // Copied up front so the files can be deleted if the run fails later.
                ArrayList list = (ArrayList) torlaren.session.paths;
                genPaths = new String[list.size()];
                for (int i = 0, length = list.size(); i < length; ++i) {
                    genPaths[i] = (String) list.get(i);
                }
            } catch (OutOfMemoryError | RuntimeException err) {
                // a partly collected list is not deleted later
                genPaths = null;
                throw err;
            }

            // 460,800 four-byte frames: one 450,560-frame slice plus 10,240 frames of room.
            ByteBuffer slice =
                    ByteBuffer.allocateDirect(1843200);
            slice.clear();
            byte[] conversionBuf = new byte[10240 * 4];

            // Half a slice; this and 450,560 are multiples of 2048, reached after exactly 110 and
            // 220 full reads.
            int processedLen = 225280;
            long totalRead = 0;
            int got;
            boolean isProcessedFirstSlice = true;
            boolean swActive = false;
            float progress;
            float lastReported = 0f;

            // Ends on reading all frames, on cancel, at end of stream (-1) or on a rejected slice;
            // a return of 0 or another negative value retries without advancing.
            while (totalRead < totalFrames && !cancelled) {
                got = reader.readPCMBuffer(conversionBuf, 2048);
                if (got > 0) {
                    slice.put(conversionBuf, 0, got * 4);
                    int cur = slice.position() / 4;

                    // the second pass pushes a half slice first
                    if (!insertFirst && isProcessedFirstSlice) {
                        if (cur >= processedLen) {
                            Log.e("RMTorlarenProcess",
                                    "Push to 1st Half Slice" + cur);
                            if (!torlaren.separatePcm16(slice)) {
                                memorySufficient = torlaren.outOfMemory;
                                // Skips the final push below; the engine's out-of-memory flag is
                                // kept.
                                swActive = true;
                                break;
                            } else {
                                isProcessedFirstSlice = false;
                            }
                        }
                    } else {
                        if (cur >= 450560) {
                            Log.e("RMTorlarenProcess",
                                    "Push to Hole Slice" + cur);
                            int hop = slice.position();
                            if (!torlaren.separatePcm16(slice)) {
                                memorySufficient = torlaren.outOfMemory;
                                swActive = true;
                                break;
                            } else {
                                Log.e(
                                        "RMTorlarenProcess Push after",
                                        "Push before" + hop + "Push End" + slice.position());
                            }
                        }
                    }
                    totalRead += got;
                    // Example: with 1,024,000 frames each full read moves progress by 0.002, over
                    // the 0.001 step, so every read is reported.
                    progress = (float) totalRead / totalFrames;
                    if (Math.abs(progress - lastReported) > 0.001) {
                        listener.onProgress(progress);
                        lastReported = progress;
                    }
                } else if (got == -1) {
                    break;
                }
            }

            // Pushes whatever partial slice remains, then finish supplies otherPaths and
            // session.paths is re-read as the result list.
            if (!cancelled && !swActive && torlaren.separatePcm16(slice)) {
                otherPaths = torlaren.session.finish();

                ArrayList finalOut = (ArrayList) torlaren.session.paths;
                resultPaths = new String[finalOut.size()];
                for (int i = 0, length = finalOut.size(); i < length; ++i) {
                    resultPaths[i] = (String) finalOut.get(i);
                }

                needINS = true;
            } else {
                if (memorySufficient || torlaren.outOfMemory) memorySufficient = true;
                otherPaths = null;
            }
        } catch (OutOfMemoryError err) {
            memorySufficient = true;
            Log.e("RMTorlarenProcess", "Out of memory while preparing AI input", err);
        } catch (RuntimeException err) {
            Log.e("RMTorlarenProcess", "AI extraction failed", err);
        } finally {
            try {
                if (torlaren != null) {
                    // On success only closeWriters is called; otherwise every session writer is
                    // closed, the list cleared and the engine released.
                    if (needINS) torlaren.closeWriters();
                    else {
                        StemSession session = torlaren.session;
                        ArrayList writers = (ArrayList) session.writers;
                        for (int i = 0, length = writers.size(); i < length; ++i) {
                            ((RMPCMFileWriter) writers.get(i)).close();
                        }
                        ((ArrayList) session.writers).clear();
                        torlaren.release();
                    }
                }
            } catch (OutOfMemoryError | RuntimeException err) {
                if (!memorySufficient) {
                    boolean outOfMemory = err instanceof OutOfMemoryError;
                }
                Log.e("RMTorlarenProcess", "Failed to release separation resources", err);
                // A cleanup failure turns even a finished run into a failure.
                needINS = false;
            }
        }

        if (!needINS) {
            deleteFiles(genPaths);
            otherPaths = null;
            resultPaths = null;
        }
        // Reached once per run unless a throwable not caught above escapes.
        listener.onComplete(needINS, resultPaths, otherPaths);
    }

    public final String encodeAudio(
            String originalIns, String outsPcm,
            String output, app.ui.delegate.ChipGroupOwner owner) {

        // planarHop is a slice in frames and sliceHop the same slice in bytes (1,802,240); each
        // boundary window is 176,400 bytes, or 44,100 four-byte frames, and starts readFrames
        // (88,200) bytes before the boundary.
        long planarHop = 450560;
        long sliceHop = planarHop * 4;
        long readFrames = 88200;

        byte[] planarBuf = new byte[176400];
        boolean stopped = false;

        RMPCMFileWriter pcmL = new RMPCMFileWriter(originalIns, 2);
        RMPCMFileWriter pcmR = new RMPCMFileWriter(outsPcm, 2);

        long insFrames;
        // PCMFileLen's value is compared with byte offsets below; an unopened file gives 0 and
        // skips both loops.
        if (pcmL.nativeHandle == 0) insFrames = 0;
        else insFrames = pcmL.PCMFileLen(pcmL.nativeHandle);

        if (pcmR.nativeHandle != 0) pcmR.PCMFileLen(pcmR.nativeHandle);

        long totalRead = sliceHop;
        int sliceIndex = 1;
        int got;
        float progress;
        float lastReportedProgress = 0f;

        // copy the region around each slice boundary from the second file into the first
        while (totalRead < insFrames && !stopped) {
            // Example: sliceIndex 1 gives 1,802,240 - 88,200 = 1,714,040, so the window runs to
            // 1,890,440, centred on the first boundary; the long factor keeps the product from
            // overflowing int.
            long offset = sliceIndex * planarHop * 4 - readFrames;
            int readLen = (int) Math.min(176400, insFrames - offset);
            pcmR.seek(offset);
            Arrays.fill(planarBuf, (byte) 0);

            got = pcmR.read(planarBuf, readLen);
            // Stops when a read yields 22,050 frames or fewer, as happens near the file end.
            if (got / 4 <= 22050) break;

            pcmL.seek(offset);
            if (pcmL.nativeHandle != 0) {
                pcmL.PCMWriteFileData(pcmL.nativeHandle, planarBuf, 0, got);
            }

            sliceIndex++;
            totalRead = sliceIndex * sliceHop;
            // Patching fills progress from 0 to 0.1, and encoding fills 0.1 to 1.
            progress = Math.min(0.1f, (float) totalRead / insFrames * 0.1f);
            if (Math.abs(progress - lastReportedProgress) > 0.001) {
                owner.updateLevel(progress);
                lastReportedProgress = progress;
            }
            if (this.cancelled) stopped = true;
        }

        pcmR.close();

        EncoderConfig config = new EncoderConfig();
        config.sampleRate = 44100;
        config.channels = 2;
        config.bitrate = 256000;

        mh0 encoder = new mh0(output, config, 4);
        boolean success;

        // When encoder.j() returns false nothing is encoded and success is false.
        if (encoder.j()) {
            pcmL.seek(0L);
            int chunkSize = 4096;
            byte[] interBuf = new byte[chunkSize];
            float mixProgress;
            float mixProgressBase = 0.1f;
            float mixProgressRate = 0.9f;
            long framesRead = 0;

            RMEny audio = new RMEny(output, 2);
            success = audio.open();
            if (success) {
                while (framesRead < insFrames && !stopped) {
                    // The read count isn't checked, so clearing first leaves zeros past the end of
                    // a final short read; each chunk goes on at its full 4096 bytes.
                    Arrays.fill(interBuf, (byte) 0);
                    pcmL.read(interBuf, interBuf.length);

                    encoder.b(interBuf, 0, interBuf.length);

                    audio.write(0, interBuf.length, 2, interBuf);
                    framesRead += interBuf.length;

                    // Example: halfway through the file, progress is 0.1 + 0.5 × 0.9 = 0.55.
                    mixProgress = mixProgressBase + ((float) framesRead / insFrames * mixProgressRate);
                    if (Math.abs(mixProgress - lastReportedProgress) > 0.001) {
                        owner.updateLevel(mixProgress);
                        lastReportedProgress = mixProgress;
                    }
                    if (this.cancelled) stopped = true;
                }

                encoder.c();

                audio.close();
                pcmL.close();

                success = !stopped;
            } else {
                audio.close();
                encoder.c();
                pcmL.close();
            }
        } else {
            success = false;
            pcmL.close();
        }

        // The output path is returned only on success; MergeTask treats null as failure.
        if (success) {
            return output;
        }
        return null;
    }
}
