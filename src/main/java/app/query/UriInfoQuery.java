package app.query;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * Looks up what the content resolver tells about one URI. kind names the caller's query (28: the
 * display name of a picked video during import).
 */
public final class UriInfoQuery {
    public final int kind;
    public Activity activity;
    public Uri uri;

    public UriInfoQuery(int kind) {
        this.kind = kind;
    }

    /** The URI's display name, or null when the provider has none or the query fails. */
    public String queryDisplayName() {
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
