package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.Statics;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMDelaySettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMEQSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMReverbSettingView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.device.Device;
import stubs.engine.EngineProject;

/** The per-track effect panel (job 40): EQ, reverb and delay rows open their panels, store on the track, refresh the stream. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class TrackEffectsTest {
    /**
     * Closes leftover dialogs and resets static state so the next test starts clean.
     */
    @After
    public void tearDown() throws Exception {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        Statics.reset();
    }

    /** The panel the row opened in the editor's overlay. */
    private static View panel(BraviNixActivity editor) {
        // Takes the overlay's last child, assuming the newly opened panel is appended last.
        ViewGroup overlay = editor.overlayContainer;
        return overlay.getChildAt(overlay.getChildCount() - 1);
    }

    /** Taps the preset row titled name (its text sits in the tapped row). */
    private static void pickPreset(View panel, String name) {
        ((View) find(panel, name).getParent()).performClick();
    }

    private static TextView find(View view, String text) {
        // contentEquals compares the CharSequence directly, so styled text still matches the plain
        // name.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        // Searches depth-first in child order and returns the first match; it returns null when no
        // view holds the text.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String detail(BraviNixActivity editor, int row) {
        // Looks the row up inside the effect panel, then reads that row's detail label.
        return ((TextView) editor.trackControl.filterSettingView.findViewById(row).findViewById(R.id.detailID)).getText().toString();
    }

    @Test
    public void eqReverbAndDelayAreKeptOnTheTrackAndRefreshTheStream() throws Exception {
        Device device = TrackPanelTest.editor();
        BraviNixActivity editor = (BraviNixActivity) device.current();
        RMVolPanInfo info = EZAudioCutMTAPP.instance.editState.getVolPanInfo();
        EngineProject engine = EngineProject.get(TrackPanelTest.prj().prjHandle);
        // Starts playback so the effect changes reach a running stream.
        device.step("click:playID");
        device.step("click:filterID");
        // EQ starts off on a new track.
        assertEquals("Off", detail(editor, R.id.eqID));

        device.step("click:eqID");
        assertTrue(panel(editor) instanceof RMEQSettingView);
        // Takes the refresh count before the preset, so any increase comes from this change.
        int refreshes = engine.trackEffectRefreshes;
        pickPreset(panel(editor), "Pop");
        device.settle(100);
        assertTrue(info.isEQEnabled(0));
        assertTrue(engine.trackEffectRefreshes > refreshes);
        assertEquals("Pop", detail(editor, R.id.eqID));
        ((RMEQSettingView) panel(editor)).closeButton.performClick();
        device.step("click:eqID");
        // Reopening the EQ panel shows the stored preset selected.
        assertEquals("Pop", ((RMEQSettingView) panel(editor)).presetView.getSelTitle());
        ((RMEQSettingView) panel(editor)).closeButton.performClick();

        device.step("click:reverbID");
        assertTrue(panel(editor) instanceof RMReverbSettingView);
        pickPreset(panel(editor), "Vocal I");
        device.settle(100);
        assertTrue(info.isReverbEnabled(0));
        assertEquals("Vocal I", detail(editor, R.id.reverbID));
        ((RMReverbSettingView) panel(editor)).closeButton.performClick();

        device.step("click:delayID");
        RMDelaySettingView delay = (RMDelaySettingView) panel(editor);
        // The delay has no preset step; the power button alone turns it on.
        delay.powerButton.performClick();
        device.settle(100);
        assertTrue(info.isDelayEnabled(0));
        // Any detail other than "Off" shows the delay row now reports it as on.
        assertTrue(!"Off".equals(detail(editor, R.id.delayID)));
        // Stops the playback started at the top of the test.
        device.step("click:stopID");
    }
}
