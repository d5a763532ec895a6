/*
 * Keeps a reference to an ImportClipActivity for code that needs to reach it later.
 */
package app.ui.clicks;

import com.midatia.ezaudiocut_mt_android.ui.externalimport.ImportClipActivity;

public final class ImportClipHolder {
    public final ImportClipActivity activity;

    public ImportClipHolder(ImportClipActivity activity) {
        this.activity = activity;
    }
}
