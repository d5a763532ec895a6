package callbacks;

import android.app.Activity;
import android.view.View;

/**
 * A click handler given a screen; kind picks the role. Kind 3: the start button of the onboarding
 * screen, which closes it with RESULT_OK so the screen that launched it carries on.
 */
public final class ClickCallback implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 3:
            default: {
                Activity activity = (Activity) target;
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            }
        }
    }
}
