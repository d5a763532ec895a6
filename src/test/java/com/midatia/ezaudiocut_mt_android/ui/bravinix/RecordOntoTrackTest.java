/*
 * Tests recording in the editor against a microphone that plays back a 2 s WAV file (88200 frames
 * at 44100 per second). rec opens a new project, puts the head at one second, presses Rec and
 * answers the permission prompt. recordTwoSeconds also answers the second prompt and waits until
 * the recorder has taken the whole file. The tests check where the finished clip lands and which
 * file it uses. They also check recovery from a copy of the project folder taken mid-recording,
 * and that nothing is recorded when permission is refused. device and editor are fields so
 * tearDown can reach a recorder that is still running.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.midatia.core.RMAudioModel;
import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.Statics;
import com.midatia.ezaudiocut_mt_android.Wav;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import stubs.device.Device;
import stubs.engine.EngineProject;

/** Record onto the armed track (job 30) and recording recovery (job 46), the microphone hearing a 2 s WAV file. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class RecordOntoTrackTest {
    /**
     * Set by rec; it stays null if a test fails before the editor opens.
     */
    private Device device;
    /**
     * The editor that rec opened; tests replace it after reopening a project.
     */
    private BraviNixActivity editor;

    @After
    public void tearDown() throws Exception {
        // Each link can be null: no editor if opening failed, and no recorder if the microphone
        // was refused.
        if (editor != null && editor.recordingBinder != null && editor.recordingBinder.inputRecorder != null) {
            // Stops a recorder left running and waits for it, so it is not still writing when the
            // static state is reset.
            editor.recordingBinder.inputRecorder.stopAndWait();
        }
        Statics.reset();
    }

    private static RMPrj project() {
        return EZAudioCutMTAPP.instance.editState.getProject();
    }

    /**
     * Reads the frame count of a recorded WAV through the engine stub, to compare with the clip's
     * span.
     */
    private static long frames(File wav) {
        return EngineProject.Wav.read(wav).frames();
    }

    /** A new project in the editor, the head at 00:01, the microphone hearing two seconds, then Rec. */
    private void rec(String answer) throws Exception {
        device = new Device();
        // The microphone file holds 88200 frames, two seconds at 44100 per second.
        device.run("click:newClipID;mic:" + Wav.write(File.createTempFile("mic", ".wav"), 88200).getPath());
        assertTrue(String.valueOf(device.current()), device.current() instanceof BraviNixActivity);
        editor = (BraviNixActivity) device.current();
        // Puts the head at 44100 frames (00:01), where the recorded clip is expected to begin.
        project().setHeadCursorPos(44100);
        device.step("click:recID");
        // answer replies to the microphone permission prompt, with "allow" or "deny".
        device.step(answer);
    }

    /** Rec with the microphone and notifications allowed, until the two seconds were heard. */
    private void recordTwoSeconds() throws Exception {
        rec("allow");
        // Mode 3 is the recording mode the editor must be in once both prompts are allowed.
        device.step("allow");
        assertEquals(3, editor.getMode());
        // Waits up to 10 s until all 88200 heard samples have been taken.
        device.settleUntil(() -> editor.recordingBinder.inputRecorder.recordedSamples >= 88200, 10000);
    }

    @Test
    public void recordingBecomesAClipOnTheArmedTrackFromTheHead() throws Exception {
        recordTwoSeconds();
        assertTrue(editor.topToolbar.recBtn.isSelected());
        device.step("click:recID");
        // Gives the stop time to turn the recording into a clip and write the autosave.
        device.settle(1000);
        assertEquals(1, editor.getMode());
        assertEquals(1, project().getTrackAudioCount(0));
        RMAudioModel clip = project().getTrackAudio(0, 0);
        File file = new File(clip.streams[0].filePath);
        assertEquals(new File(EZAudioCutMTAPP.instance.editState.getProjectDir()), file.getParentFile());
        assertTrue(frames(file) >= 88200);
        assertEquals(44100, clip.beginPos);
        // The end is the start plus the file's frames; with exactly 88200 frames that is 44100 +
        // 88200 = 132300.
        assertEquals(44100 + frames(file), clip.endPos);
        // The autosave holds the clip, so the recording's recovery cache is gone.
        File autoSave = new File(file.getParentFile(), project().getPrjName() + ".autosave");
        assertTrue(new String(Files.readAllBytes(autoSave.toPath())).contains(file.getName()));
        assertNull(project().getCurrentRecordInfo());
        assertFalse(new File(project().getRecordJsonPath()).exists());
    }

    @Test
    public void aRecordingCutOffComesBackOnItsTrackWithItsMarkersWhenTheProjectReopens() throws Exception {
        rec("allow");
        device.step("allow");
        // One second heard; the marker placed next falls inside the recording.
        device.settleUntil(() -> editor.recordingBinder.inputRecorder.recordedSamples >= 44100, 10000);
        device.step("click:makerID");
        device.settleUntil(() -> editor.recordingBinder.inputRecorder.recordedSamples >= 88200, 10000);
        // What a kill now leaves in the project folder: the autosave from before Rec, the recording cache with its
        // marker and the recording as written so far.
        File dir = new File(EZAudioCutMTAPP.instance.editState.getProjectDir());
        // Snapshots the project folder while recording is still running: this is the state a kill
        // would leave behind.
        File left = Files.createTempDirectory("killed").toFile();
        for (File f : dir.listFiles()) Files.copy(f.toPath(), new File(left, f.getName()).toPath());
        String cache = new String(Files.readAllBytes(new File(left, "recording_v2.json").toPath()));
        // The recovery cache holds the marker's frame position.
        assertTrue(cache, cache.contains("\"positionFrame\""));
        device.step("click:recID");
        device.settle(1000);
        // Stops recording, lets it finish, then leaves the editor before the folder is reset.
        device.step("back");
        // Replaces the finished files with the snapshot, so reopening sees only what the kill
        // would have left.
        for (File f : dir.listFiles()) f.delete();
        for (File f : left.listFiles()) Files.copy(f.toPath(), new File(dir, f.getName()).toPath());

        android.view.ViewGroup list = device.current().findViewById(com.midatia.ezaudiocut_mt_android.R.id.recycle_view);
        // The first row of the project list is this project.
        list.getChildAt(0).performClick();
        device.settleUntil(() -> device.current() instanceof BraviNixActivity && project().getTrackAudioCount(0) == 1, 10000);
        editor = (BraviNixActivity) device.current();
        RMAudioModel clip = project().getTrackAudio(0, 0);
        File file = new File(clip.streams[0].filePath);
        assertEquals(44100, clip.beginPos);
        // The length comes from the snapshot's copy of the file, not from the finished recording.
        assertEquals(44100 + frames(new File(left, file.getName())), clip.endPos);
        // Searches the whole track range; exactly one marker, the one placed during recording,
        // must come back.
        assertEquals(1, project().getObjMarkerInfoWithRange(0, 0, 0, Long.MAX_VALUE).length);
        device.settle(1000);
        // The recording is in the autosave now; its recovery cache is gone.
        assertNull(project().getCurrentRecordInfo());
        assertFalse(new File(dir, "recording_v2.json").exists());
    }

    @Test
    public void withTheMicrophoneRefusedNothingRecordsAndTheUserIsTold() throws Exception {
        rec("deny");
        device.settle(500);
        // Refusal shows the authorization alert and leaves the editor in mode 1.
        assertEquals("The APP needs to be authorized", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(1, editor.getMode());
        assertEquals(0, project().getTrackAudioCount(0));
        assertNull(project().getCurrentRecordInfo());
        // No recorder was ever created when permission was refused.
        assertNull(editor.recordingBinder.inputRecorder);
    }
}
