/*
 * Runs one of several deferred steps, chosen by the action code, against a target whose type
 * depends on that code, with index as the step's integer argument. A target of the wrong type for
 * its code fails with a ClassCastException when run. The preview task posts code 0 to the main
 * handler with its playback generation as index.
 */
package app.ralletia;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseRangeSelectionActivity;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;

import app.list.ListItemCallback;
import app.project.ClipListEvent;
import app.project.ClipListStore;

public final class DeferredAction implements Runnable {
    public final int action;
    public final Object target;
    public final int index;

    public DeferredAction(Object target, int index, int action) {
        this.action = action;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // index here is the playback generation of the preview run that posted this step.
                NoiseRangeSelectionActivity.resetPlayButton((NoiseRangeSelectionActivity) target, index);
                return;
            case 1:
                ((ListItemCallback) target).handleIndex(index);
                return;
            case 2:
                ClipListFragment clipListFragment = (ClipListFragment) target;
                int position = index;
                // A null list or an out-of-range position is ignored, which also covers a list
                // that shrank between posting and running.
                if (clipListFragment.clipList != null && position >= 0 && position < clipListFragment.clipList.size()) {
                    ClipListStore listStore = ClipListStore.instance;
                    if (!clipListFragment.refreshSuspended) {
                        boolean isReloading;
                        // reloading is read under the store's lock, and no row refresh is queued
                        // while a reload is in progress.
                        synchronized (listStore.lock) {
                            isReloading = listStore.reloading;
                        }
                        if (!isReloading) {
                            RMClipListModel item = (RMClipListModel) clipListFragment.clipList.get(position);
                            // The flag is set even when no event is submitted below (getActivity() null or a
                            // new item).
                            item.refreshImgNoCache = true;
                            if (clipListFragment.getActivity() != null && !item.isNewItem()) {
                                listStore.submit(new ClipListEvent(false, item, null, null));
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // Any other action expects a SideSheetBehavior.
            default:
                // Codes other than 0 to 2 treat index as the sheet state to apply.
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) target;
                int sheetIndex = index;
                // SideSheetBehavior's view reference and settle step are private; its public
                // setState runs the same settle once the sheet's view is laid out.
                sideSheetBehavior.setState(sheetIndex);
                return;
        }
    }
}
