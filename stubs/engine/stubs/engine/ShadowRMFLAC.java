// Stands in for the native FLAC library's repair of a cut-off recording (com.midatia.core.RMFLAC).
// The engine stand-ins write FLAC recordings as 16-bit PCM WAV (see mh0 and ShadowRMWavFileWriter), so
// a cut-off one is a WAV whose header lengths may not match its data: the repair copies it with the
// RIFF and data lengths set from the data bytes present (whole frames). A real FLAC stream ("fLaC")
// is copied unchanged: no FLAC frame is read or repaired here.
package stubs.engine;

import com.midatia.core.RMFLAC;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@Implements(value = RMFLAC.class, isInAndroidSdk = false)
public class ShadowRMFLAC {

    @Implementation
    protected static boolean RepairIncompleteFile(String inPath, String outPath) {
        File in = new File(inPath);
        try {
            Files.copy(in.toPath(), new File(outPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            EngineProject.Wav wav = EngineProject.Wav.read(in);
            if (wav == null) {
                return true;
            }
            try (RandomAccessFile out = new RandomAccessFile(outPath, "rw")) {
                int frameBytes = Math.max(1, wav.channels * wav.bits / 8);
                long data = (out.length() - wav.dataOffset) / frameBytes * frameBytes;
                out.setLength(wav.dataOffset + data);
                out.seek(4);
                out.write(le32(wav.dataOffset - 8 + data));
                out.seek(wav.dataOffset - 4);
                out.write(le32(data));
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] le32(long v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }
}
