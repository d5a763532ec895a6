/*
 * Shows the recycle bin's audio entries and lets the user select rows to restore or delete.
 * startOperation resets selection and dialogs, sets operationRunning and queues a list load on
 * RecycleOperationManager's executor. It hands the list consumer the newly incremented
 * operationToken; onDestroyView increments the token again. submitUuids passes a uuid set to
 * RecycleOperationManager and resets the UI only when the manager accepts it. canOperate and
 * hasItems gate actions on operationRunning, the global busy flag, and a live activity or a
 * non-empty list.
 */
package app.recyclebin;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.audio.ui.MultiSelectCallback;
import app.dialog.DeferredTask;
import app.listeners.ItemClickListener;
import widget.TaskHandle;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.ConfirmDialogBuilder;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleSelectedTool;

import java.util.ArrayList;
import java.util.HashSet;

public class RecycleAudioFragment extends Fragment {

    /**
     * Returns null once the view is torn down, the fragment is no longer added, or the activity is
     * finishing or destroyed; every caller here treats null as "do nothing".
     */
    public final FragmentActivity getActiveActivity() {
        FragmentActivity activity = getActivity();
        if (detached || !isAdded() || activity == null || activity.isFinishing() || activity.isDestroyed())
            return null;
        return activity;
    }

    public ListView listView = null;
    public RecycleBinAdapter adapter =null;
    /**
     * Row models read by position; getCheckedUuids casts each entry to RMAudioListModel.
     */
    public ArrayList items = new ArrayList<>();
    public RecycleSelectedTool toolbar = null;
    public ActionMode audioActionMode = null;
    public MultiSelectCallback audioActionModeCallback = null;
    public boolean detached = false;

    /**
     * The single dialog this fragment tracks; each reset path takes it out of the field before
     * dismissing it.
     */
    public AlertDialog progressDialog = null;
    public TaskHandle taskHandle = null;
    /**
     * Incremented at each load start and at view teardown; the value taken at load start goes to
     * RecycleBinListConsumer.
     */
    public int operationToken = 0;
    /**
     * Set when a load starts; while true, canOperate and hasItems both return false.
     */
    public boolean operationRunning = false;
    @Override
    public void onDestroyView() {
        // Set first so getActiveActivity returns null for any callback that arrives after
        // teardown.
        detached = true;
        // The increment means the token held by a load still in flight no longer equals the
        // current field.
        operationToken++;
        dismissTask();
        AlertDialog dialog = progressDialog;
        progressDialog = null;
        if (dialog != null) {
            try { dialog.dismiss(); } catch (RuntimeException ignored) { }
        }
        ActionMode am = audioActionMode;
        if (am != null) {
            am.finish();
            audioActionMode = null;
        }
        audioActionModeCallback = null;
        super.onDestroyView();
    }
    /**
     * Dismisses the confirm popup kept in taskHandle if it is showing; the handle is dropped even
     * when dismiss throws.
     */
    public final void dismissTask() {
        TaskHandle t = taskHandle;
        if (t == null) return;
        try {
            ConfirmDialogBuilder handle = (ConfirmDialogBuilder) t.popup;
            if (handle != null && handle.isShowing()) ((ConfirmDialogBuilder) t.popup).dismiss();
        } catch (RuntimeException ignored) {}
        taskHandle = null;
    }
    public final boolean hasItems() {
        // Reports false while any load or recycle operation runs, whatever the list size.
        return !operationRunning && !RecycleOperationManager.busy && items != null && items.size() > 0;
    }

    public final boolean canOperate() {
        return !operationRunning && !RecycleOperationManager.busy && getActiveActivity() != null;
    }

    public RecycleAudioFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(PARAM1);
            getArguments().getString(PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset because onDestroyView set it; otherwise a recreated view would make
        // getActiveActivity return null and startOperation would return early.
        detached = false;
        View view = inflater.inflate(R.layout.fragment_recycle_audio, container, false);

        listView = (ListView)view.findViewById(R.id.listViewID);

        toolbar = (RecycleSelectedTool)view.findViewById(R.id.toolbarID);

        toolbar.setVisibility(View.GONE);

        // Listener action 0 is wired to the delete tool and 1 to the restore tool.
        toolbar.deleteTool.setOnClickListener(new RecycleBinClickListener(this,0));
        toolbar.recoverTool.setOnClickListener(new RecycleBinClickListener(this,1));
        // Kind 0 is used for this fragment's adapter, loader, consumer and restore task; the clip
        // fragment uses 1.
        adapter = new RecycleBinAdapter(0, this);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ItemClickListener(12,this));

        startOperation();

        return view;

    }
    // Resets the selection state and reloads the list on the worker thread.
    @SuppressWarnings("unchecked")
    public final void startOperation() {
        // adapter is still null before onCreateView, so calls made before the view exists are
        // ignored.
        if (getActiveActivity() == null || adapter == null)
            return;

        // Pre-increment: with the field at 3, this load gets 4, and a later reload or teardown
        // moves the field to 5.
        final int token = ++operationToken;
        operationRunning = true;
        dismissTask();
        final AlertDialog dialog = progressDialog;
        progressDialog = null;
        if (dialog != null) {
            try { dialog.dismiss(); } catch (RuntimeException ignored) { }
        }
        if (audioActionMode != null) {
            audioActionMode.finish();
            audioActionMode = null;
        }
        // Every check is cleared so the reloaded list starts with nothing selected.
        adapter.setAllChecked(false);
        toolbar.setVisibility(View.GONE);
        final FragmentActivity activity = getActiveActivity();
        // Lets the host activity refresh its tool buttons now that operationRunning is true.
        if (activity instanceof RecycleBinActivity)
            ((RecycleBinActivity) activity).updateToolsState();
        RecycleOperationManager.executor.execute(new DeferredTask(
                new RecycleBinLoader(0),
                1,
                new RecycleBinListConsumer(token, 0, this)));
    }
    @SuppressWarnings("unchecked")
    public final java.util.HashSet getCheckedUuids() {
        java.util.HashSet uuids = new HashSet();
        RecycleBinAdapter listAdapter = adapter;
        java.util.ArrayList selected = null;
        // Positions are collected only when allSelected is set and a checked array exists;
        // otherwise the set returned is empty. The bound is the smaller of the two sizes: with 5
        // items and a checked length of 3, only positions 0 to 2 are read.
        if (listAdapter.allSelected && listAdapter.checked != null) {
            int n = Math.min((((RecycleAudioFragment) listAdapter.fragment).items).size(), (listAdapter.checked).length);
            java.util.ArrayList tmp = new ArrayList();
            for (int i = 0; i < n; ++i) {
                if ((listAdapter.checked)[i]) tmp.add(Integer.valueOf(i));
            }
            selected = tmp;
        }
        if (selected != null) {
            for (Object entry : selected) {
                Integer pos = (Integer) entry;
                // Each position is re-checked against this fragment's items before the cast.
                if (pos != null && pos >= 0 && pos < items.size())
                    uuids.add(((RMAudioListModel) items.get(pos)).getUuid());
            }
        }
        return uuids;
    }
    @SuppressWarnings("unchecked")
    public final void submitUuids(HashSet uuids, boolean permanent) {
        // A blocked state or an empty set returns with no side effects.
        if (!canOperate() || uuids.isEmpty())
            return;

        HashSet operationUuids = new HashSet(uuids);
        // submit returns false off the main thread or while busy; in that case nothing below runs
        // and the user's selection stays.
        if (!RecycleOperationManager.submit(new RecycleRestoreTask(
                operationUuids, permanent, 0)))
            return;

        // Once accepted, the popup, dialog, action mode, checks and toolbar are reset;
        // RecycleOperationObserver reloads the list when busy clears.
        dismissTask();
        final AlertDialog dialog = progressDialog;
        progressDialog = null;
        if (dialog != null) {
            try { dialog.dismiss(); } catch (RuntimeException ignored) { }
        }
        if (audioActionMode != null) {
            audioActionMode.finish();
            audioActionMode = null;
        }
        adapter.setAllChecked(false);
        toolbar.setVisibility(View.GONE);
    }

    private static final String PARAM1 = "param1";
    private static final String PARAM2 = "param2";

}
