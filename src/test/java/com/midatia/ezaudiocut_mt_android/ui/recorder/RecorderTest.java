package com.midatia.ezaudiocut_mt_android.ui.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioRecord;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import stubs.device.Device;

/** Recorder (job 56): record, pause, resume, finish and lock on the recorder screen opened from the audio list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = RecorderTest.Mic.class)
public class RecorderTest {
    /** The microphone: hands out the PCM of the WAV files queued, then reads nothing until more is queued. */
    static final ConcurrentLinkedQueue<ByteBuffer> mic = new ConcurrentLinkedQueue<>();

    /**
     * The device's microphone. Robolectric's own AudioRecord shadow gives 16-bit stereo at 44.1 kHz a minimum buffer
     * of 22050 bytes, not a whole number of 4-byte frames, which AudioRecord then refuses; a device gives whole frames.
     */
    @Implements(AudioRecord.class)
    public static class Mic {
        /** A microphone the device won't open (AudioRecord reports a bad format). */
        static boolean broken;

        @Implementation
        protected static int native_get_min_buff_size(int rate, int channels, int format) {
            return broken ? AudioRecord.ERROR_BAD_VALUE : rate / 4 * channels * 2;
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
    private ServerRecorderActivity screen;

    @After
    public void tearDown() throws Exception {
        // A take left running would read the next test's microphone (the process ends on a device).
        if (screen != null && screen.recorder != null && screen.recorder.encoder != null) screen.recorder.encoder.stopAndWait();
        mic.clear();
        Mic.broken = false;
        Statics.reset();
    }

    private byte[] speak(int frames) throws Exception {
        byte[] wav = Files.readAllBytes(Wav.write(File.createTempFile("mic", ".wav"), frames).toPath());
        byte[] pcm = Arrays.copyOfRange(wav, 44, wav.length);
        mic.add(ByteBuffer.wrap(pcm));
        return pcm;
    }

    private void open(boolean micAllowed) throws Exception {
        if (micAllowed) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        device = new Device();
        device.run("click:navigation_audiolist;click:recorderBtn");
        assertTrue(String.valueOf(device.current()), device.current() instanceof ServerRecorderActivity);
        screen = (ServerRecorderActivity) device.current();
    }

    @Test
    public void recordPauseResumeFinishAddsARecordRowInTheChosenFormat() throws Exception {
        SettingsHolder.instance.setRecFormat(4); // FLAC, as the recording format screen stores it
        open(true);
        assertTrue(screen.formatTextView.getText().toString().endsWith("FLAC"));
        byte[] first = speak(44100);
        device.step("click:recBtnID");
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

        device.step("click:recBtnID");
        assertFalse(screen.transportView.recButton.isSelected());
        byte[] second = speak(22050);
        device.settle(300);
        assertEquals("paused: the microphone is not read", 44100, screen.recorder.elapsedSamples);
        device.step("click:recBtnID");
        assertEquals(44100 + 22050, screen.recorder.elapsedSamples);

        device.step("type:editTextID=memo");
        device.step("click:completeBtnID");
        List<RMAudioListModel> rows = EZAudioCutMTAPP.instance.getAudioDao().allModels();
        assertEquals(1, rows.size());
        RMAudioListModel row = rows.get(0);
        assertEquals("memo", row.getFileName());
        assertEquals("REC", row.getSouceType());
        assertEquals("flac", row.getFileType());
        assertEquals(1500, row.getDuration());
        // Where the audio list plays, shares and edits it from (the FLAC encoder stand-in writes WAV).
        File file = new File(EZAudioCutMTAPP.instance.storage.getAudioDir(), row.getUuid() + ".flac");
        byte[] stored = Files.readAllBytes(file.toPath());
        assertEquals(file.length(), row.getFileSize());
        byte[] both = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        assertArrayEquals(both, Arrays.copyOfRange(stored, 44, stored.length));

        device.step("back");
        device.find("memo"); // the audio list shows the new row
    }

    @Test
    public void lockDisablesRecordFinishAndBackUntilUnlocked() throws Exception {
        open(true);
        speak(4410);
        device.step("click:recBtnID");
        device.step("click:lockBtnID");
        assertFalse(screen.transportView.recButton.isEnabled());
        assertFalse(screen.transportView.completeButton.isEnabled());
        assertEquals("Unlock", screen.transportView.lockButton.getText().toString());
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
        assertEquals(100, rows.get(0).getDuration());
    }

    @Test
    public void aRefusedMicrophoneRecordsNothingAndAGrantCarriesOutTheTap() throws Exception {
        open(false);
        String[] audio = {Manifest.permission.RECORD_AUDIO};
        // Opening the screen asks for the microphone; the user refuses and is told to grant it in the app's settings.
        assertArrayEquals(audio, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        screen.onRequestPermissionsResult(89757, audio, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("The APP needs to be authorized", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        device.step("click:recBtnID");
        assertEquals(1, screen.recorder.state);
        // Asked again by the tap; granted now, the tap is carried out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen.onRequestPermissionsResult(89757, audio, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(2, screen.recorder.state);
    }

    @Test
    public void aMicrophoneThatWontOpenLeavesTheScreenStopped() throws Exception {
        Mic.broken = true;
        open(true);
        device.step("click:recBtnID");
        assertEquals(1, screen.recorder.state);
        assertFalse(screen.transportView.recButton.isSelected());
        assertEquals(View.INVISIBLE, screen.transportView.completeButton.getVisibility());
    }
}
