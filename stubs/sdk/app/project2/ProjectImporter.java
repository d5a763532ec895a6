// Stand-in for an outside SDK's overlay client (not served here): only the members the app uses; it holds no
// overlays and connects to nothing.
package app.project2;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class ProjectImporter {
    public final Map overlays = new HashMap();

    public ProjectImporter(Context context, Intent intent) {
    }
}
