// A role of AudioSessionUtil that re-implements a Play services client's private internals (a process-wide importer
// singleton registered with its owner; the HSDP overlay client beside it is in ScrollFrameCallback) and that nothing
// in the app calls; the library is not served. Kept out of the build (README).
// Moved: the static importer field and getOrCreateImporter. A plain holder of the moved lines: not compiled.
package app.project2;

import android.content.Context;
import android.content.Intent;

final class AudioSessionUtilLeftOut {
    public static ProjectImporter importer;

    /**
     * Creates one shared importer under the class lock. Later calls return it whatever context or
     * intent they pass. The application context is used so the static field does not hold an
     * activity.
     */
    public static Importer getOrCreateImporter(Context context, Intent intent) {
        synchronized (AudioSessionUtil.class) {
            if (importer == null) {
                importer = new ProjectImporter(context.getApplicationContext(), intent);
                importer.callback = new ProjectImportCallback(importer);
                importer.owner.importers.add(importer);
            }
            return importer;
        }
    }
}
