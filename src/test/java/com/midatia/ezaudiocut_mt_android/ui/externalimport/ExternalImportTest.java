/*
 * Robolectric tests in which audio or a shared project zip reaches the app through intents another
 * app would send. OtherApp is a ContentProvider registered under OTHER_APP that serves temporary
 * files by display name. receive launches the app and then starts the intent from the application
 * context, so the manifest's filters pick AudioImportActivity or ImportClipActivity. Checks read
 * the audio and clips DAOs, the stored files, the toasts, and the import screens' progress bar and
 * list. Before each test the served-file map is emptied and the provider registered again; after
 * each test Statics and both activities' lastIntent fields are cleared.
 */
package com.midatia.ezaudiocut_mt_android.ui.externalimport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;

import androidx.core.content.FileProvider;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.Statics;
import com.midatia.ezaudiocut_mt_android.Wav;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.project.OpenedProject;
import stubs.device.Device;

/** Another app hands the app audio (job 25) or a shared project (job 26). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ExternalImportTest {
    /**
     * The provider authority; every URI built by serve uses it.
     */
    private static final String OTHER_APP = "org.example.files";

    @Before
    public void setUp() {
        // The map is static and shared across tests, so earlier files are cleared before the
        // provider is registered again.
        OtherApp.files.clear();
        Robolectric.setupContentProvider(OtherApp.class, OTHER_APP);
    }

    @After
    public void tearDown() throws Exception {
        Statics.reset();
        AudioImportActivity.lastIntent = null;
        ImportClipActivity.lastIntent = null;
    }

    /** Another app's content provider, serving its files under their display names as Android hands them over. */
    public static class OtherApp extends ContentProvider {
        /**
         * The map is static so that the provider instance Robolectric creates and the serve calls
         * see the same entries. It is keyed by display name, which is also the URI's last path
         * segment.
         */
        static final Map<String, File> files = new HashMap<>();

        static Uri serve(String name, File file) {
            files.put(name, file);
            // Encoding keeps names with spaces such as "Take 1.wav" in one path segment.
            // getLastPathSegment decodes the segment again, so query and openFile look up the same
            // key.
            return Uri.parse("content://" + OTHER_APP + "/doc/" + Uri.encode(name));
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Whatever projection is asked for, the cursor has a single DISPLAY_NAME row: the
            // decoded last segment, such as "Song.wav". This is how an importer learns the file's
            // name.
            MatrixCursor c = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[] {uri.getLastPathSegment()});
            return c;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The file is opened read-only, so an importer can only copy from it.
            return ParcelFileDescriptor.open(files.get(uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * Every URI reports audio/wav, zips included; the intents in these tests also set their
         * own type.
         */
        @Override public String getType(Uri uri) { return "audio/wav"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    }

    /**
     * Writes arbitrary bytes under a chosen suffix; this is used to make files no decoder or unzip
     * accepts.
     */
    private static File temp(String suffix, byte[] bytes) throws Exception {
        File f = File.createTempFile("other", suffix);
        Files.write(f.toPath(), bytes);
        return f;
    }

    private static File wav(int frames) throws Exception {
        // The frame count sets the length; 44,100 frames gives the one second that the tests
        // expect as a 1000 ms duration.
        return Wav.write(File.createTempFile("other", ".wav"), frames);
    }

    /** The app, started from its launcher, then the intent another app sends, resolved by the manifest's filters. */
    private static Device receive(Intent intent) throws Exception {
        Device device = new Device();
        device.run("");
        // NEW_TASK is needed to start an activity from the application context, and the grant flag
        // lets the receiving screen read the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        EZAudioCutMTAPP.instance.startActivity(intent);
        // The settle gives the import time to copy, decode and store before any checks run.
        device.settle(3000);
        return device;
    }

    private static List<RMAudioListModel> audioRows() {
        return EZAudioCutMTAPP.instance.getAudioDao().allModelWithOutInRecycle();
    }

    private static List<String> audioNames() {
        List<String> names = new ArrayList<>();
        for (RMAudioListModel m : audioRows()) names.add(m.getFileName());
        // Sorting makes the name checks independent of the DAO's row order.
        names.sort(null);
        return names;
    }

    private static File audioFile(RMAudioListModel m) {
        // Stored audio is named by its uuid plus its file type, for example "<uuid>.wav".
        return new File(EZAudioCutMTAPP.instance.storage.getAudioDir(), m.getUuid() + "." + m.getFileType());
    }

    @Test
    public void sharedAudioLandsInTheAudioListAsAnImport() throws Exception {
        File song = wav(44100);
        Device device = receive(new Intent(Intent.ACTION_SEND).setType("audio/wav")
                .putExtra(Intent.EXTRA_STREAM, OtherApp.serve("Song.wav", song)));

        AudioImportActivity screen = (AudioImportActivity) device.current();
        List<RMAudioListModel> rows = audioRows();
        assertEquals(1, rows.size());
        RMAudioListModel row = rows.get(0);
        // The display name "Song.wav" is stored without its extension, and the extension becomes
        // the file type.
        assertEquals("Song", row.getFileName());
        assertEquals("wav", row.getFileType());
        assertEquals("IMPT", row.getSouceType());
        assertEquals(1000, row.getDuration());
        // The stored file must be a byte-for-byte copy of the shared one.
        assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(audioFile(row).toPath()));
        assertEquals(screen.getString(R.string.save_to_list_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.progressBar.getVisibility());
        assertEquals(1, screen.recyclerView.getAdapter().getItemCount());
        assertTrue(shadowOf(EZAudioCutMTAPP.instance).getBroadcastIntents().stream()
                .anyMatch(i -> "Notice_Insert_AudioFile".equals(i.getAction())));
    }

    @Test
    public void viewAndSendMultipleImportEachFileAndRejectWhatTheDecoderCannotOpen() throws Exception {
        Uri take = OtherApp.serve("Take 1.wav", wav(44100));
        Device device = new Device();
        device.run("start:action=android.intent.action.VIEW,data=" + take + ",type=audio/wav;wait:2000");
        assertTrue(String.valueOf(device.current()), device.current() instanceof AudioImportActivity);
        assertEquals(List.of("Take 1"), audioNames());

        // One import per file: bytes no decoder opens and audio under 11025 samples are refused, their copies deleted.
        ArrayList<Uri> uris = new ArrayList<>(List.of(OtherApp.serve("Intro.wav", wav(44100)),
                OtherApp.serve("notes.mp3", temp(".mp3", "not audio".getBytes())), OtherApp.serve("click.wav", wav(1000))));
        // Resetting here means the toast count covers only the SEND_MULTIPLE batch.
        ShadowToast.reset();
        EZAudioCutMTAPP.instance.startActivity(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("audio/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        device.settle(3000);
        assertEquals(List.of("Intro", "Take 1"), audioNames());
        // Only Take 1 and Intro remain in the audio folder, which shows that the refused copies
        // were removed.
        assertEquals(2, new File(EZAudioCutMTAPP.instance.storage.getAudioDir()).list().length);
        // One toast per file in the batch, with at least one of them the failure message.
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast(device.current().getString(R.string.save_to_list_failed)));
        assertEquals(View.GONE, ((AudioImportActivity) device.current()).progressBar.getVisibility());
    }

    /** A saved project with one second of audio on its first track, as the editor leaves it. */
    private static RMClipListModel project(String name) throws Exception {
        RMClipListModel model = new RMClipListModel();
        model.setFileName(name);
        OpenedProject edit = EZAudioCutMTAPP.instance.editState;
        assertTrue(edit.open(model));
        // The clip is written into the project's own folder and added to track 0 at position 0.
        // save must succeed before close so the project file records it.
        File clip = Wav.write(new File(edit.getProjectDir(), "clip.wav"), 44100);
        edit.getProject().addAudioToTrack(0, 0, clip.getPath(), edit.getProjectDir());
        assertTrue(edit.save());
        edit.close();
        return model;
    }

    private static List<RMClipListModel> projects() {
        return EZAudioCutMTAPP.instance.getClipsDao().allModelWithOutInRecycle();
    }

    @Test
    public void sharedProjectZipBecomesANewProjectThatOpens() throws Exception {
        RMClipListModel band = project("Band");
        // The clip list's share makes the zip another device would receive.
        Device device = new Device();
        device.run("click:selectID");
        // Ticking row 0 picks Band, the only project.
        clipList(device).recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        device.step("click:shareID");
        File zip = new File(EZAudioCutMTAPP.instance.storage.getShareDir(), "Band.zip");
        assertTrue(zip.isFile());

        Uri uri = FileProvider.getUriForFile(EZAudioCutMTAPP.instance, "com.midatia.ezaudiocut_mt_android.provider", zip);
        EZAudioCutMTAPP.instance.startActivity(new Intent(Intent.ACTION_SEND).setType("application/zip")
                .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
        device.settle(3000);
        ImportClipActivity screen = (ImportClipActivity) device.current();
        assertEquals(screen.getString(R.string.save_clip_to_list_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.progressBar.getVisibility());
        // The list shows two items: the original Band and the imported one.
        assertEquals(2, screen.recyclerView.getAdapter().getItemCount());
        // The import keeps the name "Band", so the new row is found by its differing uuid instead.
        RMClipListModel copy = projects().stream().filter(m -> !m.getUuid().equals(band.getUuid())).findFirst().get();
        assertEquals("Band", copy.getFileName());
        assertEquals(1000, copy.getDuration());
        File dir = new File(EZAudioCutMTAPP.instance.storage.getProjectRootPath(), copy.getUuid());
        // The project file inside the new folder is named by the new uuid, alongside the copied
        // clip.
        assertTrue(new File(dir, copy.getUuid() + ".prj").isFile());
        assertTrue(new File(dir, "clip.wav").isFile());
        OpenedProject edit = EZAudioCutMTAPP.instance.editState;
        // Reopening the import finds the one audio item on track 0.
        assertTrue(edit.open(copy));
        assertEquals(1, edit.getProject().getTrackAudioCount(0));
        edit.close();
        device.step("back");
        // Going back, the clip list also shows both projects.
        assertEquals(2, clipList(device).recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void aZipWithoutAProjectOrNotAZipIsRefusedAndLeavesNothing() throws Exception {
        // songs.zip is a real zip holding only audio, with no project; broken.zip is not a zip at
        // all.
        ArrayList<Uri> uris = new ArrayList<>(List.of(OtherApp.serve("songs.zip", zip("song.wav", Files.readAllBytes(wav(44100).toPath()))),
                OtherApp.serve("broken.zip", temp(".zip", "not a zip".getBytes()))));
        Device device = receive(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("application/zip")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));
        assertTrue(String.valueOf(device.current()), device.current() instanceof ImportClipActivity);
        // One toast per refused file, the last being the failure message.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(device.current().getString(R.string.save_clip_to_list_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), projects());
        String[] left = new File(EZAudioCutMTAPP.instance.storage.getProjectRootPath()).list();
        // The project root may not exist at all, in which case list returns null; either way no
        // folder is left behind.
        assertTrue(Arrays.toString(left), left == null || left.length == 0);
    }

    /**
     * This looks the fragment up the same way as the clip list tests: the nav host's primary
     * navigation fragment on MainActivity.
     */
    private static ClipListFragment clipList(Device device) {
        return (ClipListFragment) ((MainActivity) device.current()).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static File zip(String entry, byte[] bytes) throws Exception {
        File f = File.createTempFile("other", ".zip");
        // Closing the stream at the end of try-with-resources writes the zip's central directory,
        // without which the file would not read as a zip.
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(f))) {
            out.putNextEntry(new java.util.zip.ZipEntry(entry));
            out.write(bytes);
        }
        return f;
    }
}
