/*
 * A runnable whose job is picked by kind. Kind 0 rebuilds the binder's tabs from the pager's
 * adapter and current page. Any other kind clears the binder's pending-update reference and calls
 * n on the tab layout with offset 0 at the selected position.
 */
package app.layout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import pagertabs.TabPagerBinder;

public final class TabMediatorTask implements Runnable {
    public final int kind;
    public final TabPagerBinder mediator;

    public TabMediatorTask(TabPagerBinder mediator, int kind) {
        this.kind = kind;
        this.mediator = mediator;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                TabPagerBinder mediator = this.mediator;
                TabLayout tabLayout = (TabLayout) mediator.tabLayout;
                ViewPager pager = (ViewPager) mediator.viewPager;
                mediator.populateTabs(tabLayout, pager.getAdapter(), pager.getCurrentItem());
                break;
            }
            default: {
                TabPagerBinder mediator = this.mediator;
                // Cleared first so the binder no longer treats this task as queued once it runs,
                // and so it is not removed later.
                mediator.pendingUpdate = null;
                TabLayout tabLayout = (TabLayout) mediator.tabLayout;
                int position = tabLayout.getSelectedTabPosition();
                tabLayout.n(0.0F, position, false);
            }
        }
    }
}
