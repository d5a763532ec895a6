/*
 * Robolectric tests that drive the single-track clip editor through a scripted Device and check
 * the results in the shared project returned by prj(), the stub engine and the views. Each test
 * begins with openEditor, which starts MainActivity with a generated WAV, waits for the
 * multi-track editor to hold one clip, taps the track until that clip is active and then presses
 * Edit. The tests go on with click, tap and drag steps and settle calls that advance device time,
 * then read EZAudioCutMTAPP.instance.editState, which all steps share. tearDown clears dialogs and
 * statics so the next test starts fresh. ClipProcessTest reuses SECOND, openEditor,
 * selectFiveToTen and tap.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midatia.core.RMObjMarkerModel;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMVPModelInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.Statics;
import com.midatia.ezaudiocut_mt_android.Wav;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMSpeedSliderView;
import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage2View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import audio.waveform.WaveModel;
import dialogs.AppDialog;
import format.TimeFormat;
import stubs.device.Device;
import stubs.engine.EngineProject;

/** The single-track clip editor (jobs 43, 47-51), opened on a 12-second clip from the multi-track editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ClipSingleEditTest {
    /**
     * Frames per second of the test audio. Lengths, positions and selections in the project are
     * frame counts, so the 12-second clip is 12 * 44100 = 529200 frames.
     */
    static final long SECOND = 44100;

    @After
    public void tearDown() throws Exception {
        // Any dialog a test leaves shown is dismissed before the shared Statics are reset, so
        // ShadowDialog's latest dialog in the next test comes from that test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        Statics.reset();
    }

    private static RMPrj prj() {
        // The app-wide edit state's project cast to RMPrj. openEditor's wait loop checks it for
        // null before it uses it.
        return (RMPrj) EZAudioCutMTAPP.instance.editState.project;
    }

    /** Rapid edit of the WAV file, a tap on its clip in the multi-track editor, then Edit. */
    static Device openEditor() throws Exception {
        // The WAV always goes to the same temp path, so each call overwrites it. The assertions
        // here read its left channel as frame % 30000.
        return openEditor(Wav.write(new File(System.getProperty("java.io.tmpdir"), "st-src.wav"), (int) (12 * SECOND)));
    }

    public static Device openEditor(File wav) throws Exception {
        Device device = new Device();
        // The start step launches MainActivity with the Rapid_Edit_Audio_PATH extra set to the
        // WAV, which makes the app load it as a project.
        device.run("start:class=.MainActivity,extra.Rapid_Edit_Audio_PATH=" + wav.getPath());
        // Polls at most 30 times, 500 ms each (15 s of device time), until the multi-track editor
        // is current and track 0 holds exactly one clip. On a timeout the loop ends quietly and
        // the assertion below fails instead.
        for (int i = 0; i < 30 && !(device.current() instanceof BraviNixActivity && prj() != null && prj().getTrackAudioCount(0) == 1); i++) device.settle(500);
        View track = device.find("mtTrackID");
        // Taps 60 px down the track, first at x = 20 and then every eighth of the width, stopping
        // at the first tap that makes a clip editable. With a width of 800 it tries 20, 120, 220
        // and so on.
        for (int x = 20; x < track.getWidth() && !prj().canEditActive(); x += track.getWidth() / 8) {
            tap(track, x, 60);
            device.settle(400);
        }
        assertTrue("the clip is selected", prj().canEditActive());
        device.step("click:editID");
        device.settle(500);
        assertTrue(String.valueOf(device.current()), device.current() instanceof ClipSingleEditActivity);
        return device;
    }

    /**
     * Sends a single-finger tap in the view's own pixel coordinates: a down and an up at the same
     * point 50 ms apart, both sharing the down time t, which the event stream needs to pair them.
     */
    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void editOpensOnTheClipAndACutThereShortensItInTheProjectUntilUndo() throws Exception {
        Device device = openEditor();
        // STMode is 1 while the single-track editor holds the project, and 0 once it has closed.
        assertEquals(1, prj().getSTMode());
        assertEquals(12 * SECOND, prj().getPrjLen());
        // Each fast forward moves the head 5 s, so this run marks 5 s to 10 s and cutRange removes
        // it: 12 s - 5 s = 7 s.
        device.step("click:fastForwardID");
        device.step("click:startID");
        device.step("click:fastForwardID");
        device.step("click:endID");
        device.step("click:cutRangeID");
        assertEquals(7 * SECOND, prj().getPrjLen());
        // the editor draws the whole edit, selected (with its handles): 0-5 s, then the former 10-12 s
        WaveModel drawn = editor(device).trackControl.getShowTrackObj();
        assertTrue(drawn.active);
        // The drawn length is columns times frames per column, give or take two columns for
        // rounding.
        assertEquals(7 * SECOND, drawn.sampleCount * drawn.scale, 2 * drawn.scale);
        // 5.05 s into the edit is 10.05 s into the source. The frame is divided by scale to find
        // the column, and that is multiplied by 4 because, as the loop reads it, each column takes
        // four buffer entries.
        int at = (int) (5.05 * SECOND / drawn.scale) * 4, peak = 0;
        for (int i = at; i < at + 4; i++) peak = Math.max(peak, Math.abs(drawn.buffer[i]));
        // the ramp (frame % 30000) is near 23000 10.05 s into the source, near 12700 at 5.05 s
        assertTrue("peak " + peak, peak > 18000);
        device.step("click:closeID");
        assertTrue(String.valueOf(device.current()), device.current() instanceof BraviNixActivity);
        assertEquals(0, prj().getSTMode());
        assertEquals(7 * SECOND, prj().getPrjLen());
        // playing there moves the time: that editor has the recorder's callbacks back
        device.perform("click:playID");
        device.settle(1000);
        // A time label that has moved off zero shows that playback advanced after the project went
        // back to the multi-track editor.
        assertNotEquals("00:00.0", ((BraviNixActivity) device.current()).topToolbar.vuTimeView.timeText.getText().toString());
        device.step("click:stopID");
        // Undo in the multi-track editor reverts the cut made in the single-track editor, so the
        // two editors share one history.
        device.step("click:undoID");
        assertEquals(12 * SECOND, prj().getPrjLen());
    }
    /** Selection 5 s .. 10 s from the head (fast forward, selection start, fast forward, selection end). */
    static void selectFiveToTen(Device device) throws Exception {
        device.step("click:fastForwardID");
        device.step("click:startID");
        device.step("click:fastForwardID");
        device.step("click:endID");
    }

    /**
     * Counts the markers over the whole project on every clip of track 0. A null array from the
     * project counts as zero.
     */
    private static int markers() {
        int n = 0;
        for (int i = 0; i < prj().getTrackAudioCount(0); i++) {
            RMObjMarkerModel[] m = prj().getObjMarkerInfoWithRange(0, i, 0, prj().getPrjEnd());
            n += m == null ? 0 : m.length;
        }
        return n;
    }

    private static ClipSingleEditActivity editor(Device device) {
        return (ClipSingleEditActivity) device.current();
    }

    @Test
    public void movingTheHeadAndSelectingARangeUpdateTheTimeLabels() throws Exception {
        Device device = openEditor();
        TextView time = (TextView) device.find("timeTextID");
        String atStart = time.getText().toString();
        device.step("click:fastForwardID");
        // One fast forward from the head's start lands at exactly 5 s.
        assertEquals(5 * SECOND, prj().getHeadCursorPos());
        assertNotEquals(atStart, time.getText().toString());
        // With no start set, pressing End at 5 s selects from 0 to the head.
        device.step("click:endID");
        RMRange range = prj().getSelRange();
        assertEquals(0, range.selBegin);
        assertEquals(5 * SECOND, range.selEnd);
        device.step("click:fastRewindID");
        assertEquals(0, prj().getHeadCursorPos());
        assertEquals(atStart, time.getText().toString());
        // a tap on the track moves the head there and shows its time at once
        device.step("tap:stTrackViewID@" + 3 * SECOND / editor(device).trackControl.samplesPerPixel + ",40");
        long head = prj().getHeadCursorPos();
        assertEquals(3 * SECOND, head, SECOND / 10);
        // The label shows milliseconds as frames / 44.1. For example, 132300 frames gives 3000 ms.
        assertEquals(TimeFormat.formatMillis((long) (head / 44.1)), time.getText().toString());
    }

    @Test
    public void playMovesTheHeadAndTimeAndStopHoldsThem() throws Exception {
        Device device = openEditor();
        TextView time = (TextView) device.find("timeTextID");
        device.perform("click:playID");
        device.settle(1500);
        // getPlayState is 2 while playing and 1 after stop. After 1.5 s of device time the head
        // must be between 1 s and 2 s.
        assertEquals(2, editor(device).getPlayState());
        long playing = prj().getHeadCursorPos();
        assertTrue("head while playing: " + playing, playing > SECOND && playing < 2 * SECOND);
        assertNotEquals("00:00.0", time.getText().toString());
        device.step("click:stopID");
        assertEquals(1, editor(device).getPlayState());
        long head = prj().getHeadCursorPos();
        String shown = time.getText().toString();
        // the label shows where the head stands
        assertEquals(TimeFormat.formatMillis((long) (head / 44.1)), shown);
        // Another 500 ms of device time must leave the head and its label unchanged, which shows
        // that stop really halts them.
        device.settle(500);
        assertEquals(head, prj().getHeadCursorPos());
        assertEquals(shown, time.getText().toString());
    }

    @Test
    public void editsChangeTheClipAndUndoRedoRestoreIt() throws Exception {
        Device device = openEditor();
        selectFiveToTen(device);
        device.step("click:copyID");
        // cutID keeps only the selection (12 s to 5 s), unlike cutRangeID, which removes it. Paste
        // then inserts the 5 s copied before, so 5 s becomes 10 s.
        device.step("click:cutID");
        assertEquals(5 * SECOND, prj().getPrjLen());
        device.step("click:undoID");
        assertEquals(12 * SECOND, prj().getPrjLen());
        device.step("click:redoID");
        assertEquals(5 * SECOND, prj().getPrjLen());
        device.step("click:pasteID");
        assertEquals(10 * SECOND, prj().getPrjLen());
        int before = markers();
        // The marker button adds exactly one marker to the count taken over all clips.
        device.step("click:makerID");
        assertEquals(before + 1, markers());
    }

    @Test
    public void toolbarFollowsTheSelectionClipboardAndHistory() throws Exception {
        Device device = openEditor();
        STToolBar bar = editor(device).toolBar;
        // With nothing selected, nothing copied and no history, all seven buttons start disabled.
        assertFalse(bar.cutRangeButton.isEnabled() || bar.cutButton.isEnabled() || bar.copyButton.isEnabled());
        assertFalse(bar.pasteButton.isEnabled() || bar.undoButton.isEnabled() || bar.redoButton.isEnabled() || bar.exportButton.isEnabled());
        selectFiveToTen(device);
        assertTrue(bar.cutRangeButton.isEnabled() && bar.cutButton.isEnabled());
        assertTrue(bar.copyButton.isEnabled() && bar.exportButton.isEnabled());
        device.step("click:copyID");
        assertTrue(bar.pasteButton.isEnabled());
        device.step("click:cutRangeID");
        assertTrue(bar.undoButton.isEnabled());
        // After cutRange the selection is gone, which disables cutRange again. A fresh edit also
        // leaves nothing to redo.
        assertFalse(bar.redoButton.isEnabled() || bar.cutRangeButton.isEnabled());
    }
    /** Drags a slider from its middle to near its right end. */
    static void drag(View view) {
        // Three events at the vertical centre: down at half the width, a move to 90% after 50 ms,
        // and up there after 100 ms.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, view.getWidth() * 0.9f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, view.getWidth() * 0.9f, y, 0));
    }

    @Test
    public void filterVolumeIsKeptAndRefreshesThePlayingStreamAndTheDelayPanelSpansTheScreen() throws Exception {
        Device device = openEditor();
        device.step("click:playID");
        device.step("click:filterID");
        EngineProject engine = EngineProject.get(prj().prjHandle);
        // The refresh count is read before the drag, so a rise proves the volume change reached
        // the engine while it was playing.
        int refreshes = engine.trackEffectRefreshes;
        drag(device.find("volSliderID"));
        device.settle(200);
        RMVolPanInfo info = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
        assertTrue("volume " + info.getOutputVolume(0), info.getOutputVolume(0) > 0f);
        assertTrue(engine.trackEffectRefreshes > refreshes);
        device.step("click:delayID");
        // The delay dialog's window must be wider than 90% of the display's width in pixels.
        assertTrue("spans the screen", ShadowDialog.getLatestDialog().getWindow().getDecorView().getWidth() > 0.9 * device.current().getResources().getDisplayMetrics().widthPixels);
    }

    /** Cuts 5-10 s out, raises the volume and taps Close, which asks whether to apply the settings. */
    private static Device cutWithVolumeSetThenClose() throws Exception {
        Device device = openEditor();
        selectFiveToTen(device);
        device.step("click:cutRangeID");
        device.step("click:filterID");
        drag(device.find("volSliderID"));
        // Back closes the filter dialog so that Close reaches the editor's toolbar and raises the
        // question about applying the settings.
        device.step("back");
        device.step("click:closeID");
        return device;
    }

    @Test
    public void closingWithVolumeSetAsksThenReturnsWithTheEditedClip() throws Exception {
        Device device = cutWithVolumeSetThenClose();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppDialog);
        // The negative answer cancels the close: the editor stays open in single-track mode.
        device.step("dialog:negative");
        assertTrue(device.current() instanceof ClipSingleEditActivity);
        assertEquals(1, prj().getSTMode());
        // Converts dB to linear gain. For example, 6 dB gives 10^(6/20), about 1.995.
        double gain = Math.pow(10, EZAudioCutMTAPP.instance.editState.getVolPanInfo().getOutputVolume(0) / 20);
        device.step("click:closeID");
        device.step("dialog:positive");
        device.settleUntil(() -> device.current() instanceof BraviNixActivity, 20000);
        device.settle(500);
        assertEquals(0, prj().getSTMode());
        assertEquals(7 * SECOND, prj().getPrjLen());
        // the clip is the exported file, at the volume set (the test WAV's left channel is frame % 30000)
        EngineProject.Clip clip = EngineProject.get(prj().prjHandle).tracks.get(0).get(0);
        assertTrue(clip.src, new File(clip.src).getName().startsWith("Export_"));
        try (RandomAccessFile raf = new RandomAccessFile(clip.src, "r")) {
            // Frame 20000 lies before the cut, so its source value is 20000 % 30000 = 20000,
            // scaled by the gain and clipped at 32767, within 1. Short.reverseBytes is needed
            // because RandomAccessFile reads big-endian while WAV data is little-endian.
            raf.seek(EngineProject.Wav.read(new File(clip.src)).dataOffset + 20000 * 4);
            assertEquals(Math.min(32767, Math.round(20000 * gain)), Short.reverseBytes(raf.readShort()), 1);
        }
        assertTrue(device.current().findViewById(R.id.undoID).isEnabled());
    }

    @Test
    public void closingWithTheRevokeTickPutsThePlainEditBack() throws Exception {
        Device device = cutWithVolumeSetThenClose();
        // The revoke tick is clicked by its label text. Confirming then keeps the 7 s cut but not
        // the filter, so the clip's source is not an Export_ file.
        device.step("click:" + device.current().getString(R.string.revoke_filter));
        device.step("dialog:positive");
        device.settle(500);
        assertTrue(String.valueOf(device.current()), device.current() instanceof BraviNixActivity);
        assertEquals(7 * SECOND, prj().getPrjLen());
        String src = EngineProject.get(prj().prjHandle).tracks.get(0).get(0).src;
        assertFalse(src, new File(src).getName().startsWith("Export_"));
    }

    @Test
    public void page2KeepsTheSpeedAndFindsTheClipsBeat() throws Exception {
        // The beats file has a burst every half second, that is 120 a minute, which the BPM page
        // must find.
        Device device = openEditor(Wav.beats(new File(System.getProperty("java.io.tmpdir"), "st-beats.wav"), (int) (12 * SECOND), (int) (SECOND / 2)));
        device.step("click:playID");
        device.step("click:filterID");
        EngineProject engine = EngineProject.get(prj().prjHandle);
        int refreshes = engine.globalEffectRefreshes;
        // The 1.5x button sets the rate, and it must reach the engine as a global effect refresh
        // while playing.
        device.step("click:btn_1_5ID");
        device.settle(200);
        assertEquals(1.5f, EZAudioCutMTAPP.instance.editState.getVolPanInfo().getRate(), 0.001f);
        assertTrue(engine.globalEffectRefreshes > refreshes);
        device.step("click:stopID");
        device.step("click:bpmTempoID");
        STFilterDialogPage2View page = (STFilterDialogPage2View) device.find("bpmTempoID").getParent().getParent().getParent();
        // BPM detection finishes some time after the page opens, so the test waits until srcBPM is
        // set.
        device.settleUntil(() -> page.srcBPM != 0, 10000);
        // 120 beats a minute found in the clip, and at 1.5 times the speed 180
        assertEquals("(120) -> (180)", page.tempoSrcTitle.getText().toString());
        device.step("back");
        device.step("click:filterID");
        assertEquals(1.5f, ((RMSpeedSliderView) device.find("speedSliderID")).speed, 0.001f);
        device.step("click:" + device.current().getString(R.string.keep_pitch_with_speed));
        assertTrue(EZAudioCutMTAPP.instance.editState.getVolPanInfo().isNaturePitch());
        // the close's Export and replace renders the clip at that speed: 12 s / 1.5
        device.step("back");
        device.step("click:closeID");
        device.step("dialog:positive");
        device.settleUntil(() -> device.current() instanceof BraviNixActivity, 20000);
        // Export and replace renders the clip at rate 1.5: 12 s / 1.5 = 8 s.
        assertEquals(8 * SECOND, prj().getPrjLen());
        // and its beats come 1.5 times as often: the source's burst at 1 s starts the export's frame 29400
        EngineProject.Clip clip = EngineProject.get(prj().prjHandle).tracks.get(0).get(0);
        try (RandomAccessFile raf = new RandomAccessFile(clip.src, "r")) {
            // The source's burst at 1 s (frame 44100) is at 44100 / 1.5 = 29400 in the export.
            raf.seek(EngineProject.Wav.read(new File(clip.src)).dataOffset + 29400 * 4);
            assertEquals(20000, Short.reverseBytes(raf.readShort()));
        }
    }

    @Test
    public void anEditLeftOpenByAKillOpensAgainInThisEditor() throws Exception {
        Device device = openEditor();
        selectFiveToTen(device);
        device.step("click:cutRangeID");
        // storeProject writes the edit in progress to the project folder. The copy taken next is
        // what a killed process would leave behind.
        editor(device).storeProject(prj());
        // what a kill now leaves in the project folder
        File dir = new File(EZAudioCutMTAPP.instance.editState.getProjectDir());
        File left = Files.createTempDirectory("killed").toFile();
        for (File f : dir.listFiles()) Files.copy(f.toPath(), new File(left, f.getName()).toPath());
        // Close and back leave both editors normally. The folder is then emptied and refilled from
        // the snapshot, so reopening sees the state from before the close.
        device.step("click:closeID");
        device.step("back");
        for (File f : dir.listFiles()) f.delete();
        for (File f : left.listFiles()) Files.copy(f.toPath(), new File(dir, f.getName()).toPath());

        ViewGroup list = device.current().findViewById(R.id.recycle_view);
        // The first row of the project list reopens that project. It must come back in
        // single-track mode with the 7 s cut.
        list.getChildAt(0).performClick();
        device.settleUntil(() -> device.current() instanceof ClipSingleEditActivity, 10000);
        assertEquals(1, prj().getSTMode());
        assertEquals(7 * SECOND, prj().getPrjLen());
        device.step("click:closeID");
        assertTrue(String.valueOf(device.current()), device.current() instanceof BraviNixActivity);
        assertEquals(7 * SECOND, prj().getPrjLen());
    }

    @Test
    public void gainFadeAndVolumePointDragsChangeTheEnvelopeOfTheClipDrawnFromTheLeftEdge() throws Exception {
        Device device = openEditor();
        STTrackControl control = editor(device).trackControl;
        // A content offset of 0 means frame 0 is at the left edge, so x in dip is frames /
        // samplesPerPixel.
        assertEquals(0, control.trackWavView.getContentOffsetXDip(), 0.01);
        float perDip = control.samplesPerPixel;
        // The track height is turned into dip because the drag and tap steps take dip coordinates.
        float height = control.trackView.getHeight() / editor(device).getResources().getDisplayMetrics().density;
        float middle = 6 * SECOND / perDip;
        // A vertical drag from half height to a quarter of the height at 6 s lifts the whole gain
        // line.
        device.step("drag:stTrackViewID@" + middle + "," + height / 2 + ">" + middle + "," + height / 4);
        // a quarter of the track up is half the full gain range (400): the volume line goes from 100 to 300
        for (RMVPModelInfo point : prj().getAudioVPModel(0, 0)) assertEquals(300, point.sVolume, 3);
        // a tap on that line (at 0.9 - 0.75 * 0.8 of the height) adds a point there, which a drag then lowers
        float quarter = 3 * SECOND / perDip;
        device.step("tap:stTrackViewID@" + quarter + "," + height * 0.3f);
        // The new point is the third and lies between the two end points, so index 1 is the one
        // that the drag lowers.
        assertEquals(3, prj().getVPCount(0, 0));
        device.step("drag:stTrackViewID@" + quarter + "," + height * 0.3f + ">" + (quarter + 5) + "," + height * 0.5f);
        int lowered = prj().getAudioVPModel(0, 0)[1].sVolume;
        // Dragging the point down to half height should leave it between 150 and 250.
        assertTrue("volume point at " + lowered, lowered > 150 && lowered < 250);
        float end = 12 * SECOND / perDip;
        // A drag 10 dip from the top, starting 10 dip before the clip's end and moving 40 dip
        // left, sets the fade-out. Its length is 40 * perDip frames, within 3 dip.
        device.step("drag:stTrackViewID@" + (end - 10) + ",10>" + (end - 50) + ",10");
        assertEquals(40 * perDip, prj().getTrackAudio(0, 0).fadeOutLen, 3 * perDip);
        device.step("click:undoID");
        // Undo takes back the fade-out drag and restores a length of 0.
        assertEquals(0, prj().getTrackAudio(0, 0).fadeOutLen);
    }
}
