package importlist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.MainActivity;

/**
 * Tap on a clip of the clip import screen (kind 0); the row's position is its tag. The clip list
 * lives on the main screen, so the import screen closes and the main screen comes up.
 */
public final class ClipClickListener implements View.OnClickListener {
    public final int kind;

    public ClipClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (!(view.getTag() instanceof Integer) || !(view.getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) view.getContext();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
