/*
 * Tests of the main screen's audio tab, driven through the Device driver under Robolectric. add
 * writes a one-second WAV into the app's audio folder and saves its row through RMAudioListTool.
 * audioTab opens the tab and runs further steps, rows reads the titles of the grid's laid-out
 * children, and row taps a row by its shown name and waits. Each test checks both what the screen
 * shows and what the database holds. The tests cover source filters, the preview dialog's
 * playback, the rapid-edit broadcast, sharing, saving to the media store, deleting to the recycle
 * bin, renaming, multi-select and downloads from a LocalServer.
 */
package com.midatia.ezaudiocut_mt_android.ui.audiolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.Statics;
import com.midatia.ezaudiocut_mt_android.Wav;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListTool;
import com.midatia.ezaudiocut_mt_android.ui.recorder.ServerRecorderActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.audio.source.OperationType;
import app.audio.ui.PlaybackDialog;
import stubs.device.Device;
import stubs.server.LocalServer;

/** Audio list (jobs 14-23): the main screen's audio tab, its preview dialog, share sheet and download dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AudioListTest {
    /**
     * Only the download test creates it; tearDown closes it when it is set.
     */
    private LocalServer server;

    /**
     * Dialogs are dismissed and the looper is drained before static state is reset, so nothing
     * left from this test runs against the next test's application.
     */
    @After
    public void tearDown() throws Exception {
        // A dialog left open keeps its text field's cursor blinking into the next test's start.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) dialog.dismiss();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        Statics.reset();
        if (server != null) server.close();
    }

    /** An audio file in the app's audio folder with its database row, as an import, recording or download leaves it. */
    private static RMAudioListModel add(String name, OperationType source) throws Exception {
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        // The 5 ms pause gives each row its own creation time, which fixes the newest-first order;
        // adding talk and then memo lists memo first.
        Thread.sleep(5); // rows are listed newest first, by creation time in ms
        // The file is named by a random UUID; the display name is kept only in the database row.
        File wav = Wav.write(new File(app.storage.getAudioDir(), java.util.UUID.randomUUID() + ".wav"), 44100);
        RMAudioListTool tool = new RMAudioListTool(app);
        // 1000 is the duration in milliseconds of the 44,100-frame file.
        assertTrue(tool.saveFileToList(wav.getPath(), name, "wav", 1000, source));
        return tool.getLastModel();
    }

    private static Device audioTab(String steps) throws Exception {
        Device device = new Device();
        // An empty steps string adds no separator, so the script is just the tab click.
        device.run("click:navigation_audiolist" + (steps.isEmpty() ? "" : ";" + steps));
        return device;
    }

    private static AudioListFragment list(Device device) {
        return (AudioListFragment) ((MainActivity) device.current()).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Only the children the RecyclerView has laid out are read, in their on-screen order; the few
     * rows these tests use all fit on the screen.
     */
    private static List<String> rows(Device device) {
        RecyclerView grid = list(device).recyclerView;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.textView_Title)).getText().toString());
        }
        return names;
    }

    /** Taps the grid row showing this name (the tap on its title reaches the row). */
    private static void row(Device device, String name) throws Exception {
        device.perform("click:" + name);
        device.settle(500);
    }

    /**
     * Looks the row up again by its uuid, so the assertions see what the database holds now rather
     * than the model add returned.
     */
    private static RMAudioListModel stored(RMAudioListModel model) {
        return EZAudioCutMTAPP.instance.getAudioDao().findModelWithAudioName(model.getUuid()).get(0);
    }

    /** Runs the main looper until the app starts an activity (the device would leave the app for a chooser). */
    private static Intent started() throws Exception {
        // Polls up to 200 times, idling the main looper and sleeping 20 ms between tries, so it
        // waits about 4 s at most. Returns null if nothing was started; peeking leaves the intent
        // queued.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(EZAudioCutMTAPP.instance).peekNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void listShowsStoredAudioAndFiltersBySource() throws Exception {
        add("talk", OperationType.IMPORT);
        add("memo", OperationType.RECORD);
        Device device = audioTab("");
        // memo was added after talk, so it is listed first.
        assertEquals(List.of("memo", "talk"), rows(device));
        device.step("click:typeRecordID");
        // The record filter leaves only memo.
        assertEquals(List.of("memo"), rows(device));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // lays the header's words out with the real font
    public void sourceFilterShowsEachTypeAndAllAgainAfterAnyFilter() throws Exception {
        add("talk", OperationType.IMPORT);
        add("memo", OperationType.RECORD);
        add("song", OperationType.DOWNLOAD);
        add("mix", OperationType.EXPORT);
        // The tab opens with the import filter already chosen.
        Device device = audioTab("click:typeImportID");
        // Each segment shows its whole word on one line beside the header's four buttons on a 411 dp screen.
        for (String id : List.of("allAudioID", "typeImportID", "typeRecordID", "typeDownloadID", "typeExportID")) {
            // The id is the failure message, naming the segment that wrapped onto a second line.
            assertEquals(id, 1, ((TextView) device.find(id)).getLineCount());
        }
        assertEquals(List.of("talk"), rows(device));
        device.step("click:typeDownloadID");
        // The app saves a download under a random name (MultiActionClickListener), and the row shows that name.
        assertEquals(1, rows(device).size());
        device.step("click:typeExportID");
        // The export filter shows only mix.
        assertEquals(List.of("mix"), rows(device));
        // A reload (a file was added) keeps the chosen source.
        add("take", OperationType.EXPORT);
        EZAudioCutMTAPP.instance.sendBroadcast(new Intent("Notice_Insert_AudioFile"));
        device.settle(500);
        // take is the newest row. The export filter still holds after the reload, so only the two
        // export rows show.
        assertEquals(List.of("take", "mix"), rows(device));
        // Back to all: filtering must not have emptied the full list it filters.
        device.step("click:allAudioID");
        // All five rows are back: the four first added plus take.
        assertEquals(5, rows(device).size());
    }

    @Test
    public void previewPlaysPausesAndSeeks() throws Exception {
        add("memo", OperationType.RECORD);
        Device device = audioTab("");
        row(device, "memo");
        // itemDialog is the preview that the row tap opened; its text field shows the row's name.
        PlaybackDialog dialog = list(device).itemDialog;
        assertNotNull(dialog);
        assertEquals("memo", dialog.textField.getText().toString());
        // Three taps play, pause and play again, and the button's selected state follows playback
        // each time.
        device.step("click:playBtnID");
        assertTrue(dialog.playerState.mediaPlayer.isPlaying());
        assertTrue(dialog.playButton.isSelected());
        device.step("click:playBtnID");
        assertFalse(dialog.playerState.mediaPlayer.isPlaying());
        assertFalse(dialog.playButton.isSelected());
        device.step("click:playBtnID");
        // The clock is read just before the seek, so the play time since then can be added to the
        // 500 ms seek point.
        long seekedAt = android.os.SystemClock.uptimeMillis();
        device.perform("seek:seekbarID=500");
        shadowOf(Looper.getMainLooper()).idle();
        // Once the player reports past the half of the 1 s take, the second label shows the time left.
        device.settle(200);
        // Less than one second left reads as 00:00.
        assertEquals("00:00", dialog.playLeftTimeLabel.getText().toString());
        // Playing on from 500 ms as the device clock runs.
        long played = android.os.SystemClock.uptimeMillis() - seekedAt;
        // The expected position is 500 ms plus the clock time since the seek, within 30 ms.
        assertEquals(500 + played, dialog.playerState.mediaPlayer.getCurrentPosition(), 30);
    }

    @Test
    public void editBroadcastsTheRapidEditNoticeWithTheFile() throws Exception {
        RMAudioListModel memo = add("memo", OperationType.RECORD);
        Device device = audioTab("");
        row(device, "memo");
        device.perform("click:editID");
        Intent notice = shadowOf(EZAudioCutMTAPP.instance).getBroadcastIntents().stream()
                .filter(i -> "Notice_Rapid_Edit_Audio".equals(i.getAction())).findFirst().get();
        // The broadcast path is the audio folder plus the row's uuid and .wav, not the display
        // name; the display name travels separately as markName.
        assertEquals(EZAudioCutMTAPP.instance.storage.getAudioDir() + "/" + memo.getUuid() + ".wav", notice.getStringExtra("filePath"));
        assertEquals("memo", notice.getStringExtra("markName"));
    }

    @Test
    public void shareSendsAnAudioUriThroughAChooser() throws Exception {
        add("memo", OperationType.RECORD);
        Device device = audioTab("");
        row(device, "memo");
        // shareID opens the share sheet, and its Share item leads to the system chooser.
        device.step("click:shareID");
        device.perform("click:Share");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content Uri rather than a file path, and its path ends with the display
        // name memo.wav.
        assertEquals("content", uri.getScheme());
        assertTrue(uri.getPath().endsWith("memo.wav"));
    }

    @Test
    public void saveToMusicLibraryWritesTheFileToTheMediaStore() throws Exception {
        RMAudioListModel memo = add("memo", OperationType.RECORD);
        Device device = audioTab("");
        row(device, "memo");
        device.step("click:shareID");
        device.step("click:Save to music library");
        assertEquals("Saved to the music library", ShadowToast.getTextOfLatestToast());
        // The first media store item, id 1, is named after the row and is no longer pending.
        assertEquals("memo.wav", device.mediaStore.items.get(1L).getAsString("_display_name"));
        assertEquals(0, (int) device.mediaStore.items.get(1L).getAsInteger("is_pending"));
        // The media store copy is byte-for-byte equal to the stored file.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(EZAudioCutMTAPP.instance.storage.getAudioDir(), memo.getUuid() + ".wav").toPath()),
                Files.readAllBytes(device.mediaStore.file(1).toPath())));
    }

    @Test
    public void deleteMovesTheRowToTheRecycleBin() throws Exception {
        RMAudioListModel memo = add("memo", OperationType.RECORD);
        add("talk", OperationType.IMPORT);
        Device device = audioTab("");
        row(device, "memo");
        // Deleting from the preview flags the row as recycled instead of removing it: the row
        // leaves the list and is the only row in the bin.
        device.step("click:deleteID");
        assertEquals(List.of("talk"), rows(device));
        assertTrue(stored(memo).isRecycle());
        assertEquals(1, EZAudioCutMTAPP.instance.getAudioDao().allModelWithInRecycle().size());
    }

    @Test
    public void renameShowsTheNewNameInTheRowAndDatabase() throws Exception {
        RMAudioListModel memo = add("memo", OperationType.RECORD);
        Device device = audioTab("");
        row(device, "memo");
        // Typing into the dialog's name field and tapping leftView saves the rename.
        device.step("type:textFeildID=Interview");
        device.step("click:leftView");
        assertEquals(List.of("Interview"), rows(device));
        assertEquals("Interview", stored(memo).getFileName());
    }

    @Test
    public void renameTrimsTheNameAndABlankNameKeepsTheOld() throws Exception {
        RMAudioListModel memo = add("memo", OperationType.RECORD);
        Device device = audioTab("");
        row(device, "memo");
        // Spaces on both sides are trimmed before the name is saved.
        device.step("type:textFeildID=  Interview  ");
        device.step("click:leftView");
        assertEquals("Interview", stored(memo).getFileName());
        row(device, "Interview");
        // A name of only spaces keeps Interview in both the grid and the database.
        device.step("type:textFeildID=   ");
        device.step("click:leftView");
        assertEquals(List.of("Interview"), rows(device));
        assertEquals("Interview", stored(memo).getFileName());
    }

    @Test
    public void multiSelectDeletesAndSharesTheTickedRows() throws Exception {
        RMAudioListModel memo = add("memo", OperationType.RECORD);
        RMAudioListModel talk = add("talk", OperationType.IMPORT);
        add("song", OperationType.DOWNLOAD);
        // selectID switches the grid to multi-select first, so each row tap ticks a row instead of
        // opening it.
        Device device = audioTab("click:selectID");
        row(device, "memo");
        row(device, "song");
        device.step("click:shareID");
        device.perform("click:Share");
        // Two ticked rows produce ACTION_SEND_MULTIPLE with two streams.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // Tapping song again unticks it, so memo is the only ticked row when delete is tapped.
        row(device, "song");
        device.step("click:deleteID");
        // memo leaves the list; song and talk remain, with song as the newest.
        assertEquals(List.of("song", "talk"), rows(device));
        assertTrue(stored(memo).isRecycle());
        assertFalse(stored(talk).isRecycle());
    }

    @Test
    public void downloadByUrlAddsADownloadRowAndABadUrlFailsWithoutAsking() throws Exception {
        server = new LocalServer();
        server.put("song.wav", Files.readAllBytes(Wav.write(File.createTempFile("song", ".wav"), 44100).toPath()));
        // The script opens the download dialog, types the server's file address, confirms and
        // waits 2 s for the fetch.
        Device device = audioTab("click:dowloadID;type:editTextID=" + server.url() + "/files/song.wav;click:idOK;wait:2000");
        assertEquals(1, server.hits.get());
        // The app saves a download under a random name (MultiActionClickListener), and the row shows that name.
        assertEquals(1, rows(device).size());
        // The audio folder holds only the downloaded file, and its name without .wav is the row's
        // uuid.
        String[] saved = new File(EZAudioCutMTAPP.instance.storage.getAudioDir()).list();
        assertEquals(1, saved.length);
        RMAudioListModel row = EZAudioCutMTAPP.instance.getAudioDao()
                .findModelWithAudioName(saved[0].replace(".wav", "")).get(0);
        // The row carries the download source code and 1,000 ms, the length of the 44,100-frame
        // file served.
        assertEquals(OperationType.DOWNLOAD.code, row.getSouceType());
        assertEquals(1000, row.getDuration());
        ShadowToast.reset();
        device.step("click:dowloadID");
        device.step("type:editTextID=not a link");
        device.step("click:idOK");
        // Text that is not a link fails with a toast.
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        // The hit count stays at 1, so the bad address sent no request.
        assertEquals(1, server.hits.get());
    }

    @Test
    public void headerButtonsOpenSettingsAndTheRecorder() throws Exception {
        Device device = audioTab("click:settingID");
        assertTrue(String.valueOf(device.current()), device.current() instanceof SettingActivity);
        // back returns to the main screen before the recorder button is tapped.
        device.step("back");
        device.step("click:recorderBtn");
        assertTrue(String.valueOf(device.current()), device.current() instanceof ServerRecorderActivity);
    }

    @Test
    public void listReloadsOnTheInsertNotice() throws Exception {
        Device device = audioTab("");
        // The tab starts empty; the insert notice broadcast makes the list reload and show the new
        // row.
        assertEquals(List.of(), rows(device));
        add("mix", OperationType.EXPORT);
        EZAudioCutMTAPP.instance.sendBroadcast(new Intent("Notice_Insert_AudioFile"));
        device.settle(500);
        assertEquals(List.of("mix"), rows(device));
    }
}
