package stems;

import com.midatia.core.RMPCMFileWriter;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * The output side of one RMTorlaren run: one PCM writer per stem ("Accompaniment", "Vocal"), the
 * stems' names and their file paths, all in the same order. RMTorlaren fills it in its constructor
 * and writes each separated chunk through writeChunk; TorlarenProcessor reads the paths and names
 * when the run is over.
 */
public final class StemSession {
    /** The names array handed out by finish, null until then. */
    public Object result;
    public Object pathPrefix;
    /** ArrayList of RMPCMFileWriter, one per stem. */
    public Object writers;
    /** ArrayList of String, the stem names. */
    public Object names;
    /** ArrayList of String, the stem file paths. */
    public Object paths;

    /**
     * Appends the first frames frames of interleaved stereo PCM16 (4 bytes a frame) from pcm,
     * read from position 0, to the file of stem index.
     */
    public void writeChunk(int index, ByteBuffer pcm, int frames) {
        ArrayList list = (ArrayList) writers;
        if (list == null || index < 0 || index >= list.size() || frames <= 0) return;
        RMPCMFileWriter writer = (RMPCMFileWriter) list.get(index);
        if (writer.nativeHandle == 0) return;
        int bytes = Math.min(frames * 4, pcm.capacity());
        byte[] data = new byte[bytes];
        ByteBuffer src = pcm.duplicate();
        src.clear();
        src.get(data, 0, bytes);
        writer.PCMWriteFileData(writer.nativeHandle, data, 0, bytes);
    }

    /** Returns the stem names in path order, for the caller to hand on beside the paths. */
    public String[] finish() {
        ArrayList list = (ArrayList) names;
        String[] out = new String[list == null ? 0 : list.size()];
        for (int i = 0; i < out.length; i++) out[i] = (String) list.get(i);
        result = out;
        return out;
    }
}
