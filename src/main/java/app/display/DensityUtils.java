package app.display;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * AIFF repair for recording recovery (app.common.TaskRunnable 3): a recording cut off before its
 * header was finished has size fields that do not match the data written.
 */
public final class DensityUtils {
    private DensityUtils() {
    }

    /**
     * Copies source to target and rewrites the copy's FORM size, SSND chunk size and COMM frame
     * count from the bytes actually present (whole frames only). False when the file is not an
     * AIFF/AIFC with COMM and SSND chunks or on an I/O error; the source is never changed.
     */
    public static boolean repairAiff(File source, File target) {
        try {
            copy(source, target);
            try (RandomAccessFile file = new RandomAccessFile(target, "rw")) {
                long length = file.length();
                if (length < 12) {
                    return false;
                }
                byte[] id = new byte[4];
                file.readFully(id);
                if (!"FORM".equals(new String(id, "US-ASCII"))) {
                    return false;
                }
                file.readInt();
                file.readFully(id);
                String form = new String(id, "US-ASCII");
                if (!"AIFF".equals(form) && !"AIFC".equals(form)) {
                    return false;
                }
                long commPos = -1;
                int channels = 0;
                int bitsPerSample = 0;
                long ssndPos = -1;
                long pos = 12;
                while (pos + 8 <= length) {
                    file.seek(pos);
                    file.readFully(id);
                    String chunk = new String(id, "US-ASCII");
                    long size = file.readInt() & 0xFFFFFFFFL;
                    if ("COMM".equals(chunk)) {
                        commPos = pos;
                        channels = file.readShort();
                        file.readInt();
                        bitsPerSample = file.readShort();
                    } else if ("SSND".equals(chunk)) {
                        ssndPos = pos;
                        break;
                    }
                    // Chunks are padded to an even size.
                    pos += 8 + size + (size & 1);
                }
                if (commPos < 0 || ssndPos < 0 || channels <= 0 || bitsPerSample <= 0) {
                    return false;
                }
                int frameBytes = channels * ((bitsPerSample + 7) / 8);
                // SSND data starts after the chunk header and its offset and block size fields.
                long dataStart = ssndPos + 16;
                long frames = Math.max(0L, length - dataStart) / frameBytes;
                long dataBytes = frames * frameBytes;
                file.setLength(dataStart + dataBytes);
                file.seek(ssndPos + 4);
                file.writeInt((int) (dataBytes + 8));
                file.seek(commPos + 10);
                file.writeInt((int) frames);
                file.seek(4);
                file.writeInt((int) (dataStart + dataBytes - 8));
                return frames > 0;
            }
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
