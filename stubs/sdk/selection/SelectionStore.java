// Stand-in for the FilePicker library (droidninja.filepicker, not served here; invented name): only the members the
// app uses. The app opens no photo or document picker, so nothing is listed.
package selection;

import android.net.Uri;

import java.util.LinkedHashMap;

/** The picked uris, each with its kind (1 photo, 2 document). */
public final class SelectionStore {
    private static final LinkedHashMap<Uri, Integer> PICKED = new LinkedHashMap<>();

    public static void add(Uri uri, int kind) {
        PICKED.put(uri, kind);
    }

    public static void remove(Uri uri, int kind) {
        PICKED.remove(uri);
    }
}
