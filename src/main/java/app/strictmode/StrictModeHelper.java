/*
 * Passes a StrictMode VM policy builder to TouchPoint.configureVmPolicy and returns whatever
 * builder that call gives back.
 */
package app.strictmode;

import android.os.StrictMode;

import app.listeners.TouchPoint;

public abstract class StrictModeHelper {

    public static StrictMode.VmPolicy.Builder applyDefaultVmPolicy(StrictMode.VmPolicy.Builder builder) {
        return TouchPoint.configureVmPolicy(builder);
    }
}
