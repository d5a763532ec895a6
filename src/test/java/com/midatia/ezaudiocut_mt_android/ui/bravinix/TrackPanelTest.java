/*
 * Tests the editor's track panel on a project holding one one-second clip on track 1. It also
 * provides the helpers other editor tests share: editor opens that project, prj returns the open
 * project, row returns a track's pan row, and mixPeak renders the start of the mix. One test
 * checks that an unpaid user's fifth new track is refused with a toast. The other checks that
 * mute, solo, arm, the volume drag and a confirmed delete each change the vol/pan info, the row
 * buttons and the mix peak.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;

import com.midatia.core.RMPrj;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.Statics;
import com.midatia.ezaudiocut_mt_android.Wav;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.device.Device;
import stubs.engine.EngineProject;
import trackviews.PanDragState;

/** The editor's track panel (job 39): add up to the unpaid limit, delete after confirming, mute, solo, arm, volume. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class TrackPanelTest {
    /**
     * Closes leftover dialogs and resets static state between tests.
     */
    @After
    public void tearDown() throws Exception {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        Statics.reset();
    }

    /** Rapid edit of a one-second WAV opens the editor with the clip on track 1. */
    public static Device editor() throws Exception {
        // Uses a fixed name in the temp folder, rewritten on each call.
        File wav = Wav.write(new File(System.getProperty("java.io.tmpdir"), "tracks-src.wav"), 44100);
        Device device = new Device();
        device.run("start:class=.MainActivity,extra.Rapid_Edit_Audio_PATH=" + wav.getPath());
        // Polls at most 30 times, 500 ms apart (about 15 s), until the editor shows an open
        // project with one clip on track 1.
        for (int i = 0; i < 30 && !(device.current() instanceof BraviNixActivity && prj() != null && prj().getTrackAudioCount(0) == 1); i++) device.settle(500);
        // The message names the current activity if opening failed.
        assertTrue(String.valueOf(device.current()), device.current() instanceof BraviNixActivity && prj() != null && prj().getTrackAudioCount(0) == 1);
        return device;
    }

    static RMPrj prj() {
        // Returns null while no project is open, so editor() can poll before editing starts.
        return EZAudioCutMTAPP.instance.editState.isOpen() ? EZAudioCutMTAPP.instance.editState.getProject() : null;
    }

    static TrackPan row(Device device, int index) {
        MTTrackPanControl pans = device.current().findViewById(R.id.panControlID);
        // ListView children cover only the visible rows, so the list index is shifted by the first
        // visible position.
        return (TrackPan) pans.listView.getChildAt(index - pans.listView.getFirstVisiblePosition());
    }

    /** Peak of the first 0.1 s of the mix the stream renders from the start. */
    static int mixPeak() {
        EngineProject p = EngineProject.get(prj().prjHandle);
        // Rewinds the stream, so every call renders the same opening 0.1 s.
        p.streamPos = 0;
        // 4410 frames of four bytes each (two 16-bit channels) make 0.1 s at 44100 per second.
        byte[] buf = new byte[4410 * 4];
        p.render(buf, 0, buf.length);
        int peak = 0;
        // Builds each little-endian 16-bit sample: the low byte is masked and the high byte keeps
        // its sign. Bytes 0x00, 0x80 give -32768, and abs gives 32768.
        for (int i = 0; i < buf.length; i += 2) peak = Math.max(peak, Math.abs((short) ((buf[i] & 0xff) | (buf[i + 1] << 8))));
        return peak;
    }

    @Test
    public void anUnpaidUserGetsFourTracksAndTheFifthIsRefused() throws Exception {
        Device device = editor();
        // Three additions on top of the starting track make four, the limit.
        for (int i = 0; i < 3; i++) device.step("click:newTrackID");
        assertEquals(4, prj().getTrackCount());
        // The fifth addition leaves the count at four and shows the need-to-buy toast.
        device.step("click:newTrackID");
        assertEquals(4, prj().getTrackCount());
        assertEquals(device.current().getString(R.string.need_to_bug_create_more_track), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void muteSoloArmVolumeAndDeleteChangeTheTrackAndTheMix() throws Exception {
        Device device = editor();
        device.step("click:newTrackID");
        device.step("click:newTrackID");
        RMVolPanInfo info = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
        // Baseline peak with all tracks playing.
        int full = mixPeak();
        assertTrue(full > 0);

        row(device, 0).muteButton.performClick();
        device.settle(100);
        assertTrue(info.isTrackMute(0));
        assertTrue(row(device, 0).muteButton.isSelected());
        // Only track 1 holds audio, so muting it silences the whole mix.
        assertEquals(0, mixPeak());
        row(device, 0).muteButton.performClick();
        device.settle(100);

        // Solo on the empty track 2 silences track 1.
        row(device, 1).soloButton.performClick();
        device.settle(100);
        assertTrue(info.isTrackSolo(1));
        assertEquals(0, mixPeak());
        row(device, 1).soloButton.performClick();
        device.settle(100);
        // Clearing solo restores exactly the original peak.
        assertEquals(full, mixPeak());

        row(device, 1).recButton.performClick();
        device.settle(100);
        // Arming track 2 makes index 1 the record track.
        assertEquals(1, info.getRecTrack());
        assertTrue(row(device, 1).recButton.isSelected());

        // A downward drag of a third of the knob's span lowers track 1's volume by about 6 dB.
        MTTrackPanControl pans = device.current().findViewById(R.id.panControlID);
        PanDragState drag = new PanDragState();
        // The drag starts at the origin with the slider's current progress as its base, so the
        // move is measured relative to it.
        drag.position = 0;
        drag.startPoint = new Point(0, 0);
        pans.startProgress = row(device, 0).panSlider.getProgress();
        float density = pans.getResources().getDisplayMetrics().density;
        // The drag moves 33 dp down in pixels; at density 3 that is 99 px.
        pans.updateVolume(drag, new Point(0, (int) (33 * density)));
        assertTrue(info.getOutputVolume(0) < -3f);
        // A gain of 0.7 is about -3 dB, matching the volume check above.
        assertTrue(mixPeak() < full * 0.7);

        // Delete asks first; the active track 1 goes, and the armed track 2 (now the first) stays armed.
        device.step("click:deleteTrackID");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The track count is still three while the dialog waits, so nothing is deleted before
        // confirming.
        assertEquals(3, prj().getTrackCount());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.settle(100);
        assertEquals(2, prj().getTrackCount());
        // The remaining first track is the empty former track 2, which shows that the clip's track
        // was removed.
        assertEquals(0, prj().getTrackAudioCount(0));
        // The armed index moves from 1 to 0 as the tracks shift up.
        assertEquals(0, info.getRecTrack());
        assertTrue(row(device, 0).recButton.isSelected());
        assertFalse(dialog.isShowing());
    }
}
