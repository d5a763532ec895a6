/*
 * Drives the editor's Settings popup and checks that its choices are stored and acted on. Turning
 * the switches off writes false to the shared preferences. With markers off, the marker button
 * shows a dialog instead. Raising the track height slider changes the track control, the pan
 * list's cell height, a row's pixel height and the stored value together. A popup and track
 * control built later read the stored values back.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;

import com.midatia.ezaudiocut_mt_android.Statics;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.device.Device;

/** The operate bar's Settings popup (job 41): switches and track height kept in preferences, and acted on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class EditSettingsTest {
    /**
     * Dismisses every dialog still showing and resets the shared static state, so the next test
     * does not inherit this test's popups or preferences.
     */
    @After
    public void tearDown() throws Exception {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        Statics.reset();
    }

    @Test
    public void switchesAndTrackHeightAreKeptAndChangeTheEditor() throws Exception {
        // Opens the editor on a one-second clip placed on track 1.
        Device device = TrackPanelTest.editor();
        BraviNixActivity editor = (BraviNixActivity) device.current();
        device.step("click:settingID");
        assertTrue(editor.operateSettingPopup.isShowing());
        EditOperateSettingView view = editor.operateSettingView;
        // Marker display starts on, so setting the switch off below is a real change.
        assertTrue(view.markerSwitch.switchView.isChecked());
        view.markerSwitch.switchView.setChecked(false);
        view.snapAudioSwitch.switchView.setChecked(false);
        view.fadeSwitch.switchView.setChecked(false);
        SharedPreferences prefs = SettingsHolder.instance.preferences;
        // The getBoolean default is true, so false here can only come from the stored switch
        // change.
        assertFalse(prefs.getBoolean("EnableShowMarker", true));
        assertFalse(prefs.getBoolean("EnableSnapAudioEdge", true));
        assertFalse(prefs.getBoolean("EnableMTFadeAdjust", true));

        // With marker display off, the marker button tells why it adds none.
        editor.operateSettingPopup.dismiss();
        // With marker display off, a dialog must appear instead of a marker being added.
        device.step("click:makerID");
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // The track height slider makes tracks and their pan rows taller and is kept.
        int before = editor.trackControl.trackDipHeight;
        // A progress of 100 must give a height above the one before; the settle lets the change
        // reach the track control.
        view.trackHeightSeekBar.setProgress(100);
        device.settle(100);
        int after = editor.trackControl.trackDipHeight;
        assertTrue(before + " -> " + after, after > before);
        // The default of 0 can only match if the new height was written.
        assertEquals(after, prefs.getInt("MTTrackDipHeight", 0));
        assertEquals(after, editor.trackControl.panControl.adapter.cellHeightDp);
        float density = editor.getResources().getDisplayMetrics().density;
        // A row's pixel height is the dp height times density, truncated; at xxhdpi (density 3) a
        // height of 60 dp would give 180 px.
        assertEquals((int) (after * density), TrackPanelTest.row(device, 0).getHeight());

        // A new popup and a new track control (as after a restart) start from the kept values.
        editor.operateSettingPopup = null;
        device.step("click:settingID");
        assertFalse(editor.operateSettingView.markerSwitch.switchView.isChecked());
        assertFalse(editor.operateSettingView.snapAudioSwitch.switchView.isChecked());
        // The trim switch was never touched, so it keeps its default of on.
        assertTrue(editor.operateSettingView.trimSwitch.switchView.isChecked());
        // A freshly built track control takes its height from the stored preference.
        assertEquals(after, new MTTrackControl(editor).trackDipHeight);
    }
}
