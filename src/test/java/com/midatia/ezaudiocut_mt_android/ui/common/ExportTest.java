/*
 * Robolectric tests of the editor's export dialog and the mix-down export. Most tests start from
 * TrackPanelTest.editor and open the dialog through the export button. They then drive it with the
 * device's click and type steps and check the audio DAO row, the written file's byte length, the
 * insert broadcast, the settings preferences and the user's free-use preferences. The unpaid
 * daily-limit alert and ReviewPrompt's day rule are checked on their own. Each test dismisses its
 * shown dialogs and calls Statics.reset afterwards.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RadioButton;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.Statics;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.TrackPanelTest;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.export.ReviewPrompt;
import stubs.device.Device;

/** Export dialog and the mix-down export (jobs 44, 55), from the editor of a project with a one-second clip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ExportTest {
    @After
    public void tearDown() throws Exception {
        // Dismissing first means no dialog from this test is still showing when the app's statics
        // are reset.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        Statics.reset();
    }

    /** The editor's export button; an unpaid user's first export of the day passes the free-use gate. */
    private static Device exportDialog() throws Exception {
        Device device = TrackPanelTest.editor();
        device.step("click:exportID");
        // The test fails here if the free-use gate showed the daily-limit alert instead of the
        // export dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExportDialog);
        return device;
    }

    /**
     * Review counters live in these settings preferences, while the free-use counters live in
     * userInfo.prefs; the two stores are separate.
     */
    private static SharedPreferences prefs() {
        return SettingsHolder.instance.preferences;
    }

    @Test
    public void exportWritesTheMixAsAnExportRowAndTellsTheAudioList() throws Exception {
        Device device = exportDialog();
        device.step("click:flacID");
        // The text typed into the name field becomes the exported row's file name.
        device.step("type:textFeildID=My mix");
        device.step("click:okBtnID");
        device.settle(3000);

        List<RMAudioListModel> rows = EZAudioCutMTAPP.instance.getAudioDao().allModelWithOutInRecycle();
        assertEquals(1, rows.size());
        RMAudioListModel row = rows.get(0);
        assertEquals("EXPT", row.getSouceType());
        assertEquals("flac", row.getFileType());
        assertEquals("My mix", row.getFileName());
        // The one-second clip gives a duration of 1000 ms.
        assertEquals(1000, row.getDuration());
        // The stand-in FLAC encoder writes WAV: one second of 44.1 kHz 16-bit stereo behind its header.
        File out = new File(EZAudioCutMTAPP.instance.storage.getAudioDir(), row.getUuid() + ".flac");
        // 44 + 44,100 × 4 = 176,444 bytes.
        assertEquals(44 + 44100 * 4, out.length());
        boolean told = false;
        // All sent broadcasts are scanned, since the insert notice need not be the last one.
        for (Intent sent : shadowOf(EZAudioCutMTAPP.instance).getBroadcastIntents()) told |= "Notice_Insert_AudioFile".equals(sent.getAction());
        assertTrue(told);
        // The first export asks for a review; the unpaid user's free export of the day is used.
        assertEquals(1, prefs().getInt("requestReviewCount", 0));
        // The counter goes from 0 to 1, which is what the daily-limit test later presets to show
        // the gate.
        assertEquals(1, EZAudioCutMTAPP.instance.userInfo.prefs.getInt("audioProcessNoSeeADCount", 0));
    }

    @Test
    public void theDialogSpansTheScreenShowsTheMixDurationAndItsCloseButtonDismissesItWithoutExporting() throws Exception {
        Device device = exportDialog();
        ExportDialog dialog = (ExportDialog) ShadowDialog.getLatestDialog();
        assertTrue("spans the screen", dialog.getWindow().getDecorView().getWidth() > 0.9 * device.current().getResources().getDisplayMetrics().widthPixels);
        // The one-second mix is shown as 00:01.000.
        assertTrue(dialog.detailView.getText().toString(), dialog.detailView.getText().toString().contains(": 00:01.000"));
        device.step("click:closeID");
        assertTrue(!dialog.isShowing());
        assertEquals(0, EZAudioCutMTAPP.instance.getAudioDao().allModelWithOutInRecycle().size());
    }

    @Test
    public void aMediumQualityMp3ExportHoldsTheMixResampledTo32kHz() throws Exception {
        Device device = exportDialog();
        device.step("click:mp3ID");
        device.step("click:medium");
        device.step("click:okBtnID");
        device.settle(3000);

        List<RMAudioListModel> rows = EZAudioCutMTAPP.instance.getAudioDao().allModelWithOutInRecycle();
        assertEquals(1, rows.size());
        assertEquals("EXPT", rows.get(0).getSouceType());
        assertEquals("mp3", rows.get(0).getFileType());
        // The stand-in encoder writes WAV: one second resampled to 32 kHz 16-bit stereo behind its header.
        File out = new File(EZAudioCutMTAPP.instance.storage.getAudioDir(), rows.get(0).getUuid() + ".mp3");
        // 44 + 32,000 × 4 = 128,044 bytes.
        assertEquals(44 + 32000 * 4, out.length());
    }

    @Test
    public void theNextDialogKeepsFormatMarkerAndHighQualityAndUltraStaysLockedUnpaid() throws Exception {
        Device device = exportDialog();
        device.step("click:mp3ID");
        device.step("click:exportAuMarkerID");
        // Ultra quality needs the purchase: High stays checked and a toast says so.
        device.step("click:ultraHighID");
        assertTrue(((RadioButton) device.find("highID")).isChecked());
        assertEquals(device.current().getString(R.string.only_advance_version_set_ex_high), ShadowToast.getTextOfLatestToast());
        device.step("click:enableMoreQuality");
        device.step("click:okBtnID");
        device.settle(2000);

        device.step("click:exportID");
        ExportDialog again = (ExportDialog) ShadowDialog.getLatestDialog();
        // The reopened dialog restores the saved format as index 3, with the mp3 button checked.
        assertEquals(3, again.formatIndex);
        assertTrue(((RadioButton) again.findViewById(R.id.mp3ID)).isChecked());
        assertTrue(again.exportMarker.isChecked());
        assertTrue(again.highQuality);
        assertTrue(again.moreQualityToggle.isSelected());
    }

    @Test
    public void whenTheFreeExportOfTheDayIsUsedTheUnpaidUserGetsTheDailyLimitNotTheDialog() throws Exception {
        Device device = TrackPanelTest.editor();
        long mark = System.currentTimeMillis() - 3_600_000L;
        // A mark one hour old with a count of 1 means today's free export is already used.
        EZAudioCutMTAPP.instance.userInfo.prefs.edit().putLong("lastAudioProcessMarkDate", mark).putInt("audioProcessNoSeeADCount", 1).commit();
        device.step("click:exportID");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(shown), shown instanceof AlertDialog);
        // The reset time is the mark plus 24 hours in yyyy-MM-dd HH:mm; for example, a mark at
        // 10:15 resets at 10:15 the next day.
        String reset = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(mark + 86_400_000L));
        assertEquals(String.format(device.current().getString(R.string.free_export_use_up_today), reset), shadowOf((AlertDialog) shown).getMessage().toString());
    }

    @Test
    public void reviewIsAskedAgainOnlyAfterOneThreeOrSevenDays() throws Exception {
        Device device = new Device();
        device.run("");
        long day = 86_400_000L;
        // Each row is {count, days since last ask, expected increase}. For example, {4, 2, 0}
        // means a count of 4 asked two days ago gives no new ask, while {7, 3, 1} asks again.
        int[][] countDaysAsked = {{0, 0, 1}, {1, 0, 0}, {3, 1, 1}, {4, 2, 0}, {7, 3, 1}, {8, 6, 0}, {8, 7, 1}};
        for (int[] c : countDaysAsked) {
            prefs().edit().putInt("requestReviewCount", c[0])
                    .putLong("RequestReviewDate", System.currentTimeMillis() - c[1] * day - 60_000).commit();
            new ReviewPrompt().launchReview(device.current());
            // The "count/days" message names the row that failed.
            assertEquals(c[0] + "/" + c[1], c[0] + c[2], prefs().getInt("requestReviewCount", 0));
        }
    }
}
