/*
 * Handles a navigation click in AudioImportActivity. Action 0 always goes back. Any other action
 * also goes back, unless the activity is the root of its task; in that case it is finished and
 * MainActivity is started in its place.
 */
package app.ui.clicks;

import android.content.Intent;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.AudioImportActivity;

public final class AudioImportNavListener implements View.OnClickListener {
    public final int action;
    public final AudioImportActivity activity;

    public AudioImportNavListener(AudioImportActivity activity, int action) {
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
                // As task root there is no earlier screen in the task to return to, so a new
                // MainActivity is started after this activity is finished.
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
