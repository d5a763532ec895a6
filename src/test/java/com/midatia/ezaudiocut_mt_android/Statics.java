package com.midatia.ezaudiocut_mt_android;

import com.midatia.ezaudiocut_mt_android.db.RMDataBaseHelper;

import java.lang.reflect.Field;

/**
 * Robolectric keeps one class loader for all tests, so the app's static state outlives a test; a process starts
 * afresh on a device. Clears the database helper's static path and instance so the next test's application opens
 * its own database, FileProvider's cached roots, which name the previous test's folders, and the recycle bin's and
 * storage monitor's state.
 */
public final class Statics {
    public static void reset() throws Exception {
        for (String name : new String[] {"instance", "DATABASE_PATH"}) {
            Field field = RMDataBaseHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The recycle bin's operation state and the storage monitor (which keeps its first application).
        app.recyclebin.RecycleOperationManager.listeners.clear();
        app.recyclebin.RecycleOperationManager.busy = false;
        Field monitor = storagecore.StorageMonitor.class.getDeclaredField("instance");
        monitor.setAccessible(true);
        monitor.set(null, null);
    }
}
