/*
 * Contract for loading a module by id into an x0_2, consulting a ModuleVersionReader.
 */
package ads.dynamite;

import android.content.Context;

import com.google.android.gms.internal.ads.x0_2;

public interface ModuleLoaderFactory {
   x0_2 loadModule(Context context, String moduleId, ModuleVersionReader versionReader);
}
