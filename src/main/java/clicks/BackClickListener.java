package clicks;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorNavView;

/**
 * Back/next button clicks; the kind picks the role and target holds the screen it works on.
 * Kind 15: the back button of a monitor navigation container: the view shown at currentIndex is
 * dropped from the stack and the one below it is shown again; at the root the title bar hides,
 * as RMMonitorNavView.pushView decides for index 0.
 */
public final class BackClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public BackClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 15: {
                RMMonitorNavView navView = (RMMonitorNavView) target;
                if (navView.currentIndex <= 0) {
                    return;
                }
                View shown = (View) navView.monitorViews.remove(navView.currentIndex);
                navView.contentView.removeView(shown);
                navView.currentIndex--;
                navView.contentView.addView((View) navView.monitorViews.get(navView.currentIndex));
                navView.titleView.setVisibility(navView.currentIndex == 0 ? View.GONE : View.VISIBLE);
                return;
            }
            default:
                return;
        }
    }
}
