/*
 * Moves a pager to the tab the user selects. kind picks the target: 0 is a TabPagerBinder, 1 a
 * plain ViewPager and any other value a ViewPager2. Unselect and reselect events do nothing.
 */
package app.layout;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import pagertabs.TabPagerBinder;

import tabevents.TabSelectCallback;

public final class TabSelectionListener implements TabSelectCallback {
    public final int kind;
    /**
     * Its runtime type must match kind, or onTabSelected throws ClassCastException.
     */
    public final Object target;


    public TabSelectionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onUnselected() {
        int kind = this.kind;
    }

    @Override
    public void onTabSelected(com.google.android.material.tabs.b_2 tab) {
        switch (kind) {
            case 0:
                TabPagerBinder mediator = (TabPagerBinder) target;
                // Acts only while the binder's attached flag is false. After the page changes, any
                // queued TabMediatorTask is removed from the layout's queue and dropped, so it
                // cannot run later.
                if (!mediator.attached) {
                    ViewPager pager = (ViewPager) mediator.viewPager;
                    pager.setCurrentItem(tab.d);
                    TabMediatorTask runnable = (TabMediatorTask) mediator.pendingUpdate;
                    if (runnable != null) {
                        TabLayout layout = (TabLayout) mediator.tabLayout;
                        layout.removeCallbacks(runnable);
                        mediator.pendingUpdate = null;
                    }
                }
                break;
            case 1:
                ((ViewPager) target).setCurrentItem(tab.d);
                break;
            default:
                ViewPager2 pager2 = (ViewPager2) target;
                int position = tab.d;
                Object state = pager2.J.x;
                pager2.c(position);
        }
    }

    @Override
    public void onReselected() {
        int kind = this.kind;
    }

    private void stubAttach() {
    }

    private void stubDetach() {
    }

    private void stubFlush() {
    }

    private void stubRefresh() {
    }

    private void stubRelease() {
    }

    private void stubReset() {
    }


}
