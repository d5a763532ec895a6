// Stand-in for a Google data-transport runtime internal event-store schema (not served here; scrambled name): only
// the members the app uses. It opens no database: nothing is ever sent.
package m5;

import android.content.Context;

public class h_2 {
    /** The current schema version. */
    public static final int z = 1;

    public final int version;
    public final Context context;
    public final String databaseName;

    public h_2(int version, Context context, String databaseName) {
        this.version = version;
        this.context = context;
        this.databaseName = databaseName;
    }
}
