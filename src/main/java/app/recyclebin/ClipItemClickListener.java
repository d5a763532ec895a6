/*
 * Handles a tap on a per-row action for one clip in the recycle bin. Action 0 submits that row's
 * uuid for permanent deletion, and any other action submits it for restore. Both branches first
 * check that the fragment is live, that its list still holds the position and that no operation is
 * running. They then pass a one-element uuid set to submitUuids and close the fragment's pending
 * confirm popup.
 */
package app.recyclebin;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;

import java.util.HashSet;

public final class ClipItemClickListener implements View.OnClickListener {

    /**
     * Picks the branch in onClick: 0 means permanent, every other value means non-permanent.
     */
    public final int action;
    /**
     * Index into the fragment's items; it is checked against the current size at click time
     * because the list may have been reloaded since this listener was made.
     */
    public final int position;
    public final RecycleClipFragment fragment;

    public ClipItemClickListener(RecycleClipFragment recycleClipFragment, int i, int i2) {
        this.action = i2;
        this.fragment = recycleClipFragment;
        this.position = i;
    }
    @SuppressWarnings("unchecked")
    @Override
    public final void onClick(View view) {
        final RecycleClipFragment fragment = this.fragment;
        final boolean permanent;
        java.util.HashSet uuids;
        switch (this.action) {
            case 0:
                permanent = true;
                if (fragment.getActiveActivity() != null && fragment.items != null
                        && position >= 0 && position < (fragment.items).size()
                        && fragment.canOperate() && position >= 0 && position < (fragment.items).size()) {

                    uuids = new HashSet();
                    uuids.add(((RMClipListModel) (fragment.items).get(position)).getUuid());
                    fragment.submitUuids(uuids, permanent);
                }
                // Runs even when the guard fails, so the popup also closes on a stale or blocked
                // tap.
                fragment.dismissTask();
                return;
            default:
                permanent = false;
                if (fragment.getActiveActivity() != null && fragment.items != null
                        && position >= 0 && position < (fragment.items).size()
                        && fragment.canOperate() && position >= 0 && position < (fragment.items).size()) {

                    uuids = new HashSet();
                    uuids.add(((RMClipListModel) (fragment.items).get(position)).getUuid());
                    fragment.submitUuids(uuids, permanent);
                }
                fragment.dismissTask();
                return;
        }
    }
}
