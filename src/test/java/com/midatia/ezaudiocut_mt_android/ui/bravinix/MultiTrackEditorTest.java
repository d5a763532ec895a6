package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.midatia.core.RMAudioModel;
import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.Statics;
import com.midatia.ezaudiocut_mt_android.Wav;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListTool;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.LocalAudioLibActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.UUID;

import ads.dynamite.DensityUtils;
import app.audio.source.OperationType;
import app.bravinix.handlers.CallbackRouter;
import audio.waveform.WaveModel;
import stubs.device.Device;

/** The multi-track editor: open and draw (job 28), play, stop and previous clip (29), save and exit (45). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MultiTrackEditorTest {
    private static final int SECOND = 44100;

    @After
    public void tearDown() throws Exception {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        Statics.reset();
    }

    private static File wav(int frames) throws Exception {
        return Wav.write(new File(System.getProperty("java.io.tmpdir"), UUID.randomUUID() + ".wav"), frames);
    }

    private static RMPrj project() {
        return EZAudioCutMTAPP.instance.editState.getProject();
    }

    /** Rapid edit of a 2 s file: the editor opens on a new project holding it. */
    private static Device open() throws Exception {
        return open(2 * SECOND);
    }

    private static Device open(int frames) throws Exception {
        Device device = new Device();
        device.run("start:class=.MainActivity,extra.Rapid_Edit_Audio_PATH=" + wav(frames).getPath());
        device.settleUntil(() -> device.current() instanceof BraviNixActivity && project() != null
                && project().getTrackAudioCount(0) > 0, 30000);
        assertTrue(String.valueOf(device.current()), device.current() instanceof BraviNixActivity);
        return device;
    }

    /** A tap on the time line at pos (project frames) moves the head there. */
    private static void tapTimeLine(BraviNixActivity editor, long pos) {
        MTTrackControl control = editor.trackControl;
        CallbackRouter router = (CallbackRouter) control.timeLineView.listener;
        float x = DensityUtils.dpToPx((pos - control.getPageBegin()) / control.secondsPerDip, editor);
        router.onCursorDragBegin(control.timeLineView, x);
        router.onCursorDragEnd(control.timeLineView, x);
    }

    /** Insert button, in-app library, first row: the stored 1.5 s file is placed on the active track. */
    private static void insertFromLibrary(Device device) throws Exception {
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        File stored = Wav.write(new File(app.storage.getAudioDir(), UUID.randomUUID() + ".wav"), 3 * SECOND / 2);
        assertTrue(new RMAudioListTool(app).saveFileToList(stored.getPath(), "second", "wav", 1500, OperationType.IMPORT));
        int before = project().getTrackAudioCount(0);
        device.step("click:insertID");
        device.step("click:localAudioID");
        ((LocalAudioLibActivity) device.current()).audioListView.getChildAt(0).findViewById(R.id.playBtnID).performClick();
        device.settleUntil(() -> device.current() instanceof BraviNixActivity && project().getTrackAudioCount(0) > before, 30000);
    }

    /** The first page's pixels: where the wave view puts a position, and where the head cursor stands. */
    private static float viewX(MTTrackControl control, long pos) {
        return control.trackWavView.dipToViewX(pos / control.secondsPerDip);
    }

    @Test
    public void openDrawsTheClipWithItsWaveformAtItsPlaceAndInsertLandsAtTheHead() throws Exception {
        Device device = open();
        BraviNixActivity editor = (BraviNixActivity) device.current();
        MTTrackControl control = editor.trackControl;
        RMAudioModel clip = project().getTrackAudio(0, 0);
        assertEquals(0, clip.beginPos);
        assertEquals(2 * SECOND, clip.endPos);
        // The clip box starts where the time line shows 00:00 and the head stands: the left edge.
        assertEquals(0, control.getPageBegin());
        assertEquals(0f, viewX(control, clip.beginPos), 1f);
        assertEquals(0f, ((CallbackRouter) control.timeLineView.listener).getHeadCursorX(), 1f);
        // The waveform the view draws holds the clip's peaks, not silence.
        WaveModel wave = EZAudioCutMTAPP.instance.editState.getExporter().buildClip(clip, control.secondsPerDip, true);
        int peak = 0;
        for (int i = 0; i < wave.sampleCount * 4; i++) peak = Math.max(peak, Math.abs(wave.buffer[i]));
        assertTrue("peak " + peak, peak > 10000);
        // A new track is neither muted nor soloed, and the effect panel waits for the filter button.
        assertFalse(control.panControl.findViewById(R.id.muteID).isSelected());
        assertFalse(control.masterPan.muteBtn.isSelected());
        assertEquals(View.GONE, control.filterSettingView.getVisibility());
        assertEquals("00:00.0", editor.topToolbar.vuTimeView.timeText.getText().toString());
        device.step("click:filterID");
        assertEquals(View.VISIBLE, control.filterSettingView.getVisibility());
        device.step("click:filterID");

        tapTimeLine(editor, 2 * SECOND);
        long head = project().getHeadCursorPos();
        assertEquals(2 * SECOND, head, SECOND / 100);
        insertFromLibrary(device);
        RMAudioModel second = project().getTrackAudio(0, 1);
        assertEquals(head, second.beginPos);
        assertEquals(head + 3 * SECOND / 2, second.endPos);
    }

    @Test
    public void playMovesTheHeadStopHoldsItAndBackJumpsToThePreviousClip() throws Exception {
        // 5 s of audio, so the play (about 1 s by the end of its step) and the wait for the meter
        // stay inside the mix on a loaded machine and the end of the mix never moves the head.
        Device device = open(5 * SECOND);
        BraviNixActivity editor = (BraviNixActivity) device.current();
        device.step("click:playID");
        assertEquals(2, editor.getMode());
        assertTrue(editor.topToolbar.playBtn.isSelected());
        long playing = project().getHeadCursorPos();
        assertTrue("head " + playing, playing > SECOND / 4 && playing < 2 * SECOND);
        assertNotEquals("00:00.0", editor.topToolbar.vuTimeView.timeText.getText().toString());
        // A meter tick that finds no new level shows 0, so the level is watched for a moment.
        device.settleUntil(() -> editor.topToolbar.vuTimeView.leftVU.level > 0f, 1000);
        assertTrue(editor.topToolbar.vuTimeView.leftVU.level > 0f);

        device.perform("click:stopID");
        long stopped = project().getHeadCursorPos();
        device.settle(500);
        assertEquals(1, editor.getMode());
        assertFalse(editor.topToolbar.playBtn.isSelected());
        assertTrue(stopped >= playing);
        assertEquals(stopped, project().getHeadCursorPos());
        assertEquals(0f, editor.topToolbar.vuTimeView.leftVU.level, 0f);

        // Back: the head goes to the start of the clip before it.
        device.step("click:backID");
        assertEquals(0, project().getHeadCursorPos());
        assertEquals("00:00.0", editor.topToolbar.vuTimeView.timeText.getText().toString());
    }

    @Test
    public void saveWritesTheProjectAndReopeningShowsTheSameClips() throws Exception {
        Device device = open();
        BraviNixActivity editor = (BraviNixActivity) device.current();
        tapTimeLine(editor, SECOND);
        insertFromLibrary(device);
        String dir = EZAudioCutMTAPP.instance.editState.getProjectDir();
        long[][] clips = {{project().getTrackAudio(0, 0).beginPos, project().getTrackAudio(0, 0).endPos},
                {project().getTrackAudio(0, 1).beginPos, project().getTrackAudio(0, 1).endPos}};

        device.perform("click:saveID");
        device.settleUntil(() -> device.current() instanceof MainActivity, 20000);
        assertTrue(String.valueOf(device.current()), device.current() instanceof MainActivity);
        assertFalse(EZAudioCutMTAPP.instance.editState.isOpen());

        Fragment host = ((MainActivity) device.current()).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        ClipListFragment list = (ClipListFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        device.settleUntil(() -> device.current() instanceof BraviNixActivity && project() != null, 20000);
        assertEquals(dir, EZAudioCutMTAPP.instance.editState.getProjectDir());
        assertEquals(2, project().getTrackAudioCount(0));
        for (int i = 0; i < 2; i++) {
            assertEquals(clips[i][0], project().getTrackAudio(0, i).beginPos);
            assertEquals(clips[i][1], project().getTrackAudio(0, i).endPos);
        }
    }

    /**
     * The page the time line and the tracks show follows the head: when a jump or playback takes the
     * head off the page, the page moves so the head stands in its middle, kept within the project.
     */
    @Test
    public void pageFollowsTheHeadWithinTheProject() throws Exception {
        Device device = open();
        BraviNixActivity editor = (BraviNixActivity) device.current();
        MTTrackControl control = editor.trackControl;
        assertTrue(project().addAudioToTrack(0, 3 * SECOND, project().getTrackAudio(0, 0).streams[0].filePath,
                EZAudioCutMTAPP.instance.editState.getProjectDir()) != 0);
        control.setPageRange(SECOND);
        control.setPageBegin(4 * SECOND);
        control.restoreScrollPosition();
        project().setHeadCursorPos(9 * SECOND / 2);

        device.step("click:backID");
        assertEquals(3 * SECOND, project().getHeadCursorPos());
        assertEquals(5 * SECOND / 2, control.getPageBegin());
        // The tracks scrolled with the time line: the head stands over its clip's start.
        assertEquals(((CallbackRouter) control.timeLineView.listener).getHeadCursorX(), viewX(control, 3 * SECOND), 2f);

        // Near the start the page stops at 0.
        device.step("click:backID");
        assertEquals(0, project().getHeadCursorPos());
        assertEquals(0, control.getPageBegin());

        // Playing past the page's end turns it.
        device.step("click:playID");
        device.settleUntil(() -> project().getHeadCursorPos() > 3 * SECOND / 2, 5000);
        device.perform("click:stopID");
        long head = project().getHeadCursorPos();
        assertTrue(control.getPageBegin() > 0);
        assertTrue(head >= control.getPageBegin() && head <= control.getPageBegin() + SECOND);
        assertEquals(((CallbackRouter) control.timeLineView.listener).getHeadCursorX(), viewX(control, head), 2f);
    }
}
