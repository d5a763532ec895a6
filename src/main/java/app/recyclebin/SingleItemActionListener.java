/*
 * Handles a click for one row position of the audio recycle bin. It looks up that row's uuid at
 * click time and submits it alone through submitUuids, passing true for action 0 and false for any
 * other action, then calls dismissTask.
 */
package app.recyclebin;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;

import java.util.HashSet;

public final class SingleItemActionListener implements View.OnClickListener {
    public final int position;
    public final int action;
    public final RecycleAudioFragment fragment;

    public SingleItemActionListener(RecycleAudioFragment fragment, int position, int action) {
        this.action = action;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        HashSet<String> uuids;
        String uuid;
        switch (action) {
            case 0:
                // The position was fixed when the listener was created, so it is checked against
                // the current list. If the list has shrunk since then, the click submits nothing.
                if (fragment.getActiveActivity() != null && fragment.items != null) {
                    int pos = position;
                    if (pos >= 0 && pos < fragment.items.size()
                            && fragment.canOperate()) {
                        if (pos >= 0 && pos < fragment.items.size()) {
                            // A one-element set, so submitUuids gets the same kind of input as the
                            // multi-select path in RecycleBinClickListener.
                            uuids = new HashSet();
                            uuid = ((RMAudioListModel) fragment.items.get(pos)).getUuid();
                            uuids.add(uuid);
                            fragment.submitUuids(uuids, true);
                        }
                    }
                }
                // dismissTask runs even when nothing was submitted, for example with no activity,
                // no list, or canOperate() returning false.
                fragment.dismissTask();
                break;
            default:
                if (fragment.getActiveActivity() != null && fragment.items != null) {
                    int pos = position;
                    if (pos >= 0 && pos < fragment.items.size()
                            && fragment.canOperate()) {
                        if (pos >= 0 && pos < fragment.items.size()) {
                            uuids = new HashSet();
                            uuid = ((RMAudioListModel) fragment.items.get(pos)).getUuid();
                            uuids.add(uuid);
                            fragment.submitUuids(uuids, false);
                        }
                    }
                }
                fragment.dismissTask();
                break;
        }
    }
}
