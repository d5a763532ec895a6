/*
 * Two int-returning lookups keyed by a context and a module id.
 */
package ads.dynamite;

import android.content.Context;

public interface ModuleVersionReader {
   int getVersionWithFlag(Context context, String moduleId, boolean flag);

   int getLocalVersion(Context context, String moduleId);
}
