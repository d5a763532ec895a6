// Stands in for the native engine's video audio extraction: com.midatia.core.ExtractionTask's natives. Only a
// source that is a WAV file (a "video" whose audio track is that WAV) yields audio: it is written to the output
// file as it is; anything else fails. Cancel is a no-op (the copy is short).
package stubs.engine;

import com.midatia.core.ExtractionTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@Implements(value = ExtractionTask.class, isInAndroidSdk = false)
public class ShadowExtractionTask {

    @Implementation
    protected boolean ExtractAudio(String inputPath, String outputPath, boolean normalAudio) {
        if (inputPath == null || outputPath == null || EngineProject.Wav.read(new File(inputPath)) == null) {
            return false;
        }
        try {
            Files.copy(new File(inputPath).toPath(), new File(outputPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected void CancelExtract() {
    }
}
