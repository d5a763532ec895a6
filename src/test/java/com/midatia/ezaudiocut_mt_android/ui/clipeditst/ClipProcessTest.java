package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.Statics;
import com.midatia.ezaudiocut_mt_android.Wav;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

import stubs.device.Device;

/** The single-track editor's More menu (job 52) and the profile noise reduction workflow (job 53). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ClipProcessTest {
    static final long SECOND = ClipSingleEditTest.SECOND;

    @After
    public void tearDown() throws Exception {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        Statics.reset();
    }

    private static RMPrj prj() {
        return (RMPrj) EZAudioCutMTAPP.instance.editState.project;
    }

    /** Selects 5 s .. 10 s, picks the More menu item and waits for its run to land. */
    private static void runOnSelection(Device device, String item, String... steps) throws Exception {
        ClipSingleEditTest.selectFiveToTen(device);
        device.step("click:moreID");
        device.step("menu:" + item);
        for (String step : steps) device.step(step);
        device.settleUntil(() -> prj().canUndo(), 20000);
        device.settle(300);
    }

    private static File projectFile(String prefix) {
        for (File f : new File(EZAudioCutMTAPP.instance.editState.getProjectDir()).listFiles()) {
            if (f.getName().startsWith(prefix) && !f.getName().endsWith(".wfm")) return f;
        }
        return null;
    }

    private static short[] leftSamples(File wav) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(wav, "r")) {
            byte[] b = new byte[(int) raf.length() - 44];
            raf.seek(44);
            raf.readFully(b);
            short[] out = new short[b.length / 4];
            for (int i = 0; i < out.length; i++) out[i] = (short) ((b[i * 4] & 0xff) | (b[i * 4 + 1] << 8));
            return out;
        }
    }

    @Test
    public void reverseReplacesTheSelectionWithItsSamplesReversed() throws Exception {
        Device device = ClipSingleEditTest.openEditor();
        runOnSelection(device, "menu_reverse");
        File out = projectFile("Reverse_");
        assertNotNull("reversed file written", out);
        short[] left = leftSamples(out);
        long len = left.length;
        assertEquals("the selection's length, read no further than its end", 5 * SECOND, len);
        // the test WAV's left channel is frame % 30000
        for (int k : new int[]{0, 1000, 100000, (int) len - 1}) {
            assertEquals((5 * SECOND + len - 1 - k) % 30000, left[k]);
        }
        assertEquals(12 * SECOND - 5 * SECOND + len, prj().getPrjLen());
        device.step("click:undoID");
        assertEquals(12 * SECOND, prj().getPrjLen());
    }

    /** Silent stretches of 4 s (at 6 s) and of 1 s (at 8.5 s) in the selection: only the first is at least the 3 s minimum. */
    @Test
    public void removeSilenceDropsOnlyStretchesOfAtLeastTheMinimumLength() throws Exception {
        File wav = Wav.write(new File(System.getProperty("java.io.tmpdir"), "st-silence.wav"), (int) (12 * SECOND));
        try (RandomAccessFile raf = new RandomAccessFile(wav, "rw")) {
            raf.seek(44 + 5 * SECOND * 4);
            raf.write(new byte[(int) (4 * SECOND * 4)]);
            raf.seek(44 + (long) (9.5 * SECOND) * 4);
            raf.write(new byte[(int) (SECOND * 4)]);
        }
        Device device = ClipSingleEditTest.openEditor(wav);
        runOnSelection(device, "menu_removemute", "click:okBtnID");
        File out = projectFile("NR_");
        assertNotNull("output written", out);
        long len = leftSamples(out).length;
        assertTrue("4 s dropped, 1 s kept: " + len, Math.abs(len - SECOND) < 4096);
        assertEquals(12 * SECOND - 5 * SECOND + len, prj().getPrjLen());
    }

    @Test
    public void centreCutPutsLeftMinusRightInTheSelection() throws Exception {
        Device device = ClipSingleEditTest.openEditor();
        runOnSelection(device, "menu_centercut", "click:okBtnID");
        File out = projectFile("CenterCut_");
        assertNotNull(out);
        short[] left = leftSamples(out);
        // left is frame % 30000 and right its negative: L-R is twice that, clipped
        assertEquals(Math.min(32767, 2 * ((5 * SECOND + 1000) % 30000)), left[1000]);
    }

    /** With nothing selected the whole clip is processed; Keep center, tapped as a finger does, gives (L+R)/2. */
    @Test
    public void centreCutWithNothingSelectedKeepsTheCentreOfTheWholeClip() throws Exception {
        Device device = ClipSingleEditTest.openEditor();
        device.step("click:moreID");
        device.step("menu:menu_centercut");
        ListView list = (ListView) device.find("listViewID");
        View keep = list.getChildAt(1);
        ClipSingleEditTest.tap(list, keep.getWidth() / 2f, keep.getTop() + keep.getHeight() / 2f);
        device.settle(300);
        device.step("click:okBtnID");
        device.settleUntil(() -> projectFile("CenterCut_") != null && prj().canUndo(), 20000);
        device.settle(300);
        short[] left = leftSamples(projectFile("CenterCut_"));
        assertEquals(12 * SECOND, left.length);
        // left is frame % 30000 and right its negative: their mean is silence
        assertEquals(0, left[1000] | left[(int) (11 * SECOND)]);
        assertEquals(12 * SECOND, prj().getPrjLen());
    }

    /** The workflow's range rule: a range of fewer than 2048 frames is dropped, one of 2048 becomes the sample. */
    @Test
    public void profileWorkflowTakesOnlyARangeOfTheMinimumLengthAsItsSample() throws Exception {
        Device device = ClipSingleEditTest.openEditor();
        device.step("click:moreID");
        device.step("menu:menu_profile_nr");
        NoiseReductionWorkflowActivity flow = (NoiseReductionWorkflowActivity) device.current();
        assertFalse(flow.processButton.isEnabled());
        assertTrue("a dimmed light word, not black on the dark window", Color.luminance(flow.processButton.getCurrentTextColor()) > 0.5f);
        flow.onActivityResult(NoiseReductionWorkflowActivity.NO_REQUEST, Activity.RESULT_OK,
                new Intent().putExtra("range_begin", SECOND).putExtra("range_end", SECOND + 2047));
        device.settle(1500);
        assertFalse(flow.processButton.isEnabled());
        flow.onActivityResult(NoiseReductionWorkflowActivity.NO_REQUEST, Activity.RESULT_OK,
                new Intent().putExtra("range_begin", SECOND).putExtra("range_end", SECOND + 2048));
        device.settleUntil(() -> flow.processButton.isEnabled(), 20000);
        assertEquals(2048 * 4, app.clip.NoiseSampleStore.getCachedBytes(EZAudioCutMTAPP.instance.editState.getProjectDir()).length);
    }

    /** Loudness at the asked -13 dB, then quick noise reduction on the same selection: each output replaces it, exactly as long. */
    @Test
    public void loudnessThenQuickNoiseReductionReplaceTheSelection() throws Exception {
        Device device = ClipSingleEditTest.openEditor();
        runOnSelection(device, "menu_loundnorm", "click:okBtnID");
        short[] left = leftSamples(projectFile("LoundNorm_"));
        assertEquals(5 * SECOND, left.length);
        double sum = 0;
        for (short v : left) sum += (double) v * v;
        assertEquals(-13.0, 20 * Math.log10(Math.sqrt(sum / left.length) / 32768.0), 0.3);
        assertEquals(12 * SECOND, prj().getPrjLen());
        assertEquals(1, prj().getTrackAudioCount(0));
        device.step("click:moreID");
        device.step("menu:menu_nr");
        device.step("dialog:positive");
        device.settleUntil(() -> projectFile("NR_") != null && !ShadowDialog.getLatestDialog().isShowing(), 20000);
        device.settle(300);
        assertFalse("replaced, no failure notice", String.valueOf(ShadowToast.getTextOfLatestToast()).contains("failed"));
        assertEquals(5 * SECOND, leftSamples(projectFile("NR_")).length);
    }

    /** Each channel of the selection in both channels of its own .aac file, kept in the project and added to the audio list. */
    @Test
    public void leftRightSplitAddsEachChannelAsAnAacFile() throws Exception {
        Device device = ClipSingleEditTest.openEditor();
        ClipSingleEditTest.selectFiveToTen(device);
        device.step("click:moreID");
        device.step("menu:menu_lrsep");
        device.step("click:" + EZAudioCutMTAPP.instance.getString(R.string.add_lr_channels_to_project));
        device.step("click:okBtnID");
        device.settleUntil(() -> EZAudioCutMTAPP.instance.getAudioDao().allModels().size() == 2, 20000);
        List<RMAudioListModel> rows = EZAudioCutMTAPP.instance.getAudioDao().allModels();
        assertEquals(2, rows.size());
        for (RMAudioListModel row : rows) assertEquals(5000, row.getDuration());
        int expected = (int) ((5 * SECOND + 1000) % 30000);
        for (String side : new String[]{"LRSep_L", "LRSep_R"}) {
            byte[] aac = Files.readAllBytes(projectFile(side).toPath());
            assertEquals("ADTS frames", 0xff, aac[0] & 0xff);
            // frame 1000 of the first ADTS payload: the left sample (frame % 30000), or the right (its negative), twice
            short l = (short) ((aac[7 + 4000] & 0xff) | (aac[7 + 4001] << 8));
            short r = (short) ((aac[7 + 4002] & 0xff) | (aac[7 + 4003] << 8));
            assertEquals(side.endsWith("L") ? expected : -expected, l);
            assertEquals(l, r);
        }
        // A row plays from the audio list for its 5 s (the last 1024-sample frame padded), and the import screen's converter can decode it.
        Device list = new Device();
        list.run("click:navigation_audiolist;click:" + rows.get(0).getFileName() + ";click:playBtnID;wait:300");
        app.audio.ui.PlaybackDialog dialog = (app.audio.ui.PlaybackDialog) ShadowDialog.getLatestDialog();
        assertEquals(5000, dialog.playerState.mediaPlayer.getDuration(), 1024 * 1000 / 44100.0);
        assertTrue(dialog.seekBar.getProgress() > 0);
        File aac = new File(EZAudioCutMTAPP.instance.storage.getAudioDir(), rows.get(0).getUuid() + "." + rows.get(0).getFileType());
        assertTrue(new com.midatia.core.AudioConverter(aac.getPath(), true).acceptable);
    }

    /** Job 53 through its screens: a range picked on the range screen becomes the sample (duration, preview), and processing replaces the editor's selection. */
    @Test
    public void profileNoiseReductionWithARangePickedOnItsScreenReplacesTheSelection() throws Exception {
        Device device = ClipSingleEditTest.openEditor();
        ClipSingleEditTest.selectFiveToTen(device);
        device.step("click:moreID");
        device.step("menu:menu_profile_nr");
        device.step("click:selectNoiseButton");
        assertTrue(device.current() instanceof NoiseRangeSelectionActivity);
        // the screen starts on the editor's selection (5 s .. 10 s), the head at 10 s: a new start 5 s back
        device.step("click:rangeFastRewind");
        device.step("click:rangeSetStart");
        device.step("click:rangeConfirm");
        NoiseReductionWorkflowActivity flow = (NoiseReductionWorkflowActivity) device.current();
        device.settleUntil(() -> flow.processButton.isEnabled(), 20000);
        assertEquals((int) (5 * SECOND * 4), app.clip.NoiseSampleStore.getCachedBytes(EZAudioCutMTAPP.instance.editState.getProjectDir()).length);
        assertEquals(View.VISIBLE, flow.durationText.getVisibility());
        device.step("click:previewNoiseButton");
        assertTrue(flow.previewPlaying || flow.previewButton.isEnabled());
        device.step("click:processNoiseButton");
        device.settleUntil(() -> prj().canUndo(), 20000);
        device.settle(300);
        assertTrue(device.current() instanceof ClipSingleEditActivity);
        assertEquals(5 * SECOND, leftSamples(projectFile("NRProfile_")).length);
        assertEquals(1, prj().getTrackAudioCount(0));
        assertEquals(12 * SECOND, prj().getPrjLen());
    }

    /** Job 53's other way: a sample recorded with the microphone, kept when the user stops it, shown with its duration. */
    @Test
    public void profileSampleRecordedWithTheMicrophoneIsKeptOnStop() throws Exception {
        Device device = ClipSingleEditTest.openEditor();
        device.step("mic:" + Wav.write(new File(System.getProperty("java.io.tmpdir"), "nr-mic.wav"), (int) (3 * SECOND)).getPath());
        device.step("click:moreID");
        device.step("menu:menu_profile_nr");
        NoiseReductionWorkflowActivity flow = (NoiseReductionWorkflowActivity) device.current();
        device.step("click:recordNoiseButton");
        // Stop once the screen counts more than 2 s taken (a busy machine runs the device clock slower than the wall clock).
        device.settleUntil(() -> Double.parseDouble(flow.statusText.getText().toString().replaceAll("[^0-9.]", "")) > 2, 20000);
        device.step("click:recordNoiseButton");
        device.settleUntil(() -> flow.processButton.isEnabled(), 5000);
        byte[] sample = app.clip.NoiseSampleStore.getCachedBytes(EZAudioCutMTAPP.instance.editState.getProjectDir());
        assertNotNull("the take is kept", sample);
        assertTrue(sample.length >= 2 * SECOND * 4);
        assertEquals(View.VISIBLE, flow.durationText.getVisibility());
    }
}
