/*
 * Exposes the app's audio storage directory to the system document picker as one root. Document
 * IDs are absolute file paths. queryRoots publishes the storage root, queryChildDocuments lists a
 * directory, queryDocument describes one file, and openDocument returns a read-only descriptor.
 * Every ID that comes from a caller goes through getFileForDocId, which refuses paths that resolve
 * outside the storage root. Each file row takes its display name from the audio database entry
 * that matches the file's base name, and falls back to the name on disk.
 */
package com.midatia.ezaudiocut_mt_android.ui.audioprovider;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class EZDocumentProvider extends DocumentsProvider {

    /**
     * Default root columns, used when the caller passes no projection. Columns that queryRoots
     * never fills stay null in the row.
     */
    public static final String[] rootProjection = new String[] {
            DocumentsContract.Root.COLUMN_ROOT_ID,
            DocumentsContract.Root.COLUMN_SUMMARY,
            DocumentsContract.Root.COLUMN_FLAGS,
            DocumentsContract.Root.COLUMN_TITLE,
            DocumentsContract.Root.COLUMN_DOCUMENT_ID,
            DocumentsContract.Root.COLUMN_ICON,
            DocumentsContract.Root.COLUMN_AVAILABLE_BYTES
    };

    public static final String[] documentProjection = new String[] {
            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
            DocumentsContract.Document.COLUMN_FLAGS,
            DocumentsContract.Document.COLUMN_MIME_TYPE,
            DocumentsContract.Document.COLUMN_SIZE,
            DocumentsContract.Document.COLUMN_LAST_MODIFIED
    };

    @Override
    public final boolean onCreate() {

        return true;
    }

    @Override
    public final Cursor queryRoots(String[] projection) {

        final MatrixCursor result =
                new MatrixCursor(projection != null ? projection : rootProjection);

        // Only one root row is ever returned. Its root ID and document ID are both the absolute
        // storage path, so later calls receive that path back as a document ID.
        String mydir = EZAudioCutMTAPP.instance.storage.getAudioDir();

        final File nullFile = new File(mydir);
        final MatrixCursor.RowBuilder row = result.newRow();
        row.add(DocumentsContract.Root.COLUMN_ROOT_ID, nullFile.getAbsolutePath());
        row.add(DocumentsContract.Root.COLUMN_DOCUMENT_ID, nullFile.getAbsolutePath());
        row.add(DocumentsContract.Root.COLUMN_TITLE, getContext().getString(R.string.app_name));
        row.add(DocumentsContract.Root.COLUMN_FLAGS,
                DocumentsContract.Root.FLAG_LOCAL_ONLY
                        | DocumentsContract.Root.FLAG_SUPPORTS_IS_CHILD);
        row.add(DocumentsContract.Root.COLUMN_ICON, getContext().getApplicationInfo().icon);

        return result;
    }

    @Override
    public final Cursor queryDocument(String id, String[] projection) {

        final MatrixCursor result =
                new MatrixCursor(projection != null ? projection : documentProjection);
        try {
            addFileRow(result, getFileForDocId(id));
        } catch (FileNotFoundException e) {
            // An ID that lies outside the root or cannot be resolved yields an empty cursor
            // instead of an exception.
            return result;
        }
        return result;
    }

    @Override
    public final Cursor queryChildDocuments(String parentDocumentId, String[] projection,
            String sortOrder) {

        final MatrixCursor result =
                new MatrixCursor(projection != null ? projection : documentProjection);

        final File parent;
        try {
            parent = getFileForDocId(parentDocumentId);
        } catch (FileNotFoundException e) {
            return result;
        }

        for (File file : parent.listFiles()) {
            // Ignore hidden files
            if (file.getName().startsWith(".")) {
                continue;
            }

            addFileRow(result, file);
        }

        return result;
    }

    @Override
    public final ParcelFileDescriptor openDocument(String id,
            String mode, CancellationSignal signal) throws FileNotFoundException {

        // The requested mode is ignored, and the file is always opened read-only, even when a
        // write mode is asked for.
        return ParcelFileDescriptor.open(getFileForDocId(id), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        try {
            File parent = getFileForDocId(parentDocumentId).getCanonicalFile();
            File child = getFileForDocId(documentId).getCanonicalFile();
            return isInside(parent, child);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Compares canonical paths, so '..' segments and symlinks cannot reach past the root, but it
     * returns the File built from the raw ID. The trailing separator stops sibling names from
     * matching. With root /store/audio, /store/audio2/x fails the prefix test, and
     * /store/audio/../other/x becomes /store/other/x and is rejected too.
     */
    private File getFileForDocId(String docId) throws FileNotFoundException {
        try {
            File root = new File(EZAudioCutMTAPP.instance.storage.getAudioDir()).getCanonicalFile();
            File target = new File(docId).getCanonicalFile();
            if (target.equals(root) || isInside(root, target)) {
                return new File(docId);
            }
        } catch (IOException e) {
            // fall through
        }
        throw new FileNotFoundException(docId);
    }

    /**
     * Whether the canonical file lies below the canonical folder; the trailing separator stops
     * sibling names from matching.
     */
    private static boolean isInside(File folder, File file) {
        String folderPath = folder.getPath();
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getPath().startsWith(folderPath);
    }

    /**
     * Writes one document row. Its ID is the absolute path, which later calls pass back through
     * getFileForDocId.
     */
    public final void addFileRow(MatrixCursor result, File file) {

        final MatrixCursor.RowBuilder row = result.newRow();
        String path = file.getAbsolutePath();
        row.add(DocumentsContract.Document.COLUMN_DOCUMENT_ID, path);

        // File name without directory and extension
        String fileName;
        if (TextUtils.isEmpty(path)) {
            fileName = "";
        } else {
            // Strips the directory and the extension, so /store/audio/take1.mp3 gives take1, and a
            // path with no slash and no dot is used whole.
            int slashIndex = path.lastIndexOf("/");
            if (slashIndex != -1) {
                fileName = path.substring(slashIndex + 1);
                int dotIndex = fileName.lastIndexOf(".");
                if (dotIndex != -1) {
                    fileName = fileName.substring(0, dotIndex);
                }
            } else {
                int dotIndex = path.lastIndexOf(".");
                if (dotIndex != -1) {
                    fileName = path.substring(0, dotIndex);
                } else {
                    fileName = path;
                }
            }
        }

        // Only the first database match is used. When there is none, the name on disk is shown,
        // extension included.
        ArrayList<RMAudioListModel> searchArr = EZAudioCutMTAPP.instance.getAudioDao().findModelWithAudioName(fileName);
        String rowName = "";

        if (searchArr != null && searchArr.size() > 0){
            RMAudioListModel temp = searchArr.get(0);
            rowName = temp.getFileName() + "." + temp.getFileType();
        }

        if (rowName == null || rowName.length() == 0){
            rowName = file.getName();
        }

        row.add(DocumentsContract.Document.COLUMN_DISPLAY_NAME, rowName);

        // The MIME type is derived from the path the same way getDocumentType handles any ID.
        String mimeType = getDocumentType(path);
        row.add(DocumentsContract.Document.COLUMN_MIME_TYPE, mimeType);
        int flags = 0;
        row.add(DocumentsContract.Document.COLUMN_FLAGS, flags);
        // Add the size
        long size = file.length();
        row.add(DocumentsContract.Document.COLUMN_SIZE, size);

        // Add the last modified time
        long lastModified = file.lastModified();
        row.add(DocumentsContract.Document.COLUMN_LAST_MODIFIED, lastModified);
    }

    @Override
    public final String getDocumentType(String id) {

        final File file = new File(id);
        if (file.isDirectory()) {
            return DocumentsContract.Document.MIME_TYPE_DIR;
        }

        int lastSlashIndex = file.getName().lastIndexOf('.');
        if (lastSlashIndex >= 0) {
            String extension = file.getName().substring(lastSlashIndex + 1);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType != null) {
                return mimeType;
            }
        }

        return "audio/*";
    }
}
