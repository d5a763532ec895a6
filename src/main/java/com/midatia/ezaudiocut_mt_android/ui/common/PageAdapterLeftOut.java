// Roles of PageAdapter that re-implement androidx.appcompat ScrollingTabContainerView internals
// (its private tab adapter, kind 2) and that nothing in the app uses (no `new PageAdapter(.., 2)`);
// kept out of the build (README).
// Moved: case 2 of getCount, getItem and getView, with the import lines only they used. A plain holder
// of the moved lines: not compiled.
package com.midatia.ezaudiocut_mt_android.ui.common;

import androidx.appcompat.widget.ScrollingTabContainerView;
import n.TabItemView;

final class PageAdapterLeftOut {
    public final Object host;
    public final int adapterType;

    public final int getCount() {
        switch (adapterType) {
            case 2:
                return ((ScrollingTabContainerView) host).mTabLayout.getChildCount();
        }
    }

    public final Object getItem(int position) {
        switch (this.adapterType) {
            case 2:
                ((TabItemView) ((ScrollingTabContainerView) this.host).mTabLayout.getChildAt(position)).getClass();
                return null;
        }
    }

    public final android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        switch (this.adapterType) {
            case 2: {
                if (convertView == null) {
                    ScrollingTabContainerView tabContainer = (ScrollingTabContainerView) this.host;
                    getItem(position);
                    new TabItemView(tabContainer, tabContainer.getContext());
                    throw null;
                }
                TabItemView tabView = (TabItemView) convertView;
                getItem(position);
                throw null;
            }
        }
    }
}
