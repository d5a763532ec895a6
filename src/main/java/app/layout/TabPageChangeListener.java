/*
 * Relays page events from a pager to a TabLayout held only weakly, so the listener does not keep
 * the layout alive. It tracks the current and previous scroll states, and mode chooses how these
 * become layout calls. Mode 0 passes on scrolls only in certain states and selects tabs through
 * the reflective selectTab handle. Any other mode also copies each new scroll state into the
 * layout and calls its methods directly. Every callback does nothing once the layout has been
 * collected.
 */
package app.layout;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;

import pager.PageChangeListener;

import util.ExceptionUtils;

public final class TabPageChangeListener implements PageChangeListener {
    public final WeakReference tabLayoutRef;
    public final int mode;
    public int previousScrollState;
    public int scrollState;

    public TabPageChangeListener(TabLayout tabLayout, int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                this.tabLayoutRef = new WeakReference<>(tabLayout);
                return;
            default:
                this.tabLayoutRef = new WeakReference<>(tabLayout);
                return;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (mode) {
            case 0:
                // The old state is kept before it is overwritten so the scroll handlers can tell
                // how state 2 was reached.
                this.previousScrollState = this.scrollState;
                this.scrollState = state;
                break;
            default:
                this.previousScrollState = this.scrollState;
                this.scrollState = state;
                TabLayout tabLayout = (TabLayout) this.tabLayoutRef.get();
                if (tabLayout != null) {
                    // Pushes every new state into the layout, not only the ones that pass a guard.
                    tabLayout.t0_3 = this.scrollState;
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        switch (mode) {
            case 0:
                TabLayout tabLayout = (TabLayout) this.tabLayoutRef.get();
                if (tabLayout != null) {
                    int state = this.scrollState;
                    // Mode 0 passes scrolls on only in state 1, or in state 2 reached straight
                    // from 1. For example, previous 0 and current 2 returns here.
                    if (state != 1 && (state != 2 || this.previousScrollState != 1)) {
                        return;
                    }
                    // Both cases that pass the guard make this true.
                    boolean updateIndicator = state != 2 || this.previousScrollState == 1;

                    tabLayout.n(positionOffset, position, updateIndicator);
                }
                break;
            default:
                TabLayout tabLayout1 = (TabLayout) this.tabLayoutRef.get();
                if (tabLayout1 != null) {
                    int state = this.scrollState;
                    // Traces: current 1 gives true/true; previous 1 and current 2 gives true/true;
                    // previous 0 and current 2 gives false/false; previous 2 and current 2 gives
                    // false/true.
                    boolean updateText = state != 2 || this.previousScrollState == 1;
                    boolean updateIndicator = state != 2 || this.previousScrollState != 0;

                    tabLayout1.o(position, positionOffset, updateText, updateIndicator, false);
                }
        }
    }

    @Override
    public void onPageSelected(int position) {
        switch (mode) {
            case 0:
                TabLayout tabLayout = (TabLayout) this.tabLayoutRef.get();
                // Skipped when the layout already has this position selected, so the same tab is
                // not selected again.
                if (tabLayout != null && tabLayout.getSelectedTabPosition() != position) {
                    com.google.android.material.tabs.b_2 tab = tabLayout.h(position);
                    // True only while the scroll state is 0.
                    boolean updateIndicator = this.scrollState == 0;

                    try {
                        // A RuntimeException thrown inside selectTab is unwrapped and rethrown as
                        // it is; other causes go to ExceptionUtils.rethrow.
                        TabLayoutReflector.selectTabMethod.invoke(tabLayout, tab, updateIndicator);
                    } catch (IllegalAccessException e) {
                        new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getTargetException();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }

                        ExceptionUtils.rethrow(cause);
                    }

                    return;
                }
                break;
            default:
                TabLayout tabLayout1 = (TabLayout) this.tabLayoutRef.get();
                // Also checks the position against the tab count, so a page that has no tab is
                // ignored.
                if (tabLayout1 != null && tabLayout1.getSelectedTabPosition() != position && position < tabLayout1.getTabCount()) {
                    // True in state 0, or in state 2 reached straight from 0.
                    boolean updateIndicator = this.scrollState == 0 || this.scrollState == 2 && this.previousScrollState == 0;
                    tabLayout1.l(tabLayout1.h(position), updateIndicator);
                }
                break;
        }
    }
}
