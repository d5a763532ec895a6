/*
 * Robolectric tests that drive the app through a Device from the stubs package and check the clip
 * list screen. Each test seeds projects through the app's edit state and clips DAO, runs a device
 * script, then checks the ClipListFragment, its rows and thumbnails, the select-mode toolbar, the
 * share, delete and info-dialog actions, and the editor that a tap opens. The fragment is found as
 * the primary navigation fragment under nav_host_fragment, and rows are fetched by adapter
 * position, so the device must have run and settled before a check. logOf captures what the device
 * prints to System.out so that tests can count activity starts and read the intents it sent.
 */
package com.midatia.ezaudiocut_mt_android.ui.cliplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.Statics;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipsListModelDAO;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.audio.clip.ClipInfoDialog;
import stubs.device.Device;

/** Projects (clip list, jobs 7-13), run from the launcher on the main screen's clip tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ClipListTest {

    /**
     * JUnit runs this after each test, pass or fail, so whatever Statics.reset clears does not
     * carry over into the next test's app.
     */
    @After
    public void tearDown() throws Exception {
        Statics.reset();
    }

    /**
     * This is the clips DAO held by the application instance. Tests read rows straight from it to
     * check what the UI stored, independent of what the list shows.
     */
    private static RMClipsListModelDAO dao() {
        return EZAudioCutMTAPP.instance.getClipsDao();
    }

    /** A saved project, made and closed by the app's edit state as the editor does, dated and binned as asked. */
    private static RMClipListModel project(String name, long created, boolean recycled) {
        RMClipListModel model = new RMClipListModel();
        model.setFileName(name);
        // Opening and closing through the edit state gives the model the project folder the editor
        // would make, named by its uuid, which later checks compare against. The test fails here
        // if open returns false.
        assertTrue(EZAudioCutMTAPP.instance.editState.open(model));
        EZAudioCutMTAPP.instance.editState.close();
        // The dates and the bin flag are set after close and then written with update, so the row
        // ends up holding these values whatever open and close stored.
        model.setCreateDate(new Date(created));
        model.setModifyDate(new Date(created));
        model.setRecycle(recycled);
        dao().update(model);
        return model;
    }

    /**
     * The cast fails unless the current activity is MainActivity and its nav host's primary
     * fragment is the clip list.
     */
    private static ClipListFragment fragment(Device device) {
        return (ClipListFragment) ((MainActivity) device.current()).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Takes List<?> so that both the fragment's clipList and the DAO's lists can be passed in.
     * Every element must be an RMClipListModel, or the cast throws.
     */
    private static List<String> names(List<?> models) {
        List<String> names = new ArrayList<>();
        for (Object m : models) names.add(((RMClipListModel) m).getFileName());
        return names;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so this throws
     * if it is called before the list has settled or for a row off screen.
     */
    private static View row(Device device, int position) {
        return fragment(device).recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listShowsProjectsNotInTheRecycleBinNewestFirst() throws Exception {
        // The creation times 1,000,000, 2,000,000 and 3,000,000 ms put "binned" between the other
        // two. Its absence from the list therefore shows it was filtered out, not merely sorted to
        // the end.
        project("older", 1_000_000, false);
        project("binned", 2_000_000, true);
        project("newest", 3_000_000, false);
        Device device = new Device();
        device.run("");
        ClipListFragment list = fragment(device);
        // Newest first: "newest" (3,000,000) comes before "older" (1,000,000).
        assertEquals(List.of("newest", "older"), names(list.clipList));
        assertEquals(2, list.recyclerView.getAdapter().getItemCount());
        assertEquals("newest", ((TextView) row(device, 0).findViewById(R.id.titleID)).getText().toString());
    }

    @Test
    public void rowShowsItsProjectsThumbnail() throws Exception {
        RMClipListModel pictured = project("pictured", 2_000_000, false);
        // The row's thumbnail is read from folder.jpg inside the project's uuid folder under the
        // project root.
        File dir = new File(EZAudioCutMTAPP.instance.storage.getProjectRootPath(), pictured.getUuid());
        dir.mkdirs();
        // The image is a solid red 90×60 bitmap saved as JPEG at quality 90. JPEG does not keep
        // exact colours, so the check below uses thresholds rather than equality.
        Bitmap red = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "folder.jpg"))) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Device device = new Device();
        // The wait gives the row time to load and show the image before its drawable is read.
        device.run("wait:500");
        int pixel = thumbnail(device, 0).getPixel(1, 1);
        // Pure red is (255, 0, 0). Red above 200 and green below 60 allow for the compression
        // error while still ruling out a placeholder of another colour.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);
    }

    /**
     * The cast to BitmapDrawable throws if the row's ImageView holds any other kind of drawable.
     */
    private static Bitmap thumbnail(Device device, int position) {
        return ((BitmapDrawable) ((ImageView) row(device, position).findViewById(R.id.imageViewID)).getDrawable()).getBitmap();
    }

    @Test
    public void newProjectIsStoredUniquelyNamedAndOpensInTheEditor() throws Exception {
        Device device = new Device();
        device.run("click:newClipID");
        assertTrue(String.valueOf(device.current()), device.current() instanceof BraviNixActivity);
        List<RMClipListModel> rows = dao().allModelWithOutInRecycle();
        assertEquals(1, rows.size());
        // The editor's project directory is named by the new row's uuid, which ties the opened
        // editor to the stored row.
        assertEquals(rows.get(0).getUuid(), new File(EZAudioCutMTAPP.instance.editState.getProjectDir()).getName());
        // Back on the list, a second new project in the same minute gets another name.
        device.step("back");
        assertTrue(String.valueOf(device.current()), device.current() instanceof MainActivity);
        device.step("click:newClipID");
        rows = dao().allModelWithOutInRecycle();
        assertEquals(2, rows.size());
        // Both projects were created within the same minute, yet their names differ; how the
        // counter is chosen is checked in the last test.
        assertNotEquals(rows.get(0).getFileName(), rows.get(1).getFileName());
    }

    @Test
    public void tapOpensTheProjectOnceBehindAProgressHud() throws Exception {
        RMClipListModel saved = project("saved", 1_000_000, false);
        Device device = new Device();
        device.run("");
        View row = row(device, 0);
        // Two clicks in a row and then a 2000 ms settle test that a double tap does not start the
        // editor twice.
        String log = logOf(() -> {
            row.performClick();
            row.performClick();
            device.settle(2000);
        });
        assertTrue(String.valueOf(device.current()), device.current() instanceof BraviNixActivity);
        // split with limit -1 keeps trailing empty pieces, so the number of pieces minus one
        // equals the number of matches even when the log ends with one. For example, one start
        // gives two pieces.
        assertEquals(log, 1, log.split("starting " + BraviNixActivity.class.getName(), -1).length - 1);
        assertEquals(saved.getUuid(), new File(EZAudioCutMTAPP.instance.editState.getProjectDir()).getName());
        List<Dialog> huds = new ArrayList<>();
        // getShownDialogs also lists dialogs that were later dismissed. The progress HUD is picked
        // out by its opening_project text, and there must be exactly one, no longer showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (texts(d.getWindow().getDecorView()).contains(device.current().getString(R.string.opening_project))) huds.add(d);
        }
        assertEquals(1, huds.size());
        assertFalse(huds.get(0).isShowing());
    }

    @Test
    public void selectModeCountsTheTickedRowsAndHidesTheBottomBar() throws Exception {
        project("a", 1_000_000, false);
        project("b", 2_000_000, false);
        project("c", 3_000_000, false);
        Device device = new Device();
        device.run("click:selectID");
        ClipListFragment list = fragment(device);
        // Ticking rows 0 and 2 out of three gives the "2/3" counter.
        row(device, 0).performClick();
        row(device, 2).performClick();
        device.settle(100);
        assertEquals("2/3", list.multiSelectCallback.selectedCountView.getText().toString());
        assertEquals(View.GONE, device.current().findViewById(R.id.nav_view).getVisibility());
        assertEquals(View.VISIBLE, list.toolbar.getVisibility());
        assertTrue(list.toolbar.deleteItem.isEnabled());
        // Back leaves select mode and brings the bottom bar back.
        device.step("back");
        device.settle(100);
        assertEquals(View.VISIBLE, device.current().findViewById(R.id.nav_view).getVisibility());
        assertEquals(View.GONE, list.toolbar.getVisibility());
    }

    @Test
    public void deleteMovesTheTickedProjectsToTheRecycleBin() throws Exception {
        // "drop" is newer, so it sits at row 0, and ticking row 0 selects it rather than "keep".
        project("keep", 1_000_000, false);
        project("drop", 2_000_000, false);
        Device device = new Device();
        device.run("click:selectID");
        row(device, 0).performClick();
        device.step("click:deleteID");
        assertEquals(List.of("keep"), names(fragment(device).clipList));
        List<RMClipListModel> binned = dao().allModelWithInRecycle();
        assertEquals(List.of("drop"), names(binned));
        assertTrue(binned.get(0).isRecycle());
        assertNotNull(binned.get(0).getDeleteDate());
        // The delete date must fall within 60 s of now, which allows for the test's own run time.
        assertTrue(Math.abs(binned.get(0).getDeleteDate().getTime() - System.currentTimeMillis()) < 60_000);
        // The bottom bar showing again means that deleting also left select mode.
        assertEquals(View.VISIBLE, device.current().findViewById(R.id.nav_view).getVisibility());
    }

    @Test
    public void shareZipsEachTickedProjectIntoAChooser() throws Exception {
        project("one", 1_000_000, false);
        project("two", 2_000_000, false);
        Device device = new Device();
        device.run("click:selectID");
        row(device, 0).performClick();
        row(device, 1).performClick();
        // The device prints the intents it starts, so the log is where the chooser and its wrapped
        // SEND_MULTIPLE can be seen.
        String log = logOf(() -> device.step("click:shareID"));
        assertTrue(log, log.contains("started outside the app"));
        assertTrue(log, log.contains("act=android.intent.action.CHOOSER")
                && log.contains("act=android.intent.action.SEND_MULTIPLE typ=application/zip") && log.contains("2 items"));
        File share = new File(EZAudioCutMTAPP.instance.storage.getShareDir());
        List<String> zips = new ArrayList<>();
        // Only non-empty .zip files count. Sorting with null uses natural order, so the comparison
        // does not depend on the directory's listing order.
        for (File f : share.listFiles()) if (f.getName().endsWith(".zip") && f.length() > 0) zips.add(f.getName());
        zips.sort(null);
        assertEquals(List.of("one.zip", "two.zip"), zips);
    }

    @Test
    public void infoDialogShowsNameDatesSizeAndDuplicateCopiesTheFolder() throws Exception {
        RMClipListModel original = project("song", 1_000_000, false);
        // 5 × 1024 × 1024 = 5,242,880 bytes. The expected "5.00MB" fits 1024-based units;
        // 1000-based units would show 5.24.
        original.setSize(5 * 1024 * 1024);
        dao().update(original);
        Device device = new Device();
        device.run("click:infoBtnID");
        ClipInfoDialog info = fragment(device).clipInfoDialog;
        assertTrue(info.isShowing());
        assertEquals("song", info.nameField.getText().toString());
        String detail = info.detailView.getText().toString();
        assertTrue(detail, detail.contains(device.current().getString(R.string.create_date))
                && detail.contains(device.current().getString(R.string.modify_date)) && detail.contains("5.00MB"));

        device.step("click:copyPrjID");
        device.settle(2000);
        List<RMClipListModel> rows = dao().allModelWithOutInRecycle();
        // The duplicate is named "song_copy" and listed before the original, so it is also the
        // newer row in the DAO's order.
        assertEquals(List.of("song_copy", "song"), names(rows));
        assertEquals(List.of("song_copy", "song"), names(fragment(device).clipList));
        File root = new File(EZAudioCutMTAPP.instance.storage.getProjectRootPath());
        assertNotEquals(original.getUuid(), rows.get(0).getUuid());
        String[] copied = new File(root, rows.get(0).getUuid()).list();
        assertTrue(copied.length > 0);
        // The copy's folder must be non-empty and hold as many entries as the original's folder.
        assertEquals(new File(root, original.getUuid()).list().length, copied.length);

        // The dialog's open button opens the copy, not the original, in the editor.
        device.step("click:infoBtnID");
        device.step("click:openPrjID");
        assertTrue(String.valueOf(device.current()), device.current() instanceof BraviNixActivity);
        // The editor's directory matches the copy's uuid, so the open button used the dialog's
        // current project.
        assertEquals(rows.get(0).getUuid(), new File(EZAudioCutMTAPP.instance.editState.getProjectDir()).getName());
    }

    @Test
    public void newProjectNameTakesTheNextFreeCounter() throws Exception {
        // New: "clips" + yy-MM-dd-HH-mm, then the same with 1, 2, ... while the name is taken in the list.
        // (A duplicate is named by appending "_copy": see the info dialog test.)
        SimpleDateFormat minute = new SimpleDateFormat("yy-MM-dd-HH-mm");
        // The plain and the 1 names are taken for this minute and the next, so the new project,
        // whichever of the two minutes the app reads, is that minute's name with 2.
        long now = new Date().getTime();
        List<String> next = new ArrayList<>();
        for (long at : new long[]{now, now + 60_000}) {
            String base = "clips" + minute.format(new Date(at));
            // The stored dates are arbitrary; only the names matter to the app's free-name search.
            project(base, 1_000_000, false);
            project(base + "1", 2_000_000, false);
            next.add(base + "2");
        }
        Device device = new Device();
        device.run("click:newClipID");
        List<String> names = names(dao().allModelWithOutInRecycle());
        // retainAll keeps only the two expected "2" names. A size of one means the app skipped the
        // taken plain and 1 names for the minute it read, and made nothing for the other minute.
        names.retainAll(next);
        assertEquals(names.toString(), 1, names.size());
    }

    /**
     * Unlike Runnable, this lets the lambdas passed to logOf throw checked exceptions.
     */
    interface Steps { void run() throws Exception; }

    /** What the device printed while the steps ran. */
    private static String logOf(Steps steps) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The replacement stream flushes on each write into the buffer, so everything printed by
        // the steps is captured.
        System.setOut(new PrintStream(buffer, true));
        try {
            steps.run();
        } finally {
            // Restoring in finally means a failing step cannot leave System.out redirected for the
            // rest of the run.
            System.setOut(out);
        }
        // The captured text is echoed to the real output so it still shows in the test report.
        out.print(buffer);
        return buffer.toString();
    }

    /**
     * Collects the text of every TextView under the view, depth first and one per line, so that a
     * dialog can be recognised by a string it shows.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
