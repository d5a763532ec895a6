package com.midatia.ezaudiocut_mt_android.ui.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.Statics;
import com.midatia.ezaudiocut_mt_android.Wav;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubs.device.Device;
import stubs.device.ShadowMicrophone;

/** Recorder (job 56): record, pause, resume, finish and lock on the recorder screen opened from the audio list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class RecorderTest {
    private Device device;
    private ServerRecorderActivity screen;

    @After
    public void tearDown() throws Exception {
        // A take left running would read the next test's microphone (the process ends on a device).
        if (screen != null && screen.recorder != null && screen.recorder.encoder != null) screen.recorder.encoder.stopAndWait();
        Statics.reset();
    }

    /** Opens the recorder from the audio list with the microphone hearing a 2 s WAV file, and answers the prompt. */
    private File open(String answer) throws Exception {
        File heard = Wav.write(File.createTempFile("mic", ".wav"), 88200);
        device = new Device();
        device.run("mic:" + heard + ";click:navigation_audiolist;click:recorderBtn;" + answer);
        assertTrue(String.valueOf(device.current()), device.current() instanceof ServerRecorderActivity);
        screen = (ServerRecorderActivity) device.current();
        return heard;
    }

    /** Lets the device clock run ms in quarter seconds (the microphone's buffer), each read (when reads) before the next. */
    private void hear(int ms, boolean reads) throws Exception {
        for (int t = 0; t < ms; t += 250) {
            long before = screen.recorder.elapsedSamples;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            for (int i = 0; i < 500 && screen.recorder.elapsedSamples == before; i++) Thread.sleep(reads ? 10 : 1);
        }
        // The screen redraws every 33 ms; 40 ms is less than the microphone's next read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
    }

    /** The take's PCM as stored (the WAV and FLAC writers' 44-byte header skipped). */
    private static byte[] pcm(File file) throws Exception {
        byte[] all = Files.readAllBytes(file.toPath());
        return Arrays.copyOfRange(all, 44, all.length);
    }

    @Test
    public void recordPauseResumeFinishAddsARecordRowInTheChosenFormat() throws Exception {
        SettingsHolder.instance.setRecFormat(4); // FLAC, as the recording format screen stores it
        File heard = open("allow");
        assertTrue(screen.formatTextView.getText().toString().endsWith("FLAC"));
        assertTrue("light words on the dark window", Color.luminance(screen.formatTextView.getCurrentTextColor()) > 0.5f);
        device.perform("click:recBtnID");
        hear(1000, true);
        assertTrue(screen.transportView.recButton.isSelected());
        assertEquals(44100, screen.recorder.elapsedSamples);
        assertEquals("00:00:01.000", screen.transportView.timeTextView.getText().toString());
        // The waveform: one point per 1152 frames (38), drawn right-aligned, one point per dp.
        assertEquals(44100 / 1152, screen.waveFormView.waveData.buffer.size());
        View wave = screen.waveFormView;
        Bitmap shot = Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888);
        wave.draw(new Canvas(shot));
        assertEquals(screen.getColor(R.color.RMSTUDIO_OBJWAV) | 0xFF000000, shot.getPixel(wave.getWidth() - 30, wave.getHeight() / 2));
        assertEquals(screen.getColor(R.color.colorCellBg), shot.getPixel(wave.getWidth() - 40 * 3, wave.getHeight() / 2));

        device.perform("click:recBtnID");
        assertFalse(screen.transportView.recButton.isSelected());
        hear(250, true); // the read under way when paused ends
        long paused = screen.recorder.elapsedSamples;
        hear(500, false);
        assertEquals("paused: the microphone is not read", paused, screen.recorder.elapsedSamples);
        device.perform("click:recBtnID");
        hear(500, true);
        long samples = screen.recorder.elapsedSamples;
        assertTrue(String.valueOf(samples), samples > paused);

        device.step("type:editTextID=memo");
        device.step("click:completeBtnID");
        List<RMAudioListModel> rows = EZAudioCutMTAPP.instance.getAudioDao().allModels();
        assertEquals(1, rows.size());
        RMAudioListModel row = rows.get(0);
        assertEquals("memo", row.getFileName());
        assertEquals("REC", row.getSouceType());
        assertEquals("flac", row.getFileType());
        // Where the audio list plays, shares and edits it from (the FLAC encoder stand-in writes WAV): what the
        // microphone heard while recording, as long as the row says.
        File file = new File(EZAudioCutMTAPP.instance.storage.getAudioDir(), row.getUuid() + ".flac");
        assertEquals(file.length(), row.getFileSize());
        byte[] stored = pcm(file);
        assertTrue(stored.length >= samples * 4);
        assertEquals(stored.length / 4 * 1000 / 44100, row.getDuration());
        assertArrayEquals(Arrays.copyOf(pcm(heard), 44100 * 4), Arrays.copyOf(stored, 44100 * 4));

        device.step("back");
        device.find("memo"); // the audio list shows the new row
    }

    @Test
    public void lockDisablesRecordFinishAndBackUntilUnlocked() throws Exception {
        open("allow");
        device.step("click:recBtnID");
        device.step("click:lockBtnID");
        assertFalse(screen.transportView.recButton.isEnabled());
        assertFalse(screen.transportView.completeButton.isEnabled());
        assertEquals("Unlock", screen.transportView.lockButton.getText().toString());
        // A disabled button takes no tap: the take goes on, not paused.
        device.step("click:recBtnID");
        assertEquals(2, screen.recorder.state);
        device.step("back");
        assertSame(screen, device.current());
        assertNull(screen.dialog);

        device.step("click:lockBtnID");
        assertTrue(screen.transportView.recButton.isEnabled());
        // Unlocked, back while recording asks to stop first; stop ends and saves the take.
        device.step("back");
        assertTrue(screen.dialog.isShowing());
        device.step("dialog:positive");
        assertEquals(1, screen.recorder.state);
        List<RMAudioListModel> rows = EZAudioCutMTAPP.instance.getAudioDao().allModels();
        assertEquals(1, rows.size());
        File take = new File(EZAudioCutMTAPP.instance.storage.getAudioDir(), rows.get(0).getUuid() + ".wav");
        assertEquals(pcm(take).length / 4 * 1000 / 44100, rows.get(0).getDuration());
    }

    @Test
    public void aRefusedMicrophoneRecordsNothingAndAGrantCarriesOutTheTap() throws Exception {
        // Opening the screen asks for the microphone; the user refuses and is told to grant it in the app's settings.
        open("deny");
        assertEquals("The APP needs to be authorized", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        device.step("click:recBtnID");
        assertEquals(1, screen.recorder.state);
        // Asked again by the tap; granted now, the tap is carried out.
        device.step("allow");
        assertEquals(2, screen.recorder.state);
    }

    @Test
    public void aMicrophoneThatWontOpenLeavesTheScreenStopped() throws Exception {
        open("allow");
        ShadowMicrophone.broken = true;
        device.step("click:recBtnID");
        assertEquals(1, screen.recorder.state);
        assertFalse(screen.transportView.recButton.isSelected());
        assertEquals(View.INVISIBLE, screen.transportView.completeButton.getVisibility());
    }
}
