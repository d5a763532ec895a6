/*
 * Handles a navigation click in ImportClipActivity. Action 0 always goes back, and so does any
 * other action unless the activity is the task root. In that case it is finished and MainActivity
 * is started instead.
 */
package app.ui.clicks;

import android.content.Intent;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.ImportClipActivity;

public final class ImportClipNavListener implements View.OnClickListener {
    public final int action;
    public final ImportClipActivity activity;

    public ImportClipNavListener(ImportClipActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                activity.onBackPressed();
                return;
            }
            default: {
                // With nothing below it in the task, going back would leave no screen of the app,
                // so MainActivity replaces it.
                if (activity.isTaskRoot()) {
                    activity.finish();
                    Intent intent = new Intent();
                    intent.setClass(activity, MainActivity.class);
                    activity.startActivity(intent);
                } else {
                    activity.onBackPressed();
                }
            }
        }
    }
}
