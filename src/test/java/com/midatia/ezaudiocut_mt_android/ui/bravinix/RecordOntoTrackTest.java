package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.AudioRecord;

import com.midatia.core.RMAudioModel;
import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.Statics;
import com.midatia.ezaudiocut_mt_android.Wav;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

import stubs.device.Device;
import stubs.engine.EngineProject;

/** Record onto the armed track (job 30) and recording recovery (job 46). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = RecordOntoTrackTest.Mic.class)
public class RecordOntoTrackTest {
    static final ConcurrentLinkedQueue<ByteBuffer> mic = new ConcurrentLinkedQueue<>();

    @Implements(AudioRecord.class)
    public static class Mic {
        @Implementation
        protected static int native_get_min_buff_size(int rate, int channels, int format) {
            return rate / 4 * channels * 2;
        }

        @Implementation
        protected int native_read_in_byte_array(byte[] buffer, int offset, int size, boolean blocking) {
            ByteBuffer next = mic.peek();
            if (next == null) return 0;
            int n = Math.min(size, next.remaining());
            next.get(buffer, offset, n);
            if (!next.hasRemaining()) mic.poll();
            return n;
        }
    }

    private Device device;
    private BraviNixActivity editor;

    @After
    public void tearDown() throws Exception {
        if (editor != null && editor.recordingBinder != null && editor.recordingBinder.inputRecorder != null) {
            editor.recordingBinder.inputRecorder.stopAndWait();
        }
        mic.clear();
        Statics.reset();
    }

    private static RMPrj project() {
        return EZAudioCutMTAPP.instance.editState.getProject();
    }

    private void speak(int frames) throws Exception {
        byte[] wav = Files.readAllBytes(Wav.write(File.createTempFile("mic", ".wav"), frames).toPath());
        mic.add(ByteBuffer.wrap(Arrays.copyOfRange(wav, 44, wav.length)));
    }

    /** A new project in the editor, the head at 00:01, microphone allowed. */
    private void openEditor() throws Exception {
        openEditor(true);
    }

    private void openEditor(boolean micAllowed) throws Exception {
        if (micAllowed) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        device = new Device();
        device.run("click:newClipID");
        assertTrue(String.valueOf(device.current()), device.current() instanceof BraviNixActivity);
        editor = (BraviNixActivity) device.current();
        project().setHeadCursorPos(44100);
    }

    /** Rec, two seconds of input, until the input is all read. */
    private void recordTwoSeconds() throws Exception {
        speak(88200);
        device.step("click:recID");
        assertEquals(3, editor.getMode());
        device.settleUntil(() -> mic.isEmpty(), 5000);
        device.settle(300);
    }

    @Test
    public void recordingBecomesAClipOnTheArmedTrackFromTheHead() throws Exception {
        openEditor();
        recordTwoSeconds();
        assertTrue(editor.topToolbar.recBtn.isSelected());
        device.step("click:recID");
        device.settle(1000);
        assertEquals(1, editor.getMode());
        assertEquals(1, project().getTrackAudioCount(0));
        RMAudioModel clip = project().getTrackAudio(0, 0);
        assertEquals(44100, clip.beginPos);
        assertEquals(44100 + 88200, clip.endPos);
        File file = new File(clip.streams[0].filePath);
        assertEquals(new File(EZAudioCutMTAPP.instance.editState.getProjectDir()), file.getParentFile());
        // The autosave holds the clip, so the recording's recovery cache is gone.
        File autoSave = new File(file.getParentFile(), project().getPrjName() + ".autosave");
        assertTrue(new String(Files.readAllBytes(autoSave.toPath())).contains(file.getName()));
        assertNull(project().getCurrentRecordInfo());
        assertFalse(new File(project().getRecordJsonPath()).exists());
    }

    @Test
    public void aRecordingCutOffComesBackOnItsTrackWithItsMarkersWhenTheProjectReopens() throws Exception {
        openEditor();
        recordTwoSeconds();
        device.step("click:makerID");
        // What a kill now leaves in the project folder: the autosave from before Rec, the recording cache with its
        // marker and the recording as written so far.
        File dir = new File(EZAudioCutMTAPP.instance.editState.getProjectDir());
        File left = Files.createTempDirectory("killed").toFile();
        for (File f : dir.listFiles()) Files.copy(f.toPath(), new File(left, f.getName()).toPath());
        String cache = new String(Files.readAllBytes(new File(left, "recording_v2.json").toPath()));
        assertTrue(cache, cache.contains("\"positionFrame\": " + (44100 + 88200)));
        device.step("click:recID");
        device.settle(1000);
        device.step("back");
        for (File f : dir.listFiles()) f.delete();
        for (File f : left.listFiles()) Files.copy(f.toPath(), new File(dir, f.getName()).toPath());

        android.view.ViewGroup list = device.current().findViewById(com.midatia.ezaudiocut_mt_android.R.id.recycle_view);
        list.getChildAt(0).performClick();
        device.settleUntil(() -> device.current() instanceof BraviNixActivity && project().getTrackAudioCount(0) == 1, 10000);
        editor = (BraviNixActivity) device.current();
        RMAudioModel clip = project().getTrackAudio(0, 0);
        assertEquals(44100, clip.beginPos);
        assertEquals(44100 + 88200, clip.endPos);
        assertTrue(clip.streams[0].filePath.endsWith(".wav"));
        device.settle(1000);
        // The recording is in the autosave now; its recovery cache is gone.
        assertNull(project().getCurrentRecordInfo());
        assertFalse(new File(dir, "recording_v2.json").exists());
    }

    @Test
    public void withTheMicrophoneRefusedNothingRecordsAndTheUserIsTold() throws Exception {
        openEditor(false);
        speak(44100);
        device.step("click:recID");
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof android.app.AlertDialog) ((android.app.AlertDialog) d).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        }
        device.settle(200);
        String[] audio = {Manifest.permission.RECORD_AUDIO};
        assertArrayEquals(audio, shadowOf(editor).getLastRequestedPermission().requestedPermissions);
        editor.onRequestPermissionsResult(89757, audio, new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
        device.settle(500);
        assertEquals("The APP needs to be authorized", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(1, editor.getMode());
        assertEquals(0, project().getTrackAudioCount(0));
        assertFalse(mic.isEmpty());
        assertNull(project().getCurrentRecordInfo());
    }
}
