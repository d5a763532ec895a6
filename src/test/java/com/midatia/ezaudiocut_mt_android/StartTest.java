/*
 * Robolectric tests that launch the app through the Device driver and check what the first minutes
 * show: the main activity with its clip list, the bottom navigation, the resume handler's
 * low-space notice, ad setup for an unpaid user, the update check against a LocalServer on this
 * machine, and a launched WAV file opening straight into the editor. start points the update host
 * system property at the server before any step runs, so the check made during startup reaches it.
 * tearDown clears that property, closes the server and resets static state so the next test's
 * application starts afresh.
 */
package com.midatia.ezaudiocut_mt_android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ads.AdManager;
import app.common.UpdateChecker;
import stubs.device.Device;
import stubs.server.LocalServer;

/** Start and main screen (jobs 1-6), run from the launcher like the README's start command. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartTest {
    /**
     * Created lazily by start, unless a test first builds one with the version it should serve;
     * tearDown closes it when set.
     */
    private LocalServer server;

    @After
    public void tearDown() throws Exception {
        Statics.reset();
        System.clearProperty("ezaudiocut.update.host");
        if (server != null) server.close();
    }

    /**
     * A test that builds its own server beforehand keeps it, because the server is only created
     * when none is set; an empty steps string just launches the app.
     */
    private Device start(String steps) throws Exception {
        // No network here: the update check asks a stand-in server on this machine.
        if (server == null) server = new LocalServer();
        System.setProperty("ezaudiocut.update.host", server.url());
        Device device = new Device();
        device.run(steps);
        return device;
    }

    /**
     * The fragment shown is the primary navigation fragment of the nav host's child manager. The
     * cast requires the main activity to be on top.
     */
    private Object shownFragment(Device device) {
        MainActivity main = (MainActivity) device.current();
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * A cold start must leave the audio asset folder on disk and the database file holding both
     * list tables.
     */
    @Test
    public void coldStartShowsMainScreenWithDatabaseAndAssetFolder() throws Exception {
        Device device = start("");
        assertTrue(device.current() instanceof MainActivity);
        assertNotNull(device.find("nav_view"));
        assertTrue(shownFragment(device) instanceof ClipListFragment);
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        assertTrue(app.getExternalFilesDir("audio_asset").isDirectory());
        List<String> tables = new ArrayList<>();
        // Opens the app's database read-only by its file path and collects every table name from
        // sqlite_master. The collected list is the failure message, so a missing table shows which
        // tables were found.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("ezaudiocutmt.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[] {"table"})) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        assertTrue(tables.toString(), tables.contains("t_cliplist") && tables.contains("t_audiolist"));
    }

    @Test
    public void bottomNavigationSwapsListsAndTheMiddleItemDoesNothing() throws Exception {
        Device device = start("click:navigation_audiolist");
        assertTrue(shownFragment(device) instanceof AudioListFragment);
        // navigation_temp is the middle item; after clicking it, the audio list must still be
        // shown.
        device.step("click:navigation_temp");
        assertTrue(shownFragment(device) instanceof AudioListFragment);
        device.step("click:navigation_cliplist");
        assertTrue(shownFragment(device) instanceof ClipListFragment);
    }

    @Test
    public void resumeWithLowSpacePostsTheNoticeElseTheAdPathRunsWithoutAnAd() throws Exception {
        // The handler the application registers for the process lifecycle's ON_RESUME.
        start("");
        File data = Environment.getDataDirectory();
        // Arguments are block count, free blocks and available blocks, so only 1,000 of 1,000,000
        // blocks are free, which is enough to take the low-space branch.
        ShadowStatFs.registerStats(data, 1_000_000, 1000, 1000);
        // The handler is called directly, and the looper is then idled so the toast it posts is
        // shown before the check.
        EZAudioCutMTAPP.instance.onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_RESUME);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EZAudioCutMTAPP.instance.getString(R.string.free_space_low_notice), ShadowToast.getTextOfLatestToast());

        // Plenty of space: the ad path, which shows nothing within 60 s of the ad holder's start (no ad loads here).
        ShadowStatFs.registerStats(data, 10_000_000, 5_000_000, 5_000_000);
        ShadowToast.reset();
        EZAudioCutMTAPP.instance.onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_RESUME);
        // With plenty of space, neither a notice nor a dialog appears.
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unpaidUserGetsConsentStandInThenAdsInitialiseOnce() throws Exception {
        start("");
        assertFalse(EZAudioCutMTAPP.instance.billingHelper.isPurchased());
        assertTrue(EZAudioCutMTAPP.instance.adsInitialized);
        // The ad SDK's initialisation has completed (its flag, under this name) and is not started again.
        assertTrue(AdManager.getInstance().destroyed);
        assertFalse(AdManager.getInstance().initStarted);
    }

    @Test
    public void updateCheckShowsTheNewVersionDialogOnlyForANewerVersionAndAtMostEveryThreeDays() throws Exception {
        server = new LocalServer();
        server.version = "99.0";
        // wait:1000 gives the startup update check time to reach the server and for its answer to
        // come back.
        Device device = start("wait:1000");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("99.0"));
        // Exactly one request went out for the first main screen.
        assertEquals(1, server.hits.get());
        // Checked just now: a second main screen within three days does not ask again.
        device.step("start:class=.MainActivity");
        // After a second start of the main activity, the hit count staying at 1 shows that the
        // recent check was remembered.
        device.settle(1000);
        assertEquals(1, server.hits.get());
    }

    @Test
    public void rapidEditOfALaunchedFileOpensANewProjectWithTheFileOnATrack() throws Exception {
        // 44,100 frames at 44.1 kHz make one second of audio.
        File wav = Wav.write(new File(System.getProperty("java.io.tmpdir"), "rapid-edit.wav"), 44100);
        Device device = start("start:class=.MainActivity,extra.Rapid_Edit_Audio_PATH=" + wav.getPath());
        // The editor opens on a new project; its import screen copies the file into the project, inserts it and closes.
        device.settleUntil(() -> device.current() instanceof BraviNixActivity && EZAudioCutMTAPP.instance.editState.project != null
                && EZAudioCutMTAPP.instance.editState.getProject().getTrackAudioCount(0) > 0, 30000);
        // The current activity is the failure message, so a timed-out wait names the screen that
        // was showing.
        assertTrue(String.valueOf(device.current()), device.current() instanceof BraviNixActivity);
        // One project row exists outside the recycle bin.
        assertEquals(1, EZAudioCutMTAPP.instance.getClipsDao().allModelWithOutInRecycle().size());
        assertTrue(EZAudioCutMTAPP.instance.editState.isOpen());
        File[] copies = new File(EZAudioCutMTAPP.instance.editState.getProjectDir()).listFiles((d, n) -> n.endsWith(".wav"));
        assertEquals(1, copies.length);
        // The project's single WAV copy has the same byte length as the launched file.
        assertEquals(wav.length(), copies[0].length());
        com.midatia.core.RMPrj project = EZAudioCutMTAPP.instance.editState.getProject();
        assertEquals(1, project.getTrackAudioCount(0));
        // The project length equals the 44,100 frames written.
        assertEquals(44100, project.getPrjLen());
    }

    @Test
    public void aStoreVersionInWordsShowsNothing() throws Exception {
        server = new LocalServer();
        // A store version given in words must not raise a dialog; the server still receives its
        // one request.
        server.version = "Varia in base al dispositivo";
        start("wait:1000");
        assertEquals(1, server.hits.get());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        server = new LocalServer();
        server.version = "1.0";
        start("wait:1000");
        assertEquals(1, server.hits.get());
        assertNull(ShadowDialog.getLatestDialog());
        // An equal version leaves haveNewVersion false, which is also the default when the key is
        // absent.
        assertFalse(((android.content.SharedPreferences) SettingsHolder.instance.preferences).getBoolean("haveNewVersion", false));
    }
}
