package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.midatia.core.RMObjMarkerModel;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.Statics;
import com.midatia.ezaudiocut_mt_android.Wav;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import dialogs.AppDialog;
import stubs.device.Device;
import stubs.engine.EngineProject;

/** The single-track clip editor (jobs 43, 47-51), opened on a 12-second clip from the multi-track editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ClipSingleEditTest {
    static final long SECOND = 44100;

    @After
    public void tearDown() throws Exception {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        Statics.reset();
    }

    private static RMPrj prj() {
        return (RMPrj) EZAudioCutMTAPP.instance.editState.project;
    }

    /** Rapid edit of the WAV file, a tap on its clip in the multi-track editor, then Edit. */
    static Device openEditor() throws Exception {
        return openEditor(Wav.write(new File(System.getProperty("java.io.tmpdir"), "st-src.wav"), (int) (12 * SECOND)));
    }

    public static Device openEditor(File wav) throws Exception {
        Device device = new Device();
        device.run("start:class=.MainActivity,extra.Rapid_Edit_Audio_PATH=" + wav.getPath());
        for (int i = 0; i < 30 && !(device.current() instanceof BraviNixActivity && prj() != null && prj().getTrackAudioCount(0) == 1); i++) device.settle(500);
        View track = device.find("mtTrackID");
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

    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void editOpensOnTheClipAndACutThereShortensItInTheProjectUntilUndo() throws Exception {
        Device device = openEditor();
        assertEquals(1, prj().getSTMode());
        assertEquals(12 * SECOND, prj().getPrjLen());
        device.step("click:fastForwardID");
        device.step("click:startID");
        device.step("click:fastForwardID");
        device.step("click:endID");
        device.step("click:cutRangeID");
        assertEquals(7 * SECOND, prj().getPrjLen());
        device.step("click:closeID");
        assertTrue(String.valueOf(device.current()), device.current() instanceof BraviNixActivity);
        assertEquals(0, prj().getSTMode());
        assertEquals(7 * SECOND, prj().getPrjLen());
        device.step("click:undoID");
        assertEquals(12 * SECOND, prj().getPrjLen());
    }
    /** Selection 5 s .. 10 s from the head (fast forward, selection start, fast forward, selection end). */
    private static void selectFiveToTen(Device device) throws Exception {
        device.step("click:fastForwardID");
        device.step("click:startID");
        device.step("click:fastForwardID");
        device.step("click:endID");
    }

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
        assertEquals(5 * SECOND, prj().getHeadCursorPos());
        assertNotEquals(atStart, time.getText().toString());
        device.step("click:endID");
        RMRange range = prj().getSelRange();
        assertEquals(0, range.selBegin);
        assertEquals(5 * SECOND, range.selEnd);
        device.step("click:fastRewindID");
        assertEquals(0, prj().getHeadCursorPos());
        assertEquals(atStart, time.getText().toString());
    }

    @Test
    public void playMovesTheHeadAndStopHoldsIt() throws Exception {
        Device device = openEditor();
        selectFiveToTen(device);
        device.step("click:fastRewindID");
        device.step("click:playID");
        assertEquals(2, editor(device).getPlayState());
        device.settle(1000);
        device.step("click:stopID");
        assertEquals(1, editor(device).getPlayState());
        long head = prj().getHeadCursorPos();
        assertTrue("head moved: " + head, head > 0);
        device.settle(500);
        assertEquals(head, prj().getHeadCursorPos());
    }

    @Test
    public void editsChangeTheClipAndUndoRedoRestoreIt() throws Exception {
        Device device = openEditor();
        selectFiveToTen(device);
        device.step("click:copyID");
        device.step("click:cutID");
        assertEquals(5 * SECOND, prj().getPrjLen());
        device.step("click:undoID");
        assertEquals(12 * SECOND, prj().getPrjLen());
        device.step("click:redoID");
        assertEquals(5 * SECOND, prj().getPrjLen());
        device.step("click:pasteID");
        assertEquals(10 * SECOND, prj().getPrjLen());
        int before = markers();
        device.step("click:makerID");
        assertEquals(before + 1, markers());
    }

    @Test
    public void toolbarFollowsTheSelectionClipboardAndHistory() throws Exception {
        Device device = openEditor();
        STToolBar bar = editor(device).toolBar;
        assertFalse(bar.cutRangeButton.isEnabled() || bar.cutButton.isEnabled() || bar.copyButton.isEnabled());
        assertFalse(bar.pasteButton.isEnabled() || bar.undoButton.isEnabled() || bar.redoButton.isEnabled() || bar.exportButton.isEnabled());
        selectFiveToTen(device);
        assertTrue(bar.cutRangeButton.isEnabled() && bar.cutButton.isEnabled());
        assertTrue(bar.copyButton.isEnabled() && bar.exportButton.isEnabled());
        device.step("click:copyID");
        assertTrue(bar.pasteButton.isEnabled());
        device.step("click:cutRangeID");
        assertTrue(bar.undoButton.isEnabled());
        assertFalse(bar.redoButton.isEnabled() || bar.cutRangeButton.isEnabled());
    }
    /** Drags a slider from its middle to near its right end. */
    static void drag(View view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, view.getWidth() * 0.9f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, view.getWidth() * 0.9f, y, 0));
    }

    @Test
    public void filterVolumeIsKeptAndRefreshesThePlayingStream() throws Exception {
        Device device = openEditor();
        device.step("click:playID");
        device.step("click:filterID");
        EngineProject engine = EngineProject.get(prj().prjHandle);
        int refreshes = engine.trackEffectRefreshes;
        drag(device.find("volSliderID"));
        device.settle(200);
        RMVolPanInfo info = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
        assertTrue("volume " + info.getOutputVolume(0), info.getOutputVolume(0) > 0f);
        assertTrue(engine.trackEffectRefreshes > refreshes);
    }

    @Test
    public void closingWithVolumeSetAsksThenReturnsWithTheEditedClip() throws Exception {
        Device device = openEditor();
        selectFiveToTen(device);
        device.step("click:cutRangeID");
        device.step("click:filterID");
        drag(device.find("volSliderID"));
        device.step("back");
        device.step("click:closeID");
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppDialog);
        device.step("dialog:negative");
        assertTrue(device.current() instanceof ClipSingleEditActivity);
        assertEquals(1, prj().getSTMode());
        device.step("click:closeID");
        device.step("dialog:positive");
        device.settle(500);
        assertTrue(String.valueOf(device.current()), device.current() instanceof BraviNixActivity);
        assertEquals(0, prj().getSTMode());
        assertEquals(7 * SECOND, prj().getPrjLen());
    }
}
