/*
 * Drives the single-track editor through a simulated Device to check vocal separation. Picking the
 * More menu's item starts a separation behind a ProgressDialog2, and the result screen then lists
 * two stems that can be played and saved. The memory gate is checked by setting total and free
 * memory on Robolectric's ActivityManager shadow before the item is picked. Two lower-level checks
 * call TorlarenProcessor.separate directly and read its log tag for the slice size each pass cuts.
 * They then run MergeTask on two constant-filled PCM files to see which input supplies each frame
 * around a slice end.
 */
package com.midatia.ezaudiocut_mt_android.ui.spleeterui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.midatia.core.RMAudioSrc;
import com.midatia.core.rmaudio.RMAudioFileEx;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.Statics;
import com.midatia.ezaudiocut_mt_android.Wav;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditTest;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.clip.ProgressCancelListener;
import app.ralletia.SeparationTask;
import app.torlaren.SplitClip;
import reporting.ProgressReporter;
import stubs.device.Device;
import torlaren.MergeTask;
import torlaren.SeparationListener;
import torlaren.TorlarenProcessor;

/** Vocal separation from the single-track editor's More menu and its result screen (job 54). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class VocalSeparationTest {
    /**
     * Frames per second at 44.1 kHz, used as a frame count, so 3 * SECOND is a three-second clip.
     */
    static final int SECOND = 44100;
    /**
     * Scratch folder for the generated WAV and PCM files, which are written under fixed names, so
     * each run overwrites the last run's files.
     */
    static final File TMP = new File(System.getProperty("java.io.tmpdir"));

    @After
    public void tearDown() throws Exception {
        // Dismisses every dialog the test left up before Statics.reset runs, so the next test
        // starts with no dialog showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        Statics.reset();
    }

    private static Device editor() throws Exception {
        // Writes a three-second WAV and opens it in the single-track editor through
        // ClipSingleEditTest.openEditor, returning the Device that drives it.
        return ClipSingleEditTest.openEditor(Wav.write(new File(TMP, "sep-src.wav"), 3 * SECOND));
    }

    private static long progressDialogs() {
        // Tests compare this count before and after a step, so a rise of exactly one means one
        // separation started behind its own progress dialog.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog2).count();
    }

    private static CharSequence title(Dialog dialog) {
        // The cast throws ClassCastException when the dialog is not an android.app.AlertDialog.
        return shadowOf((AlertDialog) dialog).getTitle();
    }

    @Test
    public void separationListsTwoStemsThatPlayAndSavesTheTickedOnesToTheAudioList() throws Exception {
        Device device = editor();
        // Baseline count, so the check after the menu step sees only the dialog that this
        // separation opens.
        long progressShown = progressDialogs();
        device.step("click:moreID");
        device.step("menu:menu_torlaren");
        // The separation runs off the main thread, so settleUntil keeps the looper going for up to
        // 30 s until the result screen is on top.
        device.settleUntil(() -> device.current() instanceof TorlarenResultActivity, 30000);
        assertEquals("separation ran behind its progress", progressShown + 1, progressDialogs());
        TorlarenResultActivity result = (TorlarenResultActivity) device.current();
        assertEquals(2, result.listView.getCount());
        List<String> names = new ArrayList<>();
        for (SplitClip stem : result.clipList.items) {
            names.add(stem.name);
            // as long as the 3 s selection, give or take the merge's last 1024-frame block
            assertTrue(stem.name + ": " + stem.sampleCount, Math.abs(stem.sampleCount - 3 * SECOND) < 1100);
        }
        assertEquals(List.of("Accompaniment", "Vocal"), names);
        device.step("click:playBtnID");
        // The play button starts the first listed stem's player.
        assertTrue(result.players[0].player.isPlaying());

        // an unpaid user is asked to buy instead of saving
        device.step("click:okBtnID");
        // The buy prompt's negative button only closes the prompt, leaving the result screen open.
        assertEquals(result.getString(R.string.need_to_buy_to_save_AI_Torlaren), title(result.dialog));
        device.step("dialog:negative");
        assertFalse(result.isFinishing());

        // Marking the user as paid lets OK save, and ticking checkBoxID also adds each stem to the
        // open project.
        EZAudioCutMTAPP.instance.userInfo.buyAAA = true;
        device.step("click:checkBoxID");
        device.step("click:okBtnID");
        // Saving ends by finishing the result screen, so its finishing flag marks that the save is
        // done.
        device.settleUntil(result::isFinishing, 20000);
        List<String> rows = new ArrayList<>();
        for (RMAudioListModel model : EZAudioCutMTAPP.instance.getAudioDao().allModelWithOutInRecycle()) {
            // Digits and hyphens are stripped so the check ignores numbers in the saved names,
            // e.g. "AI_Vocal-12" becomes "AI_Vocal".
            if (model.getFileName().startsWith("AI_")) rows.add(model.getFileName().replaceAll("[-\\d]", ""));
        }
        // A null comparator sorts in natural order, so the comparison does not depend on the order
        // of the database rows.
        rows.sort(null);
        assertEquals(List.of("AI_Accompaniment", "AI_Vocal"), rows);
        // the ticked add-to-project box put a copy of each stem in the open project's file list
        assertEquals(result.getString(R.string.save_to_list_succeed), ShadowToast.getTextOfLatestToast());
        rows.clear();
        for (RMAudioSrc src : EZAudioCutMTAPP.instance.editState.project.getImportSrcFiles()) {
            // Only entries whose file exists are counted, so an entry without a written copy does
            // not satisfy the check.
            if (new File(src.filePath).isFile()) rows.add(src.markName.replaceAll("[-\\d]", ""));
        }
        assertTrue(rows.toString(), rows.containsAll(List.of("AI_Accompaniment", "AI_Vocal")));
    }

    /** Under 3 GiB the separation is refused; with less than 1.5 GiB free the user is warned first. */
    @Test
    public void theMemoryGateRefusesSmallPhonesAndWarnsWhenFreeMemoryIsLow() throws Exception {
        Device device = editor();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // One byte under 3 GiB of total memory is refused even with 2 GiB free.
        memory.totalMem = (3L << 30) - 1;
        memory.availMem = 2L << 30;
        shadowOf(manager).setMemoryInfo(memory);
        long progressShown = progressDialogs();
        device.step("click:moreID");
        device.step("menu:menu_torlaren");
        assertEquals(device.current().getString(R.string.can_not_process), title(ShadowDialog.getLatestDialog()));
        device.step("dialog:negative");

        // Exactly 3 GiB passes the total check, while (3 << 29) - 1 is one byte under 1.5 GiB
        // free, so the low-memory warning shows instead.
        memory.totalMem = 3L << 30;
        memory.availMem = (3L << 29) - 1;
        shadowOf(manager).setMemoryInfo(memory);
        device.step("click:moreID");
        device.step("menu:menu_torlaren");
        assertEquals(device.current().getString(R.string.low_memory_ai_torlaren_Notice), title(ShadowDialog.getLatestDialog()));
        // Neither the refusal nor the warning opened a progress dialog.
        assertEquals("no separation started", progressShown, progressDialogs());
    }

    /** Continuing past the low-memory warning runs the separation; a cancel, even once the stems are done, opens no result. */
    @Test
    public void continuingPastTheLowMemoryWarningSeparatesAndACancelOpensNoResult() throws Exception {
        Device device = editor();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3 GiB total with 1 GiB free passes the refusal but falls under 1.5 GiB, so the warning
        // appears first.
        memory.totalMem = 3L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        device.step("click:moreID");
        device.step("menu:menu_torlaren");
        // perform skips step's one-second settle, so the progress dialog is read as soon as the
        // looper idles.
        device.perform("dialog:positive");
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog2 progress = (ProgressDialog2) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Follows the progress dialog's cancel listener to the SeparationTask it controls, so the
        // test can watch the task's state.
        SeparationTask task = (SeparationTask) ((ProgressCancelListener) progress.cancelListener).delegate.dialogRef.get().separation;
        // the exported selection is deleted last, once the stems are posted to the screen
        for (long end = System.currentTimeMillis() + 20000; !(task.finished && !new File(task.outputPath).exists()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue("the selection was exported for the passes", task.finished);
        // The cancel comes only after the stems are done, so this covers a cancel that arrives
        // late.
        device.perform("click:btn_progress_cancel");
        device.settle(2000);
        assertFalse(progress.isShowing());
        assertFalse(device.current() instanceof TorlarenResultActivity);
    }

    /**
     * Runs one separation pass directly on the WAV and returns the messages logged under
     * RMTorlarenProcess. ShadowLog is cleared first, so only this pass's lines come back.
     */
    private static List<String> pushes(String wav, boolean firstPass) throws Exception {
        ShadowLog.clear();
        RMAudioFileEx reader = new RMAudioFileEx(wav);
        new TorlarenProcessor().separate(RuntimeEnvironment.getApplication(), reader, firstPass, TMP.getPath(), new SeparationListener() {
            public void onProgress(float progress) {
            }

            public void onComplete(Boolean success, String[] paths, String[] names) {
                assertTrue(success);
                // Deletes the stem files this pass wrote, so they do not pile up in the scratch
                // folder.
                TorlarenProcessor.deleteFiles(paths);
            }
        });
        reader.closeFile();
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RMTorlarenProcess")) out.add(item.msg);
        return out;
    }

    /**
     * Writes frames * 4 bytes, all equal to value, matching the four bytes per frame that the
     * merge check's offsets assume.
     */
    private static File pcm(String name, int frames, byte value) throws Exception {
        File file = new File(TMP, name);
        byte[] data = new byte[frames * 4];
        java.util.Arrays.fill(data, value);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /**
     * The first pass cuts 450560-frame slices, the second a half slice first, so its slices end half a slice off;
     * the merge takes the second pass's audio for half a second either side of each of the first pass's slice ends.
     */
    @Test
    public void passesCutSlicesHalfASliceApartAndTheMergeTakesThePassTwoAudioAroundEachCut() throws Exception {
        // Twelve seconds is 529200 frames, more than one 450560-frame slice, so each pass has at
        // least one cut.
        String wav = Wav.write(new File(TMP, "sep-long.wav"), 12 * SECOND).getPath();
        assertEquals(List.of("Push to Hole Slice450560"), pushes(wav, true));
        // The second pass starts with half a slice: 450560 / 2 = 225280.
        assertEquals(List.of("Push to 1st Half Slice225280"), pushes(wav, false));

        // The inputs are filled with 0 and 1, so each merged byte shows which pass it came from.
        File first = pcm("gen1.pcm", 12 * SECOND, (byte) 0);
        File second = pcm("gen2.pcm", 12 * SECOND, (byte) 1);
        File merged = new File(TMP, "merged.flac");
        boolean[] results = new boolean[1];
        ProgressReporter reporter = new ProgressReporter() {
            public void updateProgress(float progress) {
            }

            public void setReady(boolean ready) {
            }
        };
        // run() is called directly, so the merge finishes on this thread before results[0] is
        // read.
        new MergeTask(new TorlarenProcessor(), first.getPath(), second.getPath(), merged.getPath(), new float[1], 0, 0.4f, 2,
                reporter, results, new CountDownLatch(1)).run();
        assertTrue(results[0]);
        try (RandomAccessFile raf = new RandomAccessFile(merged, "r")) {
            for (int frame : new int[]{450560 - 22051, 450560 - 22050, 450560 + 22049, 450560 + 22050}) {
                // Skips a 44-byte header at 4 bytes per frame, e.g. frame 428510 sits at 44 +
                // 428510 * 4 = 1714084.
                raf.seek(44 + frame * 4L);
                // The window is 22050 frames (half a second) on each side of the cut. Frames
                // 428510 to 472609 come from the second file, and 428509 and 472610, just outside,
                // come from the first.
                boolean fromSecond = frame >= 450560 - 22050 && frame < 450560 + 22050;
                // The constant fill makes the frame's first byte enough to tell the source.
                assertEquals("frame " + frame, fromSecond ? 1 : 0, raf.read());
            }
        }
    }
}
