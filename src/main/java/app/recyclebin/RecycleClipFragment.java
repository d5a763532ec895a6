/*
 * Shows the recycle bin's clip entries with the same load, select and submit flow as the audio
 * list, using kind 1 throughout. Each time the view is created, loadIcon decodes a bitmap into a
 * static field shared by all instances, choosing the drawable by newClips. startOperation tags
 * each load with a fresh operationToken, and submitUuids resets the UI only after
 * RecycleOperationManager accepts the task. canOperate and hasItems block actions while a load or
 * any recycle operation is running.
 */
package app.recyclebin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.ConfirmDialogBuilder;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleSelectedTool;

import java.util.ArrayList;
import java.util.HashSet;

public class RecycleClipFragment extends Fragment {

    /**
     * Null here means the fragment should not touch its views or show dialogs.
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
     * Entries are cast to RMClipListModel wherever uuids are read.
     */
    public ArrayList items = new ArrayList<>();
    /**
     * Static, so every instance shares one bitmap, and it is replaced whenever any instance
     * creates its view.
     */
    public static Bitmap icon = null;
    public RecycleSelectedTool toolbar = null;
    public ActionMode actionMode = null;
    public MultiSelectCallback actionModeCallback = null;
    public boolean detached = false;
    /**
     * Read only by loadIcon, so a change takes effect at the next view creation.
     */
    public boolean newClips = false;

    public AlertDialog progressDialog = null;
    public TaskHandle taskHandle = null;
    public int operationToken = 0;
    public boolean operationRunning = false;
    @Override
    public void onDestroyView() {
        // Marked before the rest of teardown so late callbacks see no active activity.
        detached = true;
        // Makes the token captured by an in-flight load differ from the field.
        operationToken++;
        dismissTask();
        AlertDialog dialog = progressDialog;
        progressDialog = null;
        if (dialog != null) {
            try { dialog.dismiss(); } catch (RuntimeException ignored) { }
        }
        ActionMode am = actionMode;
        if (am != null) {
            am.finish();
            actionMode = null;
        }
        actionModeCallback = null;
        super.onDestroyView();
    }
    /**
     * The handle is cleared even when dismiss throws, so a broken popup is not retried.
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
        // True only when idle and holding at least one entry.
        return !operationRunning && !RecycleOperationManager.busy && items != null && items.size() > 0;
    }

    public final boolean canOperate() {
        // Both flags must be clear and the activity live; the global busy flag blocks this list
        // during an audio operation too.
        return !operationRunning && !RecycleOperationManager.busy && getActiveActivity() != null;
    }

    public RecycleClipFragment() {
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

        // Cleared because onDestroyView set it; startOperation below would otherwise do nothing.
        detached = false;

        // Decoded before the list and adapter are built.
        loadIcon();

        View view = inflater.inflate(R.layout.fragment_recycle_clip, container, false);

        listView = (ListView)view.findViewById(R.id.listViewID);

        toolbar = (RecycleSelectedTool)view.findViewById(R.id.toolbarID);
        toolbar.setVisibility(View.GONE);

        // Toolbar action 0 shows the delete confirmation; 1 restores the checked clips.
        toolbar.deleteTool.setOnClickListener(new ClipToolbarClickListener(this,0));
        toolbar.recoverTool.setOnClickListener(new ClipToolbarClickListener(this,1));

        // Kind 1 matches the loader, consumer and restore task used here.
        adapter = new RecycleBinAdapter(1,this);

        listView.setAdapter(adapter);

        // Row taps go through ItemClickListener mode 13; the audio list uses 12.
        listView.setOnItemClickListener(new ItemClickListener(13,this));

        startOperation();

        return view;

    }
    // Resets the selection state and reloads the list on the worker thread.
    @SuppressWarnings("unchecked")
    public final void startOperation() {
        if (getActiveActivity() == null || adapter == null)
            return;

        // Example: a field at 7 gives this load 8, and any later reload or teardown makes the
        // field 9 or more.
        final int token = ++operationToken;
        operationRunning = true;
        dismissTask();
        final AlertDialog dialog = progressDialog;
        progressDialog = null;
        if (dialog != null) {
            try { dialog.dismiss(); } catch (RuntimeException ignored) { }
        }
        // A select-all action mode from an earlier state is finished so the reloaded list is not
        // in selection mode.
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
        adapter.setAllChecked(false);
        toolbar.setVisibility(View.GONE);
        // Fetched again after the resets above; a null result skips the tool refresh.
        final FragmentActivity activity = getActiveActivity();
        if (activity instanceof RecycleBinActivity)
            ((RecycleBinActivity) activity).updateToolsState();
        // The consumer receives the token and kind, so it is tied to this particular load.
        RecycleOperationManager.executor.execute(new DeferredTask(
                new RecycleBinLoader(1),
                1,
                new RecycleBinListConsumer(token, 1, this)));
    }
    public final void loadIcon() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 4 samples every fourth pixel in each direction, about one sixteenth of the
        // full pixel count.
        options.inSampleSize = 4;

        if (newClips) {
            RecycleClipFragment.icon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.newclipbg, options);
        } else {
            RecycleClipFragment.icon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.folder_iphone, options);
        }
    }

    @SuppressWarnings("unchecked")
    public final java.util.HashSet getCheckedUuids() {
        java.util.HashSet uuids = new HashSet();
        RecycleBinAdapter listAdapter = adapter;
        java.util.ArrayList selected = null;
        // Only the all-selected path fills the set; otherwise an empty set is returned, and
        // submitUuids then does nothing.
        if (listAdapter.allSelected && listAdapter.checked != null) {
            // Bounded by both sizes, so an adapter checked array that is longer or shorter than
            // items cannot cause an out-of-range read.
            int n = Math.min((((RecycleClipFragment) listAdapter.fragment).items).size(), (listAdapter.checked).length);
            java.util.ArrayList tmp = new ArrayList();
            for (int i = 0; i < n; ++i) {
                if ((listAdapter.checked)[i]) tmp.add(Integer.valueOf(i));
            }
            selected = tmp;
        }
        if (selected != null) {
            for (Object entry : selected) {
                Integer pos = (Integer) entry;
                // The position is bounds-checked again against this fragment's own items before
                // the cast.
                if (pos != null && pos >= 0 && pos < items.size())
                    uuids.add(((RMClipListModel) items.get(pos)).getUuid());
            }
        }
        return uuids;
    }
    @SuppressWarnings("unchecked")
    public final void submitUuids(HashSet uuids, boolean permanent) {
        if (!canOperate() || uuids.isEmpty())
            return;

        // A copy goes to the task, so later changes to the caller's set do not reach it.
        HashSet operationUuids = new HashSet(uuids);
        // A false return from submit means the task was not queued, so the UI stays as it was.
        if (!RecycleOperationManager.submit(new RecycleRestoreTask(
                operationUuids, permanent, 1)))
            return;

        dismissTask();
        final AlertDialog dialog = progressDialog;
        progressDialog = null;
        if (dialog != null) {
            try { dialog.dismiss(); } catch (RuntimeException ignored) { }
        }
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
        // Checks are cleared and the toolbar hidden once the task is queued.
        adapter.setAllChecked(false);
        toolbar.setVisibility(View.GONE);
    }

    private static final String PARAM1 = "param1";
    private static final String PARAM2 = "param2";

}
