/*
 * Robolectric tests of clip editing in the multi-track editor, driven through Device steps (taps,
 * drags, button clicks, popup menu items) and checked against the project model and the mixed PCM
 * stream. editor() builds the scene each test starts from: it writes two WAVs, opens the editor
 * via a rapid-edit launch, waits until the project holds one clip, then adds the second clip
 * straight into the project and refreshes the views. Positions in the model are sample frames, and
 * at(), right() and up() turn a frame position and a fraction of track height into the "x,y" dp
 * strings that Device steps take, allowing for the track view's scroll offset. mixAt() seeks the
 * shared stream manager and decodes one stereo frame, so edits can be checked by what they do to
 * the sound. Every test must call editor() first, since it sets the device field.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.midatia.core.RMAudioModel;
import com.midatia.core.RMPrj;
import com.midatia.core.RMVPModelInfo;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.Statics;
import com.midatia.ezaudiocut_mt_android.Wav;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import audio.waveform.WaveModel;
import stubs.device.Device;

/**
 * Clip edits in the multi-track editor (jobs 32-38) on a project of two clips made from WAV files: A (3 s at 0 s) and
 * B (2 s at 4 s) on track 0, driven by the toolbar buttons, taps and drags on the tracks and the clip popup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipEditTest {
    /**
     * Frames per second at 44100 Hz; clip positions are in frames, so 4 * SECOND is 176400 frames,
     * 4 s.
     */
    private static final long SECOND = 44100;
    /**
     * Set only by editor(); helpers that use it fail if a test skips that call.
     */
    private Device device;

    @After
    public void tearDown() throws Exception {
        // Dialogs or popups still showing are dismissed so they do not carry into the next test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        Statics.reset();
    }

    /** Rapid edit of A opens the editor on a new project; B is inserted on the same track at 4 s. */
    private void editor() throws Exception {
        // 3 * 44100 frames makes A 3 s long; B below is 2 s.
        File a = Wav.write(new File(System.getProperty("java.io.tmpdir"), "clip-a.wav"), 3 * 44100);
        File b = Wav.write(new File(System.getProperty("java.io.tmpdir"), "clip-b.wav"), 2 * 44100);
        device = new Device();
        device.run("start:class=.MainActivity,extra.Rapid_Edit_Audio_PATH=" + a.getPath());
        // Polls for up to 30 settles of 500 until the editor is in front with its one clip loaded,
        // since opening it takes several steps.
        for (int i = 0; i < 30 && !(device.current() instanceof BraviNixActivity && clips() == 1); i++) device.settle(500);
        // The message is the current activity, so a failure shows which screen was reached
        // instead.
        assertTrue(String.valueOf(device.current()), device.current() instanceof BraviNixActivity && clips() == 1);
        // B is placed at 4 s, leaving a 1 s gap after A ends at 3 s; the gap is what the snap and
        // overlap tests rely on.
        prj().addAudioToTrack(0, 4 * SECOND, b.getPath(), EZAudioCutMTAPP.instance.editState.getProjectDir());
        // The views are refreshed so B can be seen and tapped before the first step.
        editorScreen().refreshViews();
        device.settle(500);
    }

    private static RMPrj prj() {
        return EZAudioCutMTAPP.instance.editState.getProject();
    }

    private BraviNixActivity editorScreen() {
        return (BraviNixActivity) device.current();
    }

    private static int clips() {
        // Gives -1 while no project is open, so editor()'s wait can tell "not open yet" from an
        // empty track.
        return EZAudioCutMTAPP.instance.editState.isOpen() ? prj().getTrackAudioCount(0) : -1;
    }

    private static RMAudioModel clip(int index) {
        return prj().getTrackAudio(0, index);
    }

    /** The point (dp in the track view) of timeline position pos, a fraction of track 0's height down. */
    private String at(long pos, float down) {
        MTTrackControl control = editorScreen().trackControl;
        // Dividing frames by secondsPerDip gives dp from the timeline start, so here it acts as
        // frames per dp; subtracting the horizontal scroll offset makes the point relative to the
        // visible view.
        float x = pos / control.secondsPerDip - (float) control.trackWavView.getContentOffsetXDip();
        // The same for y: a fraction of track 0's dp height minus the vertical scroll, so 0.3 is
        // in the clip body and 0.93 near its bottom edge.
        float y = down * control.trackDipHeight - (float) control.trackWavView.getContentOffsetYDip();
        return x + "," + y;
    }

    private String right(String point, float dp) {
        String[] xy = point.split(",");
        // Keeps y and shifts x by dp; a negative dp moves the point left.
        return (Float.parseFloat(xy[0]) + dp) + "," + xy[1];
    }

    private String up(String point, float dp) {
        String[] xy = point.split(",");
        // Screen y grows downward, so moving up subtracts.
        return xy[0] + "," + (Float.parseFloat(xy[1]) - dp);
    }

    private void tap(long pos) throws Exception {
        // 0.3 of the track height hits the clip body, away from the trim, fade and gain handles.
        device.step("tap:mtTrackID@" + at(pos, 0.3f));
    }

    private boolean enabled(String button) {
        return device.find(button).isEnabled();
    }

    /** Frame frame of the mix as {left, right}. */
    private static int[] mixAt(long frame) {
        RMStreamManager stream = BraviNixActivity.getStreamManager();
        // Seeks the mix to the frame before reading, so each call is independent of earlier reads.
        stream.resetStream(frame);
        byte[] pcm = new byte[4];
        stream.readStream(pcm, 0, 4);
        // Four bytes are one little-endian 16-bit stereo frame; the low byte is masked to stop
        // sign extension and the short cast keeps the sign, so bytes 0x10, 0xFF give 0xFF10, which
        // is -240.
        return new int[]{(short) ((pcm[0] & 0xff) | (pcm[1] << 8)), (short) ((pcm[2] & 0xff) | (pcm[3] << 8))};
    }

    @Test
    public void tapSelectsAClipAndDeleteCutCopyPasteChangeTheClips() throws Exception {
        editor();
        assertFalse(enabled("delID"));
        // A tap at 1 s lands inside A (0 to 3 s) and selects only A.
        tap(SECOND);
        assertTrue(prj().isTrackObjActive(0, 0));
        assertFalse(prj().isTrackObjActive(0, 1));
        assertTrue(enabled("delID") && enabled("cutID") && enabled("copyID"));
        assertFalse(enabled("pasteID"));

        device.step("click:copyID");
        assertEquals("Copied to the clipboard", ShadowToast.getTextOfLatestToast());
        assertTrue(enabled("pasteID"));
        // A 3 s copy pasted at 7 s fills 7 s to 10 s, is added as index 2 and is selected.
        prj().setHeadCursorPos(7 * SECOND);
        device.step("click:pasteID");
        assertEquals(3, clips());
        assertEquals(7 * SECOND, clip(2).beginPos);
        assertEquals(10 * SECOND, clip(2).endPos);
        assertTrue(prj().isTrackObjActive(0, 2));

        // Cut removes the selected pasted clip and keeps it on the clipboard.
        device.step("click:cutID");
        assertEquals(2, clips());
        // A tap at 4.5 s selects B (4 s to 6 s), which Delete then removes, leaving only A at 0.
        tap(4 * SECOND + SECOND / 2);
        device.step("click:delID");
        assertEquals(1, clips());
        assertEquals(0, clip(0).beginPos);
        // the clipboard still holds A, cut from 7 s
        prj().setHeadCursorPos(5 * SECOND);
        device.step("click:pasteID");
        // Pasting the cut copy at 5 s puts it after A, as index 1.
        assertEquals(5 * SECOND, clip(1).beginPos);
    }

    @Test
    public void pasteErrorCodesBecomeToasts() throws Exception {
        editor();
        // with nothing copied Paste is disabled, so it takes no tap
        assertFalse(enabled("pasteID"));
        tap(SECOND);
        device.step("click:copyID");
        // at 2 s the copy of A would lie over A and B
        prj().setHeadCursorPos(2 * SECOND);
        device.step("click:pasteID");
        assertEquals("Paste overlaps a clip", ShadowToast.getTextOfLatestToast());
        assertEquals(2, clips());
    }

    @Test
    public void splitAtTheHeadGivesTwoClipsMeetingThereAndMergeJoinsThem() throws Exception {
        editor();
        // The mix at 2 s is taken before the split so it can be compared afterwards; splitting
        // must not change the sound.
        int[] before = mixAt(2 * SECOND);
        tap(SECOND);
        // With the head where the editor left it, Split stays disabled; once the head is at 1 s,
        // inside the selected clip, and the views are refreshed, it is enabled.
        assertFalse(enabled("splitID"));
        prj().setHeadCursorPos(SECOND);
        editorScreen().refreshViews();
        assertTrue(enabled("splitID"));
        device.step("click:splitID");
        assertEquals(3, clips());
        assertEquals(SECOND, clip(0).endPos);
        assertEquals(SECOND, clip(1).beginPos);
        // The second piece skips its source's first second through lTrimLen, so its audio still
        // lines up with the timeline.
        assertEquals(SECOND, clip(1).lTrimLen);
        assertArrayEquals(before, mixAt(2 * SECOND));
        // the piece from 1 s is drawn from its own audio: A's ramp holds 14100 at 1 s, 0 at its start
        WaveModel piece = EZAudioCutMTAPP.instance.editState.getExporter().buildClip(clip(1), editorScreen().trackControl.secondsPerDip, true);
        assertEquals(14100, piece.buffer[0]);

        tap(SECOND / 2);
        // Multi-select is turned on after the first piece is selected, so the tap at 2 s adds the
        // second piece instead of replacing the selection.
        device.step("click:mutilSelectID");
        tap(2 * SECOND);
        assertTrue(enabled("mergeID"));
        device.step("click:mergeID");
        assertEquals(2, clips());
        assertEquals(0, clip(0).beginPos);
        assertEquals(3 * SECOND, clip(0).endPos);
        // Merging rebuilds a single 0 to 3 s clip and records the old split at 1 s as a cut point.
        assertArrayEquals(new long[]{SECOND}, prj().getCutPoints(0, 0));
        assertArrayEquals(before, mixAt(2 * SECOND));
    }

    @Test
    public void undoAndRedoStepBackAndForthAndTheButtonsFollow() throws Exception {
        editor();
        // A fresh project has nothing to undo or redo.
        assertFalse(enabled("undoID") || enabled("redoID"));
        tap(SECOND);
        device.step("click:delID");
        tap(4 * SECOND + SECOND / 2);
        device.step("click:delID");
        assertEquals(0, clips());
        assertTrue(enabled("undoID"));
        assertFalse(enabled("redoID"));

        device.step("click:undoID");
        assertEquals("Undone: 2", ShadowToast.getTextOfLatestToast());
        assertEquals(1, clips());
        // The first undo brings back B, the last clip deleted, as the only clip, at 4 s.
        assertEquals(4 * SECOND, clip(0).beginPos);
        device.step("click:undoID");
        assertEquals(2, clips());
        // After both deletes are undone, Undo is disabled and Redo is enabled.
        assertFalse(enabled("undoID"));
        assertTrue(enabled("redoID"));

        device.step("click:redoID");
        assertEquals("Redone: 2", ShadowToast.getTextOfLatestToast());
        assertEquals(1, clips());
        // After one redo there are steps left on both sides, so both buttons are enabled.
        assertTrue(enabled("undoID") && enabled("redoID"));
    }

    @Test
    public void markerIsAddedAtTheHeadDrawnAndDeletedFromItsPopup() throws Exception {
        editor();
        tap(SECOND);
        prj().setHeadCursorPos(SECOND / 2);
        // Each click adds a marker at the head: one at 0.5 s and one at 2 s, both inside A.
        device.step("click:makerID");
        prj().setHeadCursorPos(2 * SECOND);
        device.step("click:makerID");
        ArrayList markers = new ArrayList();
        MTTrackControl control = editorScreen().trackControl;
        assertEquals(2, control.collectMarkers(markers, 0, 0));
        // A marker's showDipX is its frame position divided by secondsPerDip, the same mapping
        // at() uses.
        assertEquals(2 * SECOND / control.secondsPerDip, ((com.midatia.core.RMAudioClipMarkerInfo) markers.get(1)).showDipX, 0.01);

        // the marker tapped and chosen goes, the other stays
        device.step("tap:mtTrackID@" + right(at(2 * SECOND, 0.55f), 4));
        device.step("click:Delete Marker 2");
        markers.clear();
        assertEquals(1, control.collectMarkers(markers, 0, 0));
        assertEquals(SECOND / 2 / control.secondsPerDip, ((com.midatia.core.RMAudioClipMarkerInfo) markers.get(0)).showDipX, 0.01);
    }

    @Test
    public void multiSelectsSeveralClips() throws Exception {
        editor();
        device.step("click:mutilSelectID");
        assertEquals("Multi-select on", ShadowToast.getTextOfLatestToast());
        assertTrue(device.find("mutilSelectID").isSelected());
        tap(SECOND);
        tap(4 * SECOND + SECOND / 2);
        assertTrue(prj().isTrackObjActive(0, 0) && prj().isTrackObjActive(0, 1));
        device.step("click:delID");
        assertEquals(0, clips());
    }

    @Test
    public void dragsMoveTrimFadeAndGainAClipAndItsVolumePoints() throws Exception {
        editor();
        // Snapping is turned off so drags land where the finger stops, and line adjusting is
        // turned on for the volume edits; commit writes the settings before the next step.
        SettingsHolder.instance.preferences.edit().putBoolean("EnableSnapAudioEdge", false).putBoolean("EnableMTVPLineAdjust", true).commit();
        float perDip = editorScreen().trackControl.secondsPerDip;
        tap(4 * SECOND + SECOND / 2);
        // body: B moves right by 30 dp, and the mix follows
        device.step("drag:mtTrackID@" + at(4 * SECOND + SECOND / 2, 0.3f) + ">" + right(at(4 * SECOND + SECOND / 2, 0.3f), 30));
        long begin = clip(1).beginPos;
        // The allowed error is 2 dp worth of frames, for rounding along the drag.
        assertEquals(4 * SECOND + 30 * perDip, begin, 2 * perDip);
        // 10 frames after 4 s lies in the gap after A now that B starts later, so the mix there is
        // silent.
        assertEquals(0, mixAt(4 * SECOND + 10)[0]);
        // left trim square (bottom left corner): 20 dp of B's start is cut off
        device.step("drag:mtTrackID@" + right(at(begin, 0.93f), 3) + ">" + right(at(begin, 0.93f), 23));
        long trimmed = clip(1).lTrimLen;
        assertEquals(20 * perDip, trimmed, 2 * perDip);
        // Trimming moves beginPos by the trimmed length, so the audio that remains stays at the
        // same place on the timeline.
        assertEquals(begin + trimmed, clip(1).beginPos);
        // fade-in handle (top, at the fade's end)
        begin = clip(1).beginPos;
        // Near the top, 7 dp in from B's start, the drag grabs the fade-in handle and moves it 20
        // dp right.
        device.step("drag:mtTrackID@" + right(at(begin, 0.08f), 7) + ">" + right(at(begin, 0.08f), 27));
        assertEquals(20 * perDip, clip(1).fadeInLen, 2 * perDip);
        // gain handle (centre): a quarter of the track up raises the volume line from 100 to 200
        long middle = (clip(1).beginPos + clip(1).endPos) / 2;
        // Moving up a quarter of the track height doubles the volume from 100 to 200, so the full
        // height spans 400; every point of the clip is checked.
        device.step("drag:mtTrackID@" + at(middle, 0.5f) + ">" + up(at(middle, 0.5f), editorScreen().trackControl.trackDipHeight / 4f));
        for (RMVPModelInfo point : prj().getAudioVPModel(0, 1)) assertEquals(200, point.sVolume, 2);
        // a tap on the volume line adds a point there, which a drag then lowers
        long third = clip(1).beginPos + (clip(1).endPos - clip(1).beginPos) / 4;
        // Turns the raised volume line's dp height within the track into the fraction of track
        // height that at() takes, so the tap hits the line itself.
        float lineDown = (editorScreen().trackControl.trackDipHeight - 4.7f - (editorScreen().trackControl.trackDipHeight - 9.4f) * 0.5f) / editorScreen().trackControl.trackDipHeight;
        device.step("tap:mtTrackID@" + at(third, lineDown));
        // The tap adds a third volume point to B's existing two.
        assertEquals(3, prj().getVPCount(0, 1));
        // The drag moves the new point down 0.4 of the track height.
        device.step("drag:mtTrackID@" + at(third, 0.5f) + ">" + at(third, 0.9f));
        // the point follows the finger from where the drag passed the touch slop (drag steps of a tenth)
        MTTrackControl control = editorScreen().trackControl;
        float step = 0.04f * control.getTrackPixHeight();
        // The drag is sent in steps of 0.04 track height (a tenth of 0.4), and the point only
        // follows once the touch slop is passed, so whole steps up to the slop are lost; for
        // example, a slop of 1.5 steps loses two steps and the point follows 0.32 of the height.
        float followed = 0.4f * control.getTrackPixHeight() - (float) Math.ceil(control.trackView.touchSlop / step) * step;
        // The point's volume is 200 minus the followed fraction times 400; in the example above
        // that is 200 - 128 = 72, within 3.
        assertEquals(200 - followed / control.getTrackPixHeight() * 400, prj().getAudioVPModel(0, 1)[1].sVolume, 3);
        // each drag is one undo step
        device.step("click:undoID");
        // A single undo returns the point to 200, so the whole drag counts as one undo step.
        assertEquals(200, prj().getAudioVPModel(0, 1)[1].sVolume, 2);
    }

    @Test
    public void aMoveNearAnotherClipsEdgeSnapsToIt() throws Exception {
        editor();
        float perDip = editorScreen().trackControl.secondsPerDip;
        tap(4 * SECOND + SECOND / 2);
        // B's start dragged to 6 dp after A's end (3 s): it meets A's end
        String drag = "drag:mtTrackID@" + at(4 * SECOND + SECOND / 2, 0.3f) + ">" + right(at(4 * SECOND + SECOND / 2, 0.3f), 6 - SECOND / perDip);
        device.step(drag);
        // With snapping still on, as this test has not turned it off, the drop 6 dp away is pulled
        // onto A's end.
        assertEquals(3 * SECOND, clip(1).beginPos);
        // with snapping off, the same drag leaves it where it was dropped
        SettingsHolder.instance.preferences.edit().putBoolean("EnableSnapAudioEdge", false).commit();
        // Undo puts B back at 4 s so the same drag can be repeated with snapping off.
        device.step("click:undoID");
        device.step(drag);
        // Without snapping, B stays 6 dp after 3 s, within 2 dp.
        assertEquals(3 * SECOND + 6 * perDip, clip(1).beginPos, 2 * perDip);
    }

    @Test
    public void clipPopupMutesAndSimulatesAChannelInTheMix() throws Exception {
        editor();
        // 100 frames after 1 s is inside A.
        long frame = SECOND + 100;
        int[] stereo = mixAt(frame);
        // At this frame A's right channel is the negative of its left and neither is zero, so each
        // channel change below shows in the result.
        assertTrue(stereo[0] != 0 && stereo[1] == -stereo[0]);
        tap(SECOND);
        device.step("click:moreID");
        device.step("menu:menu_lmute");
        // Muting the left channel zeroes the left sample and leaves the right unchanged.
        assertArrayEquals(new int[]{0, stereo[1]}, mixAt(frame));
        device.step("click:moreID");
        device.step("menu:menu_rrsimulator");
        // The right-channel simulator puts the right sample on both channels.
        assertArrayEquals(new int[]{stereo[1], stereo[1]}, mixAt(frame));
        device.step("click:moreID");
        device.step("menu:menu_rrsimulator");
        // Choosing the simulator a second time turns it off again, which gives back the original
        // frame.
        assertArrayEquals(stereo, mixAt(frame));
    }
}
