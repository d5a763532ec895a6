/*
 * Stands in for the device's media store (the "media" content provider, which Robolectric does not hold), as far as
 * the app uses it: insert adds an item and gives its content URI, openFile opens the item's file for writing under
 * the device's shared storage (relative_path/_display_name), and update changes the item's values. Device registers
 * it at the start of a run; it prints each item whose pending flag is cleared (the file is then in the library).
 */
package stubs.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MediaStoreProvider extends ContentProvider {
    /** The items by id. */
    public final Map<Long, ContentValues> items = new ConcurrentHashMap<>();

    /** Where an item's file lies on the device. */
    public File file(long id) {
        ContentValues v = items.get(id);
        return new File(new File(Environment.getExternalStorageDirectory(), v.getAsString("relative_path")), v.getAsString("_display_name"));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = items.size() + 1;
        items.put(id, new ContentValues(values));
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = file(ContentUris.parseId(uri));
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        long id = ContentUris.parseId(uri);
        items.get(id).putAll(values);
        if (Integer.valueOf(0).equals(values.getAsInteger("is_pending"))) {
            System.out.println("== media store: " + file(id) + " (" + file(id).length() + " bytes)");
        }
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }
}
