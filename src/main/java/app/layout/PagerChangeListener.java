/*
 * When the watched pager's adapter changes, moves the binder's data-set observer from the old
 * adapter to the new one. It then rebuilds the tabs from the new adapter at the current page.
 */
package app.layout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import observers.TabDataSetObserver;

import pager.AdapterChangeListener;
import pager.AdapterObservable;

import pagertabs.TabPagerBinder;

public final class PagerChangeListener implements AdapterChangeListener {
    public final TabPagerBinder mediator;

    public PagerChangeListener(TabPagerBinder mediator) {
        this.mediator = mediator;
    }

    @Override
    public void onAdapterChanged(ViewPager viewPager, AdapterObservable adapterObservable, AdapterObservable newAdapter) {
        TabDataSetObserver observer = (TabDataSetObserver) this.mediator.observer;
        ViewPager pager = (ViewPager)this.mediator.viewPager;
        // Events from any other pager are ignored, so only the binder's own pager changes the
        // tabs.
        if (pager != viewPager) {
            return;
        }
        if (adapterObservable != null) {
            adapterObservable.observable.unregisterObserver(observer);
        }
        if (newAdapter != null) {
            newAdapter.observable.registerObserver(observer);
        }
        TabLayout tabLayout = (TabLayout)this.mediator.tabLayout;
        TabPagerBinder mediator = this.mediator;
        int currentItem = pager.getCurrentItem();
        // A null new adapter is still passed on after the observer is moved.
        mediator.populateTabs(tabLayout, newAdapter, currentItem);

    }
}
