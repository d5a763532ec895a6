/*
 * Tests the storage cleanup screen, which is started by its class name through the Device driver.
 * ShadowStatFs stubs the free and total space. The file helper writes files of a given size into
 * the external cache and the share folder, with a back-dated modification time, before the screen
 * opens so its first scan sees them. Expected texts fill the app's format strings with sizes from
 * Formatter.formatFileSize.
 */
package com.midatia.ezaudiocut_mt_android.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.format.Formatter;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.Statics;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubs.device.Device;

/**
 * Storage cleanup (job 65). Nothing in the app opens this screen (no settings row, and the low-space notice is a
 * toast), so it is started by its class as the system would start it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StorageCleanupTest {

    @After
    public void tearDown() throws Exception {
        Statics.reset();
    }

    /**
     * Waits 500 ms for the screen's scan, then fails with the current activity's name if another
     * screen is on top.
     */
    private static Device cleanup() throws Exception {
        Device device = new Device();
        device.run("start:class=.storage.StorageCleanupActivity;wait:500");
        assertTrue(String.valueOf(device.current()), device.current() instanceof StorageCleanupActivity);
        return device;
    }

    /**
     * Writes the given number of zero bytes, then sets the modification time ageMs before now; for
     * example, 2 * 86,400,000 ms makes a file two days old.
     */
    private static File file(File dir, String name, int bytes, long ageMs) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[bytes]);
        f.setLastModified(System.currentTimeMillis() - ageMs);
        return f;
    }

    private static String text(Device device, int id) {
        return ((TextView) device.current().findViewById(id)).getText().toString();
    }

    private static String size(long bytes) {
        return Formatter.formatFileSize(EZAudioCutMTAPP.instance, bytes);
    }

    /**
     * 2,097,152 blocks with 262,144 free and available: at 4 KiB per block that is 8 GiB in total
     * and 1 GiB free. The target line therefore shows the 4 GiB still missing to reach 5 GiB.
     */
    @Test
    public void showsFreeAndTotalSpaceAndWhatIsMissingToFiveGigabytes() throws Exception {
        // 1 GiB free of 8 GiB, in 4 KiB blocks.
        ShadowStatFs.registerStats(EZAudioCutMTAPP.instance.getFilesDir(), 2 * 1024 * 1024, 262144, 262144);
        Device device = cleanup();
        Context c = device.current();
        assertEquals(c.getString(R.string.storage_available_format, size(1L << 30), size(8L << 30)),
                text(device, R.id.storageAvailableText));
        assertEquals(c.getString(R.string.storage_cleanup_target_format, size(4L << 30)), text(device, R.id.storageTargetText));
        // No temporary files: nothing to clear.
        assertEquals(c.getString(R.string.storage_temporary_summary, size(0), size(0)), text(device, R.id.storageTemporarySummary));
        // With zero temporary bytes, the clear button is disabled.
        assertFalse(device.find("storageClearTemporary").isEnabled());
    }

    @Test
    public void showsTheSizeOfTemporaryFilesAndOtherTemporaryData() throws Exception {
        Context app = EZAudioCutMTAPP.instance;
        file(app.getExternalCacheDir(), "a.tmp", 3000, 0);
        file(app.getExternalCacheDir(), "b.tmp", 2000, 0);
        file(app.getExternalFilesDir("share"), "song.zip", 700, 0);
        Device device = cleanup();
        // The summary shows the two cache files, 3,000 + 2,000 = 5,000 bytes, then the share
        // folder's 700 bytes as other temporary data.
        assertEquals(app.getString(R.string.storage_temporary_summary, size(5000), size(700)), text(device, R.id.storageTemporarySummary));
        assertTrue(device.find("storageClearTemporary").isEnabled());
    }

    @Test
    public void clearDeletesTemporaryFilesOlderThanADayAndKeepsNewerOnesAndSharedData() throws Exception {
        Context app = EZAudioCutMTAPP.instance;
        File old = file(app.getExternalCacheDir(), "old.tmp", 3000, 2 * 86_400_000L);
        File older = file(app.getExternalCacheDir(), "older.tmp", 1000, 3 * 86_400_000L);
        File fresh = file(app.getExternalCacheDir(), "fresh.tmp", 2000, 0);
        File shared = file(app.getExternalFilesDir("share"), "song.zip", 700, 2 * 86_400_000L);
        Device device = cleanup();
        device.step("click:storageClearTemporary");
        device.settle(500);
        // old and older, two and three days old, are deleted, freeing 3,000 + 1,000 = 4,000 bytes.
        assertFalse(old.exists() || older.exists());
        // fresh is under a day old and shared sits in the share folder, so both survive even
        // though shared is two days old.
        assertTrue(fresh.exists() && shared.exists());
        // The notice tells the bytes freed and how many items were kept (the fresh file).
        assertEquals("Freed " + size(4000) + "; 1 items not deleted", ShadowToast.getTextOfLatestToast());
        // The screen scans again and shows what is left.
        assertEquals(app.getString(R.string.storage_temporary_summary, size(2000), size(700)), text(device, R.id.storageTemporarySummary));
    }

    @Test
    public void recycleBinButtonOpensTheBin() throws Exception {
        Device device = cleanup();
        device.step("click:storageOpenRecycleBin");
        // The current activity is the failure message, naming the screen that opened instead of
        // the bin.
        assertTrue(String.valueOf(device.current()), device.current() instanceof RecycleBinActivity);
    }
}
