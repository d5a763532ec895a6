/*
 * Applies a reloaded recycle bin list to the fragment that asked for it; kind 0 means a
 * RecycleAudioFragment and any other kind a RecycleClipFragment. The result is applied only when
 * requestId still equals the fragment's operationToken and the fragment has an active activity. A
 * late answer to an older request, or one for a fragment without an activity, is dropped.
 */
package app.recyclebin;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class RecycleBinListConsumer implements Consumer {
    public final int requestId;
    public final int kind;
    public final Fragment owner; // RecycleAudioFragment or RecycleClipFragment


    public RecycleBinListConsumer(int requestId, int kind, Fragment owner) {
        this.kind = kind;
        this.owner = owner;
        this.requestId = requestId;
    }

    @Override
    public final void accept(Object result) {
        ArrayList refreshedItems;
        FragmentActivity activity;
        switch (kind) {
            case 0:
                RecycleAudioFragment f2 = (RecycleAudioFragment) owner;
                refreshedItems = (ArrayList) result;
                // Example: a result for request 3 that arrives after operationToken has become 4
                // is ignored, and operationRunning is left as it is.
                if (requestId == f2.operationToken && f2.getActiveActivity() != null) {
                    f2.operationRunning = false;
                    // A null list, which is what a failed reload delivers, keeps the rows already
                    // shown while the operation is still marked finished.
                    if (refreshedItems != null) {
                        f2.items = refreshedItems;
                    }
                    f2.adapter.notifyDataSetChanged();
                    activity = f2.getActiveActivity();
                    // Only a RecycleBinActivity host gets its tools state refreshed.
                    if (activity instanceof RecycleBinActivity)
                        ((RecycleBinActivity) activity).updateToolsState();
                }
                break;
            default:
                RecycleClipFragment f = (RecycleClipFragment) owner;
                refreshedItems = (ArrayList) result;
                if (requestId == f.operationToken && f.getActiveActivity() != null) {
                    f.operationRunning = false;
                    if (refreshedItems != null) {
                        f.items = refreshedItems;
                    }
                    f.adapter.notifyDataSetChanged();
                    activity = f.getActiveActivity();
                    if (activity instanceof RecycleBinActivity)
                        ((RecycleBinActivity) activity).updateToolsState();
                }
        }
    }
}
