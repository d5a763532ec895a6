/*
 * Drives the editor's monitor popup on a simulated device and checks where the metronome settings
 * end up. The monitor helper writes a WAV, starts the main screen with it, waits until the editor
 * holds a project with one audio item on track 0, then taps the headphone button. bpmPage then
 * moves the popup to its BPM page. Values are read back from SettingsHolder's preferences and from
 * the engine project found by the open project's handle. tearDown dismisses shown dialogs and
 * resets statics, so the next test starts from nothing.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.Statics;
import com.midatia.ezaudiocut_mt_android.Wav;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubs.device.Device;
import stubs.engine.EngineProject;

/** The editor's Monitor popup (job 42): metronome switch, BPM (bounds, tap tempo) kept and handed to the stream. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MonitorTest {
    @After
    public void tearDown() throws Exception {
        // Dialogs that Robolectric recorded as shown outlive the test unless they are dismissed
        // here, before the shared state is reset.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        Statics.reset();
    }

    /** The editor with a one-second clip, its Monitor popup open; returns the popup's root view. */
    private static RMMonitorNavView monitor(Device device) throws Exception {
        File wav = Wav.write(new File(System.getProperty("java.io.tmpdir"), "monitor-src.wav"), 44100);
        device.run("start:class=.MainActivity,extra.Rapid_Edit_Audio_PATH=" + wav.getPath());
        // Polls at most 30 times at 500 ms of device time each (15 s). It stops once the editor is
        // current, its edit state is open and track 0 holds one audio item. A timeout ends the
        // loop quietly, and the cast or assertion below fails instead.
        for (int i = 0; i < 30 && !(device.current() instanceof BraviNixActivity && EZAudioCutMTAPP.instance.editState.isOpen()
                && EZAudioCutMTAPP.instance.editState.getProject().getTrackAudioCount(0) == 1); i++) device.settle(500);
        device.step("click:headphoneID");
        BraviNixActivity editor = (BraviNixActivity) device.current();
        assertTrue(editor.monitorDialog.isShowing());
        return (RMMonitorNavView) editor.monitorNavRef.get();
    }

    private static RMMetronomeBPMView bpmPage(RMMonitorNavView nav) {
        nav.getMonitorView().metronomeSettingView.speedCell.performClick();
        // Clicking the speed cell pushes the BPM page, which then sits in monitorViews at
        // currentIndex.
        return (RMMetronomeBPMView) nav.monitorViews.get(nav.currentIndex);
    }

    private static EngineProject engine() {
        return EngineProject.get(EZAudioCutMTAPP.instance.editState.getProject().prjHandle);
    }

    @Test
    public void metronomeSettingsAreKeptAndReachTheStream() throws Exception {
        Device device = new Device();
        RMMonitorNavView nav = monitor(device);
        // Checking the switch writes isMetronomeEnable at once, with no save step.
        nav.getMonitorView().metronomeSettingView.enableMetronomeSwitch.switchView.setChecked(true);
        assertTrue(SettingsHolder.instance.preferences.getBoolean("isMetronomeEnable", false));

        // Tap tempo: four taps 0.4 s apart are 3 intervals over 1.2 s, 150 BPM (less when the machine is slow to settle).
        RMMetronomeBPMView bpm = bpmPage(nav);
        for (int i = 0; i < 4; i++) {
            long now = SystemClock.uptimeMillis();
            bpm.tapSpeedTestView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            // There is no settle after the fourth tap, so only three intervals are measured.
            if (i < 3) device.settle(400);
        }
        int tapped = SettingsHolder.instance.getMetronomeBPM();
        // These bounds allow an average interval between about 387 ms (60000 / 155) and 571 ms
        // (60000 / 105).
        assertTrue(String.valueOf(tapped), tapped >= 105 && tapped <= 155);
        assertEquals(String.valueOf(tapped), nav.getMonitorView().metronomeSettingView.speedCell.detailView.getText().toString());
        bpm.setBPM(160);
        // From 160, the up button adds one, giving 161.
        bpm.bpmSlider.upButton.performClick();
        assertEquals(161, SettingsHolder.instance.getMetronomeBPM().intValue());

        // Playing hands the stored settings to the stream; a change while playing follows.
        device.step("click:playID");
        // Lets playback start and the stored switch and BPM reach the engine project.
        device.settle(300);
        assertTrue(engine().metronoOn);
        assertEquals(161, engine().metronoBPM);
        assertEquals(4, engine().metronoStrong);
        bpm.setBPM(90);
        device.settle(100);
        assertEquals(90, engine().metronoBPM);
        device.step("click:stopID");
    }

    @Test
    public void bpmStaysWithin30And250() throws Exception {
        RMMetronomeBPMView bpm = bpmPage(monitor(new Device()));
        // Out-of-range values are clamped when stored: 300 becomes 250 and 10 becomes 30, and the
        // down button at 30 leaves it there.
        bpm.setBPM(300);
        assertEquals(250, SettingsHolder.instance.getMetronomeBPM().intValue());
        bpm.setBPM(10);
        assertEquals(30, SettingsHolder.instance.getMetronomeBPM().intValue());
        bpm.bpmSlider.downButton.performClick();
        assertEquals(30, SettingsHolder.instance.getMetronomeBPM().intValue());
    }
}
