// Roles of MultiActionClickListener that re-implement a file picker library's internals (droidninja.filepicker: the
// folder click that opens MediaDetailsActivity; the library is not served here) and that nothing in the app uses (every
// listener is built with a kind 0..8); kept out of the build (README).
// Moved: the default case of onClick, with the import lines only it used. A plain holder of the moved lines: not compiled.
package app.audio.ui;

import android.content.Intent;

import androidx.activity.ComponentActivity;

import droidninja.filepicker.MediaDetailsActivity;

final class MultiActionClickListenerLeftOut {
    public final Object target;
    public final Object owner;
    public final int actionType;

    public final void onClick(android.view.View clicked) {
        switch (this.actionType) {
            default:
                // The intent is built only when the source has a config. The config's activity is
                // needed both as the intent context and to launch the intent.
                vc.h_2 config = ((uc.f_2) this.target).z;
                if (config != null) {
                    wc.e_2 project = (wc.e_2) this.owner;
                    Intent intent = new Intent(config.d(), MediaDetailsActivity.class);
                    String simpleName = wc.e_2.class.getSimpleName();
                    // The project's B collection is cleared before the project is put into the
                    // intent.
                    project.B.clear();
                    intent.putExtra(simpleName, project);
                    intent.putExtra("EXTRA_FILE_TYPE", config.A0);
                    intent.putExtra("EXTRA_IMAGE_FILE_SIZE", config.B0);
                    intent.putExtra("EXTRA__VIDEO_FILE_SIZE", config.C0);
                    ComponentActivity activity = config.d();
                    if (activity != null)
                        activity.startActivityForResult(intent, 235);
                }
                break;
        }
    }
}
