/*
 * Wraps one ImportClipActivity so that it can be held in a ProjectImporter's set of listeners.
 */
package app.projectimport;

import com.midatia.ezaudiocut_mt_android.ui.externalimport.ImportClipActivity;

/**
 * One screen registered with a ProjectImporter.
 */
public final class ImportListener {
    /**
     * There is no equals override, so two wrappers of the same activity are separate entries in
     * that set.
     */
    public final ImportClipActivity activity;

    public ImportListener(ImportClipActivity activity) {
        this.activity = activity;
    }
}
