/*
 * Exercises the recycle bin screen, reached from the audio list's settings button and then the
 * recycle row. The project and audio helpers store rows straight through the DAOs, already marked
 * recycled with a delete date, so the bin has something to show before it opens. A project gets
 * its folder from being opened and closed in the edit state. An audio row gets a small WAV in the
 * audio directory. Tests then switch between the project and audio tabs, tick rows in select mode,
 * and restore, delete or clear them. Each checks the visible rows, the DAO contents and the files
 * on disk.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.Statics;
import com.midatia.ezaudiocut_mt_android.Wav;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListTool;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import app.audio.source.OperationType;
import stubs.device.Device;

/** Recycle bin (job 57), opened from the settings row as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class RecycleBinTest {

    @After
    public void tearDown() throws Exception {
        // Resets shared app state so rows stored by one test don't show in the next.
        Statics.reset();
    }

    /** A saved project (its folder made by the app's edit state), moved to the bin as the clip list's delete stores it. */
    private static RMClipListModel project(String name) {
        RMClipListModel model = new RMClipListModel();
        model.setFileName(name);
        // Opening the model through the edit state creates the project folder that deleting for
        // good must remove; it is closed again so no project stays open during the test.
        assertTrue(EZAudioCutMTAPP.instance.editState.open(model));
        EZAudioCutMTAPP.instance.editState.close();
        model.setRecycle(true);
        model.setDeleteDate(new Date());
        EZAudioCutMTAPP.instance.getClipsDao().update(model);
        return model;
    }

    /** An audio file with its row, moved to the bin as the audio list's delete stores it. */
    private static RMAudioListModel audio(String name) throws Exception {
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        // The random UUID file name keeps files from clashing when a test adds several audio rows.
        File wav = Wav.write(new File(app.storage.getAudioDir(), UUID.randomUUID() + ".wav"), 4410);
        RMAudioListTool tool = new RMAudioListTool(app);
        // saveFileToList must report success, and the row it stored is then read back with
        // getLastModel, so the two calls must stay in this order.
        assertTrue(tool.saveFileToList(wav.getPath(), name, "wav", 100, OperationType.IMPORT));
        RMAudioListModel model = tool.getLastModel();
        model.setRecycle(true);
        model.setDeleteDate(new Date());
        app.getAudioDao().update(model);
        return model;
    }

    private static Device bin() throws Exception {
        Device device = new Device();
        device.run("click:navigation_audiolist;click:settingID");
        // The recycle row is found by its translated label, so the lookup follows the app's
        // current locale.
        tap(device, EZAudioCutMTAPP.instance.getString(R.string.setting_recycle));
        assertTrue(String.valueOf(device.current()), device.current() instanceof RecycleBinActivity);
        return device;
    }

    /** Taps the list row that shows this text. */
    private static void tap(Device device, String text) throws Exception {
        View v = device.find(text);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        list.performItemClick(v, list.getPositionForView(v), 0);
        // Gives the item click's work a second of device time to finish before the caller checks
        // anything.
        device.settle(1000);
    }

    /**
     * Both tabs use the same list view id on the current screen.
     */
    private static ListView list(Device device) {
        return (ListView) device.current().findViewById(R.id.listViewID);
    }

    private static List<String> rows(Device device) {
        List<String> names = new ArrayList<>();
        ListView list = list(device);
        // Only rows laid out as children are read, so this returns the visible rows, not the
        // adapter's whole count.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.titleID);
            // Project rows and audio rows name their title view differently; the second id is
            // tried when the first finds nothing.
            if (title == null) title = row.findViewById(R.id.textView_Title);
            names.add(title.getText().toString());
        }
        return names;
    }

    @Test
    public void settingsRowOpensTheBinOnProjectsAndTheTabsSwitch() throws Exception {
        project("song");
        audio("memo");
        Device device = bin();
        // The bin opens on the project tab, so only the project row shows at first.
        assertEquals(List.of("song"), rows(device));
        device.step("click:audioID");
        assertEquals(List.of("memo"), rows(device));
        device.step("click:clipID");
        assertEquals(List.of("song"), rows(device));
    }

    @Test
    public void selectAllTicksEveryRow() throws Exception {
        project("a");
        project("b");
        Device device = bin();
        device.step("click:selectID");
        // The counter reads ticked/total, so it starts at 0/2 when select mode opens on two rows.
        assertEquals("0/2", ((TextView) device.find("selected_conv_count")).getText().toString());
        device.step("click:" + device.current().getString(R.string.select_all));
        assertEquals("2/2", ((TextView) device.find("selected_conv_count")).getText().toString());
        ListView list = list(device);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(((CheckBox) list.getChildAt(i).findViewById(R.id.checkBoxID)).isChecked());
        }
        // With rows ticked, both the delete and recover buttons become enabled.
        assertTrue(device.find("deleteID").isEnabled() && device.find("recoverID").isEnabled());
    }

    @Test
    public void restorePutsTheTickedRowBackInItsList() throws Exception {
        RMAudioListModel memo = audio("memo");
        audio("talk");
        Device device = bin();
        device.step("click:audioID");
        device.step("click:selectID");
        // In select mode a row tap ticks the row rather than opening it.
        tap(device, "memo");
        device.step("click:recoverID");
        assertEquals(List.of("talk"), rows(device));
        // The row is looked up by its UUID through findModelWithAudioName and must no longer carry
        // the recycle flag.
        assertFalse(EZAudioCutMTAPP.instance.getAudioDao().findModelWithAudioName(memo.getUuid()).get(0).isRecycle());
        // The audio list on the main screen, told by the app's notice, shows it again.
        device.step("back");
        // The two backs leave the bin and then the settings screen, returning to the main screen's
        // audio list.
        device.step("back");
        assertTrue(device.find("memo").isShown());
    }

    @Test
    public void deleteForGoodRemovesTheTickedProjectsRowAndFolder() throws Exception {
        RMClipListModel song = project("song");
        RMClipListModel demo = project("demo");
        File root = new File(EZAudioCutMTAPP.instance.storage.getProjectRootPath());
        assertTrue(new File(root, song.getUuid()).isDirectory());
        Device device = bin();
        device.step("click:selectID");
        tap(device, "song");
        device.step("click:deleteID");
        // Deleting for good asks first; the positive button confirms it.
        device.step("dialog:positive");
        assertEquals(List.of("demo"), rows(device));
        // Only the ticked project's folder is removed; the other project's folder and row remain.
        assertFalse(new File(root, song.getUuid()).exists());
        assertTrue(new File(root, demo.getUuid()).isDirectory());
        assertEquals(List.of(demo.getUuid()), uuids(EZAudioCutMTAPP.instance.getClipsDao().allModels()));
    }

    @Test
    public void clearAllEmptiesTheShownTabWithItsFilesAndGreysTheTools() throws Exception {
        RMAudioListModel memo = audio("memo");
        audio("talk");
        project("song");
        File file = new File(EZAudioCutMTAPP.instance.storage.getAudioDir(), memo.getUuid() + ".wav");
        assertTrue(file.exists());
        Device device = bin();
        device.step("click:audioID");
        assertTrue(device.find("deleteAll").isEnabled() && device.find("selectID").isEnabled());
        // Clear all acts only on the shown tab, and only after its dialog is confirmed.
        device.step("click:deleteAll");
        device.step("dialog:positive");
        assertEquals(List.of(), rows(device));
        assertFalse(file.exists());
        assertEquals(0, EZAudioCutMTAPP.instance.getAudioDao().allModels().size());
        // With nothing left, clear all and select are disabled as well as tinted grey.
        assertFalse(device.find("deleteAll").isEnabled() || device.find("selectID").isEnabled());
        int grey = device.current().getColor(R.color.colorGray);
        assertEquals(grey, ((ImageButton) device.find("deleteAll")).getImageTintList().getDefaultColor());
        assertEquals(grey, ((ImageButton) device.find("selectID")).getImageTintList().getDefaultColor());
        // The tint multiplies the placeholder, so its word stays readable (the default mode paints it over).
        assertEquals(android.graphics.PorterDuff.Mode.MULTIPLY, ((ImageButton) device.find("deleteAll")).getImageTintMode());
        // The project tab is untouched, and its tools are live.
        device.step("click:clipID");
        assertEquals(List.of("song"), rows(device));
        assertTrue(device.find("deleteAll").isEnabled() && device.find("selectID").isEnabled());
    }

    private static List<String> uuids(List<RMClipListModel> models) {
        // Collects the UUIDs in the order the DAO returns its models.
        List<String> uuids = new ArrayList<>();
        for (RMClipListModel m : models) uuids.add(m.getUuid());
        return uuids;
    }
}
