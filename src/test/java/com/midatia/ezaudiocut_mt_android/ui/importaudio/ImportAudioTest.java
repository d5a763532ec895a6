/*
 * Checks the screen that inserts audio into the open project: each test makes a new project, taps
 * the editor's insert button and feeds it one kind of source, then expects BraviNixActivity back
 * on top with the audio on the active track. The sources covered are the app's audio library, a
 * content URI from the system audio picker, a video, a downloaded URL, file-path extras, and
 * failing or refused cases. pick and answer split one picker round trip: pick clicks a button and
 * captures the request, and answer returns a result for that same request. The Picked provider
 * serves picked files through static fields that each test sets, and tearDown closes the server
 * when one was started.
 */
package com.midatia.ezaudiocut_mt_android.ui.importaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ListView;

import com.midatia.core.RMAudioSrc;
import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.Statics;
import com.midatia.ezaudiocut_mt_android.Wav;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListTool;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import app.audio.source.OperationType;
import stubs.device.Device;
import stubs.server.LocalServer;

/** Insert audio into the open project (job 24): the editor's insert button opens the import screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ImportAudioTest {
    /**
     * Only the URL test starts a server; the others leave this null, which tearDown checks.
     */
    private LocalServer server;

    @After
    public void tearDown() throws Exception {
        // Closes any dialog a test left open before the shared state is reset.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        Statics.reset();
        if (server != null) server.close();
    }

    /** A new project from the clip list, then the editor's insert button. */
    private static Device importScreen() throws Exception {
        Device device = new Device();
        // Creates a project from the clip list and opens the import screen from the editor; the
        // assertion fails with the name of whatever screen opened instead.
        device.run("click:newClipID;click:insertID");
        assertTrue(String.valueOf(device.current()), device.current() instanceof ImportAudioActivity);
        return device;
    }

    private static RMPrj project() {
        return EZAudioCutMTAPP.instance.editState.getProject();
    }

    private static File wav(String name) throws Exception {
        // The random prefix keeps files from separate tests apart in the shared temp folder, and
        // the given name keeps its extension; 44100 is the figure the tests later read back as the
        // project length.
        return Wav.write(new File(System.getProperty("java.io.tmpdir"), UUID.randomUUID() + "-" + name), 44100);
    }

    /** The picker's answer, as the system hands it to the screen that asked (the app's own launcher). */
    private static void answer(Device device, Intent asked, Intent result) throws Exception {
        // Must be the intent pick returned, since the shadow delivers the result to the request it
        // matches.
        shadowOf(device.current()).receiveResult(asked, Activity.RESULT_OK, result);
        // Settles long enough for the import to finish and the editor to come back.
        device.settle(3000);
    }

    /**
     * Clicks a header button of the import screen and returns what it asked to pick from; the user picks in the
     * system's picker (not this app's own GET_CONTENT screen, which the device would otherwise open).
     */
    private static Intent pick(Device device, String button) {
        Activity screen = device.current();
        device.find(button).performClick();
        // Null when the click started nothing for a result, which the no-project test relies on.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // Takes the application's record of the started screen off the queue, so the device does
        // not go on to open the app's own picker.
        shadowOf(screen.getApplication()).getNextStartedActivity();
        return asked == null ? null : asked.intent;
    }

    /** The project's imported source names (markName) after one insert, and that it sits on the active track. */
    private static String insertedName() {
        RMPrj prj = project();
        // Exactly one clip and one source are expected, so this only fits the first insert of a
        // test.
        assertEquals(1, prj.getTrackAudioCount(prj.getActiveTrackIndex()));
        RMAudioSrc[] sources = prj.getImportSrcFiles();
        assertEquals(1, sources.length);
        // The source's file lies directly in the project folder, so the project holds its own
        // copy.
        assertEquals(EZAudioCutMTAPP.instance.editState.getProjectDir(), new File(sources[0].filePath).getParent());
        return sources[0].markName;
    }

    /** Whether the temporary copy of a picked file is still in the app's cache folders. */
    private static boolean leftInCache(String name) throws Exception {
        // Searches both the external and the internal cache folders, at any depth, for an exact
        // file name.
        for (File root : new File[] {EZAudioCutMTAPP.instance.getExternalCacheDir(), EZAudioCutMTAPP.instance.getCacheDir()}) {
            // Files.walk keeps the folder open until the stream is closed; the try block closes it
            // on every return.
            try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(root.toPath())) {
                if (files.anyMatch(f -> f.getFileName().toString().equals(name))) return true;
            }
        }
        return false;
    }

    @Test
    public void libraryPickReturnsTheChoiceAndItLandsOnTheTrack() throws Exception {
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        // A WAV in the app's audio folder, listed below under the name "memo"; its path is kept to
        // check later that the insert left it in place.
        File stored = Wav.write(new File(app.storage.getAudioDir(), UUID.randomUUID() + ".wav"), 44100);
        assertTrue(new RMAudioListTool(app).saveFileToList(stored.getPath(), "memo", "wav", 1000, OperationType.RECORD));
        Device device = importScreen();
        device.step("click:localAudioID");
        LocalAudioLibActivity library = (LocalAudioLibActivity) device.current();
        ListView list = library.audioListView;
        // Only the one saved recording is listed.
        assertEquals(1, list.getAdapter().getCount());
        // In this library the row's play button is what inserts the file; after settling, the
        // editor is on top again.
        list.getChildAt(0).findViewById(R.id.playBtnID).performClick();
        device.settle(3000);
        assertTrue(String.valueOf(device.current()), device.current() instanceof BraviNixActivity);
        assertEquals("memo", insertedName());
        assertEquals(44100, project().getPrjLen());
        // The library file survives the insert.
        assertTrue(stored.exists());
        // The next visit lists the project's inserted sources below the header; a tap places one again.
        device.step("click:insertID");
        ListView sources = ((ImportAudioActivity) device.current()).audioListView;
        // Climbs from the label to the row that is a direct child of the sources list.
        View row = device.find("memo");
        while (row.getParent() != sources) row = (View) row.getParent();
        // The child index is passed as the position, which matches the adapter only while the list
        // is not scrolled.
        sources.performItemClick(row, sources.indexOfChild(row), 0);
        device.settle(1000);
        assertTrue(String.valueOf(device.current()), device.current() instanceof BraviNixActivity);
        // The same source placed a second time gives two clips on the active track.
        assertEquals(2, project().getTrackAudioCount(project().getActiveTrackIndex()));
    }

    @Test
    public void contentUriFromThePhoneLibraryIsCopiedUnderItsDisplayName() throws Exception {
        // Static fields read by the provider; they must be set before the app queries or opens the
        // URI.
        Picked.file = wav("song.wav");
        Picked.name = "song.wav";
        // Registers Picked under the authority "picked", the one used in the URI answered below.
        Robolectric.setupContentProvider(Picked.class, "picked");
        Device device = importScreen();
        Intent asked = pick(device, "audioLibID");
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("audio/*", asked.getType());
        // The provider answers the name query with "song.wav", which becomes the source's name,
        // and opens the temp file for the bytes.
        answer(device, asked, new Intent().setData(Uri.parse("content://picked/audio/7")));
        assertTrue(String.valueOf(device.current()), device.current() instanceof BraviNixActivity);
        assertEquals("song.wav", insertedName());
        // The copy made while importing is not left in either cache folder.
        assertFalse(leftInCache("song.wav"));
        // On the device the app's own picker answers the same request: the row picked there lands on the track too.
        File stored = Wav.write(new File(EZAudioCutMTAPP.instance.storage.getAudioDir(), UUID.randomUUID() + ".wav"), 44100);
        assertTrue(new RMAudioListTool(EZAudioCutMTAPP.instance).saveFileToList(stored.getPath(), "memo", "wav", 1000, OperationType.RECORD));
        device.step("click:insertID");
        // Unlike pick, this lets the app's own picker open, where "click:memo" chooses the stored
        // recording.
        device.step("click:audioLibID");
        device.step("click:memo");
        device.settle(2000);
        assertTrue(String.valueOf(device.current()), device.current() instanceof BraviNixActivity);
        assertEquals(2, project().getTrackAudioCount(project().getActiveTrackIndex()));
    }

    @Test
    public void videoPickExtractsItsAudioTrackOntoTheTrack() throws Exception {
        // WAV data under a video name; the project length read back is the same 44100, so the
        // audio part is what reaches the track.
        Picked.file = wav("clip.mp4");
        Picked.name = "clip.mp4";
        Robolectric.setupContentProvider(Picked.class, "picked");
        Device device = importScreen();
        Intent asked = pick(device, "videoID");
        // A null request fails here with its value in the message, instead of throwing later.
        assertTrue(String.valueOf(asked), asked != null && String.valueOf(asked.getType()).startsWith("video/"));
        answer(device, asked, new Intent().setData(Uri.parse("content://picked/video/3")));
        assertTrue(String.valueOf(device.current()), device.current() instanceof BraviNixActivity);
        assertEquals("clip.mp4", insertedName());
        assertEquals(44100, project().getPrjLen());
        assertFalse(leftInCache("clip.mp4"));
    }

    @Test
    public void urlIsDownloadedThenInserted() throws Exception {
        server = new LocalServer();
        // The server holds the WAV bytes under the name the typed address asks for.
        server.put("tune.wav", Files.readAllBytes(wav("tune.wav").toPath()));
        Device device = importScreen();
        device.step("click:cloudID");
        // Words come before the address, so the dialog has to find the URL inside free text.
        device.step("type:editTextID=see " + server.url() + "/files/tune.wav");
        device.step("click:idOK");
        device.settle(3000);
        assertTrue(String.valueOf(device.current()), device.current() instanceof BraviNixActivity);
        // Exactly one request reached the server.
        assertEquals(1, server.hits.get());
        // The source name is only checked for its extension.
        assertTrue(insertedName().endsWith(".wav"));
        assertEquals(44100, project().getPrjLen());
    }

    @Test
    public void filePickTakesAUriOrTheFilePathExtrasAndIgnoresACancel() throws Exception {
        Device device = importScreen();
        Intent asked = pick(device, "fileProviderID");
        // This button asks with ACTION_PICK rather than GET_CONTENT.
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        ImportAudioActivity screen = (ImportAudioActivity) device.current();
        File picked = wav("take.wav");
        // A canceled result must insert nothing, even though it carries a real path.
        screen.onActivityResult(6, Activity.RESULT_CANCELED, new Intent().putExtra("file_path", picked.getPath()));
        device.settle(500);
        assertEquals(0, project().getTrackAudioCount(0));
        // With RESULT_OK, "file_path" supplies the file and "bgm_name" becomes the source's name.
        answer(device, asked, new Intent().putExtra("file_path", picked.getPath()).putExtra("bgm_name", "Take 1"));
        assertTrue(String.valueOf(device.current()), device.current() instanceof BraviNixActivity);
        assertEquals("Take 1", insertedName());
        // The picked file stays where it was.
        assertTrue(picked.exists());
    }

    @Test
    public void missingFileDoesNothingAndAnUndecodableOneSaysSo() throws Exception {
        Device device = importScreen();
        ImportAudioActivity screen = (ImportAudioActivity) device.current();
        // Points at a file that does not exist; the screen must stay and show no dialog.
        screen.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("audioFile", "/nowhere/gone.wav").putExtra("markName", "gone"));
        device.settle(500);
        assertTrue(device.current() == screen);
        // getLatestDialog is null only if no dialog has been shown during the test.
        assertNull(ShadowDialog.getLatestDialog());
        File junk = new File(System.getProperty("java.io.tmpdir"), UUID.randomUUID() + ".mp3");
        // Eight arbitrary bytes under an .mp3 name, which cannot be decoded.
        Files.write(junk.toPath(), new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        screen.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("audioFile", junk.getPath()).putExtra("markName", "junk"));
        device.settle(500);
        assertTrue(device.current() == screen);
        // The failure shows up as the can_not_decode_file text on screen, and nothing reaches the
        // track.
        assertTrue(device.find(screen.getString(R.string.can_not_decode_file)).isShown());
        assertEquals(0, project().getTrackAudioCount(0));
    }

    @Test
    public void withoutAProjectNoPickerStarts() throws Exception {
        Device device = new Device();
        // Starts the import screen directly, with no project made first.
        device.run("start:class=.ui.importaudio.ImportAudioActivity");
        ImportAudioActivity screen = (ImportAudioActivity) device.current();
        assertFalse(EZAudioCutMTAPP.instance.editState.isOpen());
        assertFalse(screen.canImport());
        // No picker button starts anything for a result; pick returns null, and the button name
        // labels any failure.
        for (String button : new String[] {"audioLibID", "videoID", "fileProviderID"}) assertNull(button, pick(device, button));
        device.find("cloudID").performClick();
        // The URL button does not even build its dialog.
        assertNull(screen.downloadDialog);
    }

    /** A document provider for the pickers' answers: one file under one display name. */
    public static class Picked extends ContentProvider {
        /**
         * Static because Robolectric, not the test, creates the provider instance; tests set these
         * before the picked URI is used.
         */
        static File file;
        static String name;

        @Override public boolean onCreate() { return true; }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opens the one file read-only, whatever URI or mode is asked for.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Answers any query with one row holding only the display name, which the importer
            // takes as the picked file's name.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {name});
            return cursor;
        }
        /**
         * The remaining methods are required by ContentProvider and do nothing here.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
