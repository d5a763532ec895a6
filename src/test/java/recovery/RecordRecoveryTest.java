/*
 * Checks RecordRecovery against a recording cache written into the open project's folder. Each bad
 * cache yields its own detail code, a cache of another project is checked without a toast, a
 * running recording leaves the cache alone, and an intact WAV is inserted on its track. The
 * recover helper writes the file and cache JSON and clears the record controller's callback. It
 * then starts a recovery and waits until a callback is set, returning that callback for the
 * assertions.
 */
package recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.internal.consent_sdk.a_2;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRecordInfo.RMRecordCacheInfo;
import com.midatia.core.RMRecordInfo.RecordController;
import com.midatia.core.RMRecordInfo.RecordInputInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.Statics;
import com.midatia.ezaudiocut_mt_android.Wav;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.callback.CheckResult;
import stubs.device.Device;

/** The outcomes RecordRecovery tells apart for a recording cache left in the open project's folder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class RecordRecoveryTest {
    /**
     * Must be set before recover runs, because recover casts its current activity to
     * BraviNixActivity.
     */
    private Device device;

    @After
    public void tearDown() throws Exception {
        Statics.reset();
    }

    /** A cache for fileName (content written unless null) on track from 00:01, then a recovery run's result. */
    private a_2 recover(String fileName, byte[] content, String projectId, int track) throws Exception {
        RMPrj prj = EZAudioCutMTAPP.instance.editState.getProject();
        File dir = RMPrj.getProjectFolder(prj.getPrjName());
        // A null content writes no file, which sets up the missing-recording case.
        if (content != null) Files.write(new File(dir, fileName).toPath(), content);
        RecordInputInfo in = new RecordInputInfo();
        in.filePath = fileName;
        in.trackIndex = track;
        // Start frame 44100, one second at 44.1 kHz, which the intact case expects as the inserted
        // clip's beginPos.
        in.recordStartFrame = 44100;
        RMRecordCacheInfo info = RMRecordCacheInfo.createWithRecordInfo(in, false, projectId);
        // The cache is saved at the project's record JSON path and also set on the project with no
        // merged info, so recovery sees only this cache.
        assertTrue(info.saveToPath(prj.getRecordJsonPath()));
        prj.recordInfo = info;
        prj.mergedRecordInfo = null;
        RecordController controller = EZAudioCutMTAPP.instance.editState.getRecordManager();
        // Cleared so the wait below ends only on the callback from this run.
        controller.callback = null;
        new RecordRecovery((BraviNixActivity) device.current(), false).startRecovery();
        device.settleUntil(() -> controller.callback != null, 10000);
        device.settle(200);
        return controller.callback;
    }

    private static int detail(a_2 result) {
        // The result's c field must be a CheckResult, or the cast throws.
        return ((CheckResult) result.c).code;
    }

    @Test
    public void eachCheckFailsWithItsOwnCodeAndAnIntactRecordingIsAdded() throws Exception {
        device = new Device();
        device.run("click:newClipID");
        String id = EZAudioCutMTAPP.instance.editState.getProject().getPrjName();
        String failed = device.current().getString(R.string.insert_rec_file_failed);

        // A missing file gives a of 2 with detail 7 and shows the insert-failed toast.
        a_2 missing = recover("gone.wav", null, id, 0);
        assertEquals(2, missing.a);
        assertEquals(7, detail(missing));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // A 10-byte file, a text file and an .ogg file each fail with a different detail code.
        assertEquals(8, detail(recover("short.wav", new byte[10], id, 0)));
        assertEquals(10, detail(recover("text.wav", "not a RIFF/WAVE header".getBytes(), id, 0)));
        assertEquals(11, detail(recover("take.ogg", new byte[64], id, 0)));
        // A cache of another project is checked but its result is not shown here.
        ShadowToast.reset();
        assertEquals(4, detail(recover("other.wav", new byte[64], "another-project", 0)));
        assertNull(ShadowToast.getTextOfLatestToast());
        // One second of generated WAV content, reused for the remaining caches.
        byte[] wav = Files.readAllBytes(Wav.write(File.createTempFile("take", ".wav"), 44100).toPath());
        // While the recording binder says a recording runs, the recovery leaves the cache alone.
        RecordController controller = EZAudioCutMTAPP.instance.editState.getRecordManager();
        // Cleared so that a listener set by this recovery would show up.
        controller.listener = null;
        ((BraviNixActivity) device.current()).recordingBinder.setState(3);
        new RecordRecovery((BraviNixActivity) device.current(), false).startRecovery();
        // With state 3, the recovery set no listener.
        assertNull(controller.listener);
        ((BraviNixActivity) device.current()).recordingBinder.setState(1);
        // A cache on track 5 ends with a of 8 and puts nothing on track 0.
        assertEquals(8, recover("far.wav", wav, id, 5).a);
        assertEquals(0, EZAudioCutMTAPP.instance.editState.getProject().getTrackAudioCount(0));

        // An intact WAV on track 0 ends with a of 1, leaving one clip at beginPos 44100 and no
        // current record info.
        assertEquals(1, recover("take.wav", wav, id, 0).a);
        RMPrj prj = EZAudioCutMTAPP.instance.editState.getProject();
        assertEquals(1, prj.getTrackAudioCount(0));
        assertEquals(44100, prj.getTrackAudio(0, 0).beginPos);
        assertNull(prj.getCurrentRecordInfo());
    }
}
