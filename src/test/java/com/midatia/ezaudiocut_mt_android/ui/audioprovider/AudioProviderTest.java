/*
 * Robolectric tests that reach the app's audio from outside it in two ways: through the documents
 * provider with ContentResolver queries and opens, and through the GET_CONTENT picker screen
 * driven by a scripted Device. Each test first seeds the audio folder with add(), which writes a
 * WAV and stores its database row, and only then queries or opens the picker, so the listing sees
 * those rows. children() repeats the picker's two calls, roots then child documents, and checks
 * the single root on the way. Statics.reset runs after every test.
 */
package com.midatia.ezaudiocut_mt_android.ui.audioprovider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.Statics;
import com.midatia.ezaudiocut_mt_android.Wav;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.audio.source.OperationType;
import stubs.device.Device;

/** The app's audio for other apps: the system picker's document root (job 66) and the GET_CONTENT audio picker (job 67). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AudioProviderTest {
    /**
     * Authority of the documents provider; every roots, children and document URI in these tests
     * is built from it.
     */
    private static final String DOCS = "com.midatia.ezaudiocut_mt_android.documents";

    /**
     * JUnit runs this after each test even when an assertion failed, so the reset is never
     * skipped.
     */
    @After
    public void tearDown() throws Exception {
        Statics.reset();
    }

    /** A WAV in the app's audio folder with its database row, as an import or recording leaves it. */
    private static File add(String name, boolean recycled) throws Exception {
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        Thread.sleep(5); // rows are listed newest first, by creation time in ms
        // A random UUID file name keeps repeated adds from colliding; the name shown to other apps
        // comes from the database row, not from this file name.
        File wav = Wav.write(new File(app.storage.getAudioDir(), UUID.randomUUID() + ".wav"), 4410);
        RMAudioListTool tool = new RMAudioListTool(app);
        assertTrue(tool.saveFileToList(wav.getPath(), name, "wav", 100, OperationType.RECORD));
        // The row just saved is read back so its recycle flag can be set and then written with the
        // DAO update below; without that update the listing would still see the old flag.
        RMAudioListModel model = tool.getLastModel();
        model.setRecycle(recycled);
        assertTrue(app.getAudioDao().update(model));
        return wav;
    }

    private static ContentResolver resolver() {
        return EZAudioCutMTAPP.instance.getContentResolver();
    }

    /** A device's resolver hands a provider its query as a Bundle, the only form a DocumentsProvider takes. */
    private static Cursor query(Uri uri) {
        // The Bundle cast picks the query overload that takes queryArgs; the null projection asks
        // for the provider's default columns.
        return resolver().query(uri, null, (Bundle) null, null);
    }

    /** The picker's calls: the roots, then the root's children as display name -> document id. */
    private static Map<String, String> children() {
        String root;
        try (Cursor roots = query(DocumentsContract.buildRootsUri(DOCS))) {
            // Exactly one root is expected, so moveToFirst lands on it.
            assertEquals(1, roots.getCount());
            roots.moveToFirst();
            assertEquals(EZAudioCutMTAPP.instance.getString(R.string.app_name), roots.getString(roots.getColumnIndexOrThrow(Root.COLUMN_TITLE)));
            // Read-only: the root is offered for opening, not as a place to save into.
            assertEquals(0, roots.getInt(roots.getColumnIndexOrThrow(Root.COLUMN_FLAGS)) & Root.FLAG_SUPPORTS_CREATE);
            // The root's document id is what the children URI is built from.
            root = roots.getString(roots.getColumnIndexOrThrow(Root.COLUMN_DOCUMENT_ID));
        }
        Map<String, String> docs = new HashMap<>();
        try (Cursor c = query(DocumentsContract.buildChildDocumentsUri(DOCS, root))) {
            while (c.moveToNext()) {
                assertTrue(c.getString(c.getColumnIndexOrThrow(Document.COLUMN_MIME_TYPE)).startsWith("audio/"));
                // Rows are keyed by display name, so two documents with the same name would leave
                // only the last one in the map.
                docs.put(c.getString(c.getColumnIndexOrThrow(Document.COLUMN_DISPLAY_NAME)), c.getString(c.getColumnIndexOrThrow(Document.COLUMN_DOCUMENT_ID)));
            }
        }
        return docs;
    }

    @Test
    public void systemPickerListsTheAudioFolderUnderDatabaseNamesAndOpensAFile() throws Exception {
        File memo = add("memo", false);
        File stray = Wav.write(new File(memo.getParentFile(), "stray.wav"), 10); // no database row
        Wav.write(new File(memo.getParentFile(), ".hidden.wav"), 10);
        // Expected listing: the row named "memo" shows as "memo.wav", the file with no row shows
        // under its own file name, and the dot file is left out; each document id is the file's
        // absolute path.
        Map<String, String> docs = children();
        assertEquals(Map.of("memo.wav", memo.getPath(), "stray.wav", stray.getPath()), docs);
        // Opening by the listed id must give the file's exact bytes.
        try (InputStream in = resolver().openInputStream(DocumentsContract.buildDocumentUri(DOCS, docs.get("memo.wav")))) {
            assertArrayEquals(Files.readAllBytes(memo.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void documentsAreReadOnlyAndNothingOutsideTheFolderIsServed() throws Exception {
        File memo = add("memo", false);
        byte[] before = Files.readAllBytes(memo.toPath());
        // The document id is the plain file path, as the listing shows.
        Uri uri = DocumentsContract.buildDocumentUri(DOCS, memo.getPath());
        // The provider opens every document read-only, whatever mode is asked for: a write fails.
        try (ParcelFileDescriptor pfd = resolver().openFileDescriptor(uri, "w")) {
            FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());
            // The descriptor asked for with "w" comes back read-only, so the write raises
            // IOException.
            assertThrows(IOException.class, () -> out.write(new byte[16]));
        }
        // The file's bytes are unchanged after the failed write.
        assertArrayEquals(before, Files.readAllBytes(memo.toPath()));
        // This file sits one folder above the audio folder, outside what the provider serves.
        File outside = Wav.write(new File(memo.getParentFile().getParentFile(), "private.wav"), 10);
        // The id starts with the audio folder's path, but the ".." step leads out of it; the query
        // must find no row for it.
        String sneaky = memo.getParent() + "/../" + outside.getName();
        try (Cursor c = query(DocumentsContract.buildDocumentUri(DOCS, sneaky))) {
            assertEquals(0, c.getCount());
        }
        // Asking for the outside file by its own path is refused with an IOException.
        assertThrows(IOException.class, () -> resolver().openInputStream(DocumentsContract.buildDocumentUri(DOCS, outside.getPath())));
    }

    /** Opens the picker as another app does (GET_CONTENT audio/*). */
    private static Device picker() throws Exception {
        Device device = new Device();
        // Starts the app the way another app would, with a GET_CONTENT intent for any audio type.
        device.run("start:action=" + Intent.ACTION_GET_CONTENT + ",type=audio/*");
        assertTrue(device.current() instanceof AudioShareProviderActivity);
        return device;
    }

    @Test
    public void otherAppPicksAnAudioAndGetsAReadableUri() throws Exception {
        File memo = add("memo", false);
        // A recycled row is not offered, so the grid below holds one row, the "memo" entry.
        add("old", true); // in the recycle bin: not offered
        Device device = picker();
        Activity picker = device.current();
        RecyclerView grid = picker.findViewById(R.id.recycle_view);
        assertEquals(1, grid.getChildCount());
        View row = grid.getChildAt(0);
        assertEquals("memo", ((TextView) row.findViewById(R.id.textView_Title)).getText().toString());
        row.performClick();
        // Settling lets the click's result be set and the activity start finishing before the
        // checks.
        device.settle(300);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The result must carry the read grant so the calling app can open the URI.
        assertNotEquals(0, result.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertEquals(ContentResolver.SCHEME_CONTENT, result.getData().getScheme());
        // The returned content URI must read back the same bytes as the memo file.
        try (InputStream in = resolver().openInputStream(result.getData())) {
            assertArrayEquals(Files.readAllBytes(memo.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void backFromThePickerCancels() throws Exception {
        Device device = picker();
        Activity picker = device.current();
        // Back sets a cancelled result before the picker finishes.
        device.step("click:backBtnID");
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
