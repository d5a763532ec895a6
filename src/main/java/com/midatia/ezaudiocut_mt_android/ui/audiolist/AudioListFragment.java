/*
 * Shows the app's audio clips that are not in the recycle bin as a RecyclerView grid, with an
 * action-bar segmented control that narrows the list to one source type. onCreateView builds
 * everything once:
 * header buttons wired to AudioListClickListener instances told apart by an index, the first DAO
 * query with a background AudioLoadTask over its results, a grid sized from the available width,
 * and a receiver for inserted files. allModels holds every clip and audioList holds what the
 * adapter shows. filterAudioList derives audioList from allModels and selectedTypeId, and
 * reloadList re-queries the DAO first. onDestroyView removes the listener, pending runnable,
 * receiver and dialog that onCreateView set up.
 */
package com.midatia.ezaudiocut_mt_android.ui.audiolist;

import app.audio.task.ScrollFrameCallback;
import executors.TaskExecutor;
import recovery.ScreenReceiver;
import app.audio.source.OperationType;
import app.layout2.LayoutChangeListener;
import loaders.AudioLoadTask;

import app.audio.ui.AudioListClickListener;
import app.audio.ui.CheckedChangeDispatcher;
import app.audio.ui.MultiSelectCallback;
import app.audio.ui.PlaybackDialog;
import app.audio.ui.SelectableListAdapter;
import app.audio.ui.SpacingItemDecoration;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.content.IntentFilter;
import android.os.Build;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseFragment;
import com.midatia.ezaudiocut_mt_android.ui.common.DownloadDialog;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

import ads.dynamite.DensityUtils;

public class AudioListFragment extends BaseFragment {
    /**
     * Every clip from the last DAO query; audioList either is this same object or holds a filtered
     * subset of it.
     */
    public ArrayList allModels;
    public ArrayList audioList;
    public ActionMode actionMode;
    public SelectableListAdapter audioAdapter;
    public AudioSeletedTool audioSeletedTool;
    /**
     * Grid column count, recomputed from the width in onCreateView and never below 2 there.
     */
    public int columnCount = 2;
    public boolean destroyed;
    public Dialog dialog;
    public SpacingItemDecoration itemDecoration;
    public ScreenReceiver insertReceiver;
    /**
     * The width the grid was built for; stays -1 until onCreateView builds the view.
     */
    public int lastWidth = -1;
    public GridLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public ImageButton recorderButton;
    public View rootView;
    public ImageButton selectButton;
    public ImageButton settingButton;
    public SegmentedGroup segmentedGroup;
    public ImageButton downloadButton = null;
    /**
     * Result of calculateColumnCount, handed to GridSpacingDecoration.
     */
    public int spanCount = 0;

    /**
     * Despite its name, this returns the spare horizontal pixels per column after laying out
     * columnCountn equal items with 8 dp gaps, and never less than 1. Example: width 1000 px, 2
     * columns and 8 dp = 16 px give gaps of 48, items of 952 / 2 = 476, a row of 952, a remainder
     * of 48 and a result of 24.
     */
    public final int calculateColumnCount(int totalWidth, int columnCountn) {
        Context context = getContext();
        // With no context or a non-positive count it returns 1, which also avoids dividing by
        // zero.
        if (context == null || columnCountn <= 0) {
            return 1;
        }
        int spacing = DensityUtils.dpToPx(8.0f, context);
        int spacingSum = (columnCountn + 1) * spacing;
        // The max(1, ...) guards keep every division positive when the gaps are wider than
        // totalWidth.
        int availableForItems = Math.max(1, totalWidth - spacingSum);
        int calculatedItemWidth = Math.max(1, availableForItems / columnCountn);
        int firstRowWidth = columnCountn * calculatedItemWidth;
        int firstRowRemaining = Math.max(1, totalWidth - firstRowWidth);
        return Math.max(1, firstRowRemaining / columnCountn);
    }

    /**
     * Rebuilds audioList from allModels for the selected segment; does nothing until a query has
     * filled allModels.
     */
    public final void filterAudioList() {
        if (this.allModels == null) {
            return;
        }
        int src = this.selectedTypeId;
        // Ids with no matching type, such as the default allAudioID, give null, which means show
        // every clip.
        OperationType type = src == R.id.typeImportID ? OperationType.IMPORT : src == R.id.typeRecordID ? OperationType.RECORD : src == R.id.typeDownloadID ? OperationType.DOWNLOAD : src == R.id.typeExportID ? OperationType.EXPORT : null;
        if (type == null) {
            // An alias, not a copy: the shown list is the full list itself.
            this.audioList = this.allModels;
            return;
        }
        // The alias must be dropped before clearing, or clear() below would also empty allModels.
        if (this.audioList == this.allModels) {
            this.audioList = null;
        }
        if (this.audioList == null) {
            this.audioList = new ArrayList();
        } else {
            this.audioList.clear();
        }
        for (int i = 0; i < this.allModels.size(); i++) {
            RMAudioListModel item = (RMAudioListModel) this.allModels.get(i);
            // Keeps only items whose stored source type equals the chosen type's value.
            if (item.getSouceType().equals(type.code)) {
                this.audioList.add(item);
            }
        }
    }

    /**
     * Replaces allModels with a fresh DAO query, reapplies the current filter, then calls
     * audioAdapter.notifyDataSetChanged(); audioAdapter is assigned only in onCreateView, so this
     * must run after the view exists.
     */
    public final void reloadList() {
        this.allModels = EZAudioCutMTAPP.instance.getAudioDao().allModelWithOutInRecycle();
        filterAudioList();
        this.audioAdapter.notifyDataSetChanged();
    }

    public final void showToast(String msg) {
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(getContext(), msg, 0).show();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared so the flag set in onDestroyView no longer holds once the view is built again.
        this.destroyed = false;
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(R.layout.fragment_audio_list_actionbar);
            View customView = ab.getCustomView();
            if (customView != null) {
                this.segmentedGroup = (SegmentedGroup) customView.findViewById(R.id.segmentedControl);
                this.settingButton = (ImageButton) customView.findViewById(R.id.settingID);
                this.recorderButton = (ImageButton) customView.findViewById(R.id.recorderBtn);
                this.downloadButton = (ImageButton) customView.findViewById(R.id.dowloadID);
                this.selectButton = (ImageButton) customView.findViewById(R.id.selectID);
                // Indices 0 to 5 tell the shared AudioListClickListener class which control was
                // tapped: settings, recorder, download, select, delete and share.
                this.settingButton.setOnClickListener(new AudioListClickListener(this, 0));
                this.recorderButton.setOnClickListener(new AudioListClickListener(this, 1));
                this.downloadButton.setOnClickListener(new AudioListClickListener(this, 2));
                // Restores the checked segment from selectedTypeId, a field that outlives the
                // view.
                this.segmentedGroup.setOnCheckedChangeListener(new CheckedChangeDispatcher(0, this));
                this.segmentedGroup.check(this.selectedTypeId);
            }
            this.selectButton.setOnClickListener(new AudioListClickListener(this, 3));
        }
        // Data is loaded only on the first call; later calls keep the existing lists.
        if (this.audioList == null) {
            this.allModels = EZAudioCutMTAPP.instance.getAudioDao().allModelWithOutInRecycle();
            if (this.allModels != null) {
                // The load task receives the same list object that audioList is about to alias.
                TaskExecutor taskExecutor = new TaskExecutor(new AudioLoadTask(this, this.allModels, 19, false));
                taskExecutor.execute();
            }
            this.audioList = this.allModels;
            // Falls back to an empty list so audioList is non-null even when the DAO returns null.
            if (this.audioList == null) {
                this.audioList = new ArrayList();
            }
        }
        // The root view and grid are built once and reused whenever onCreateView runs again.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_audio_list, container, false);
            this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.recycle_view);
            this.audioSeletedTool = (AudioSeletedTool) this.rootView.findViewById(R.id.toolbarID);
            this.audioSeletedTool.setVisibility(8);
            this.audioSeletedTool.deleteItem.setOnClickListener(new AudioListClickListener(this, 4));
            this.audioSeletedTool.shareItem.setOnClickListener(new AudioListClickListener(this, 5));
            int containerWidthn = container == null ? 0 : container.getWidth();
            // Uses the screen width while the container is missing or not yet measured, and never
            // less than 1.
            int currentWidth = Math.max(1, containerWidthn <= 0 ? getResources().getDisplayMetrics().widthPixels : containerWidthn);
            Context context = getContext();
            // One column per 320 dp with a minimum of 2. Example: 1080 px at 3x density makes 320
            // dp = 960 px, 1080 / 960 = 1, raised to 2.
            int newColumnCount = context == null ? Math.max(2, this.columnCount) : Math.max(2, currentWidth / Math.max(1, DensityUtils.dpToPx(320.0f, context)));
            this.columnCount = newColumnCount;
            this.spanCount = calculateColumnCount(currentWidth, this.columnCount);
            this.layoutManager = new GridLayoutManager(getContext(), this.columnCount);
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.itemDecoration = new SpacingItemDecoration(this, this.spanCount, 0);
            this.recyclerView.addItemDecoration(this.itemDecoration);
            this.audioAdapter = new SelectableListAdapter(0, this);
            this.recyclerView.setAdapter(this.audioAdapter);
            // A null item animator turns off RecyclerView's change animations.
            this.recyclerView.setItemAnimator(null);
            // Baseline the layout change listener can compare new widths against.
            this.lastWidth = currentWidth;
        }
        this.recyclerView.addOnLayoutChangeListener(this.layoutChangeListener);
        // Any earlier receiver is unregistered first, so the fragment never holds two
        // registrations.
        if (this.insertReceiver != null) {
            getContext().unregisterReceiver(this.insertReceiver);
        }
        IntentFilter itf = new IntentFilter();
        itf.addAction("Notice_Insert_AudioFile");
        // The receiver is registered only for the Notice_Insert_AudioFile action.
        this.insertReceiver = new ScreenReceiver(9, this);
        if (Build.VERSION.SDK_INT >= 33) {
            getContext().registerReceiver(this.insertReceiver, itf, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(this.insertReceiver, itf);
        }
        return this.rootView;
    }

    @Override
    public final void onDestroyView() {
        // Undoes what onCreateView registered: the queued relayoutRunnable, the layout listener on
        // the grid, the broadcast receiver and any open loading dialog.
        this.destroyed = true;
        if (this.recyclerView != null) {
            // Drops a queued relayoutRunnable so it cannot run after teardown.
            this.recyclerView.removeCallbacks(this.relayoutRunnable);
            this.recyclerView.removeOnLayoutChangeListener(this.layoutChangeListener);
        }
        getContext().unregisterReceiver(this.insertReceiver);
        this.insertReceiver = null;
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Created once with the fragment so the same instance added in onCreateView can be removed in
     * onDestroyView; a new instance could not be removed.
     */
    public final LayoutChangeListener layoutChangeListener = new LayoutChangeListener(3, this);
    public final ScrollFrameCallback relayoutRunnable = new ScrollFrameCallback(26, this);
    /**
     * Default segment; filterAudioList maps it to no type, so all clips are shown.
     */
    public int selectedTypeId = R.id.allAudioID;
    public int scrollState = 0;
    public boolean loading = false;
    /** Skips the relayout runnable while set. */
    public boolean refreshSuspended = false;
    public MultiSelectCallback selectionCallback;
    /** The preview dialog of a tapped row; itemDialogShowing blocks a second one until it closes. */
    public PlaybackDialog itemDialog;
    public boolean itemDialogShowing = false;
    public DownloadDialog downloadSettingDialog;
    public Dialog downloadProgressDialog;
    /** Serial of the latest download; callbacks carrying an older one are stale. */
    public long downloadRequestId = 0;
    /** Id of the running download, 0 when none. */
    public int downloadId = 0;
    public String inputAudioUuid;
    /** Set while a save into the list runs; ResultCallback kind 0 clears it when the save reports back. */
    public boolean saving = false;

    /**
     * Text of a failed save into the list for ResultCallback kind 0 (any non-zero code): the generic
     * failure message with the code appended.
     */
    public final String errorText(Integer code) {
        return getString(R.string.save_to_list_failed) + " (" + code + ")";
    }

    /**
     * Called when a download ends or is cancelled: closes its progress dialog and reloads the list
     * so a saved file shows up.
     */
    public final void onDownloadFinished(String uuid) {
        Dialog progressDialog = this.downloadProgressDialog;
        this.downloadProgressDialog = null;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (this.audioAdapter != null) {
            reloadList();
        }
    }

    /** After the source filter changed: the grid starts again from its first row. */
    public final void updateViews() {
        if (this.recyclerView != null) {
            this.recyclerView.scrollToPosition(0);
        }
    }
}
