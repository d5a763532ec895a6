/*
 * Shows saved clip projects as a grid whose column count follows the available width, and opens,
 * creates and shares them. The view-building override onCreateView loads models from the clips DAO, inflates
 * the layout once into rootView, wires buttons through ClipListMenuListener codes and registers a
 * ScreenReceiver. createClip stores a new model and then calls openEditor, while openClip and
 * shareClips do their work off the main thread behind a progress dialog. onDestroyView removes the
 * layout hooks and the receiver that v added.
 */
package com.midatia.ezaudiocut_mt_android.ui.cliplist;

import app.audio.clip.ActiveCountListener;
import app.audio.clip.ClipInfoDialog;
import app.audio.clip.ClipListMenuListener;
import app.audio.clip.GridSpacingDecoration;
import app.audio.clip.ProjectDuplicator;
import app.audio.ui.MultiSelectCallback;
import app.audio.ui.SelectableListAdapter;
import app.bravinix.handlers.RecordInfoTask;
import app.common.ActivityRunnable;
import app.common.DialogConfirmListener;
import app.common.FolderZipProcess;
import app.layout2.LayoutChangeListener;
import app.project.ClipListStore;
import app.recordui.ActivityHelper;
import app.task.ClipOpenTask;
import app.task.ClipTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioSeletedTool;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.lang.ref.Reference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArraySet;

import recovery.ScreenReceiver;

import support.TaskExecutor;

import dimen.DimenUtil;

// 剪辑列表

public class ClipListFragment extends Fragment {

    /**
     * Static, so all instances share one decoded folder image; v decodes it again only when it is
     * missing or has been recycled.
     */
    public static Bitmap cachedFolderBitmap;
    public static final Object sLock = new Object();

    /**
     * Clip models in display order, newest at index 0; kept across view recreation and reloaded
     * only when v decides a reload is needed.
     */
    public ArrayList clipList;
    public View rootView;
    public RecyclerView recyclerView;
    public SelectableListAdapter adapter;
    public AudioSeletedTool toolbar;
    public ActionMode actionMode;
    public RMClipListModel pendingSelection;

    public ImageButton settingButton;
    public ImageButton newClipButton;
    public ImageButton selectButton;
    public ScreenReceiver noticeReceiver;
    public GridLayoutManager layoutManager;
    public GridSpacingDecoration spacingDecoration;
    public int lastWidth = -1;
    /**
     * Column count, starting at 3; calculateSpanCount returns it when there is no context.
     */
    public int spanCount = 3;
    public int itemSpacing;

    public boolean opening = false;
    public KProgressHUD openProgressDialog = null;
    public KProgressHUD pendingProgressDialog = null;

    public boolean viewDestroyed;

    /** Decode options for the clip thumbnails (folder.jpg), two bytes per pixel like the folder image. */
    public static final BitmapFactory.Options thumbnailOptions = new BitmapFactory.Options();
    /** Adapter payload that rebinds only a row's selection state. */
    public static final Object selectionPayload = new Object();

    public MultiSelectCallback multiSelectCallback;
    public ClipInfoDialog clipInfoDialog;
    /** The zip job of the share in progress; results of any other job are dropped. */
    public FolderZipProcess shareTask;
    public Object shareRequest;
    public boolean refreshSuspended;

    static {
        thumbnailOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    public ProjectDuplicator duplicator;

    /** Made on first use, with this fragment listening to its running count. */
    public final ProjectDuplicator getDuplicator() {
        if (duplicator == null && getContext() != null) {
            duplicator = new ProjectDuplicator(getContext().getApplicationContext());
            ((CopyOnWriteArraySet) duplicator.listeners).add(new ActiveCountListener(this));
        }
        return duplicator;
    }

    /** A progress HUD stays up while a duplicate runs (count above 0). */
    public final void showDuplicateCount(int count) {
        if (count > 0) {
            if (pendingProgressDialog == null && getContext() != null) {
                pendingProgressDialog = KProgressHUD.create(getContext());
                pendingProgressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                pendingProgressDialog.setLabel(getString(R.string.duplicating_project));
                pendingProgressDialog.setCancellable(false);
                pendingProgressDialog.show();
            }
        } else if (pendingProgressDialog != null) {
            pendingProgressDialog.dismiss();
            pendingProgressDialog = null;
        }
    }

    /** When the last duplicate has finished, the list is reloaded so a new copy shows. */
    public final void onActiveCountChanged(int count) {
        showDuplicateCount(count);
        if (count == 0) {
            refreshList();
        }
    }

    /** The grid has no separate empty view: the select button is enabled only while clips are listed. */
    public final void updateEmptyView() {
        if (selectButton != null) {
            selectButton.setEnabled(clipList != null && !clipList.isEmpty());
        }
    }

    /** Reloads the clips not in the recycle bin from the DAO and redraws the grid. */
    public final void refreshList() {
        ArrayList models = EZAudioCutMTAPP.instance.getClipsDao().allModelWithOutInRecycle();
        clipList = models != null ? models : new ArrayList();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateEmptyView();
    }

    @Override
    public final void onDestroyView() {
        viewDestroyed = true;
        // The same final runnable and listener instances that were posted and added are removed
        // here, so no queued layout work runs after the view is gone.
        if (recyclerView != null) {
            recyclerView.removeCallbacks(layoutRunnable);
            recyclerView.removeOnLayoutChangeListener(layoutChangeListener);
        }
        if (noticeReceiver != null) {
            getContext().unregisterReceiver(noticeReceiver);
            noticeReceiver = null;
        }
        super.onDestroyView();
    }

    /**
     * Divides the width by the pixel size DimenUtil.dpToPx gives for 250 dp and rounds to the
     * nearest count, never below 1; the divisor is clamped to 1 so it cannot be zero. For example,
     * if 250 dp is 500 px, a width of 1280 gives round(2.56) = 3 columns and a width of 700 gives
     * round(1.4) = 1.
     */
    public final int calculateSpanCount(int width) {
        Context context = getContext();
        if (context == null) {
            return Math.max(1, spanCount);
        }
        int minItemWidth = DimenUtil.dpToPx(250.0f, context);
        int calculated = Math.round((float) width / Math.max(1, minItemWidth));
        return Math.max(1, calculated);
    }

    public final RecordInfoTask layoutRunnable = new RecordInfoTask(5, this);

    public final LayoutChangeListener layoutChangeListener = new LayoutChangeListener(4, this);

    /**
     * Finishing an active action mode is tried first, otherwise adapter selection is switched off;
     * pendingSelection is dropped in both cases so it cannot be applied later.
     */
    public final void clearSelection() {
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        } else if (adapter != null && adapter.selectionMode) {
            adapter.setSelectionMode(false);
        }
        pendingSelection = null;
    }

    public final void openClip(int position) {
        // The opening flag makes repeated taps start only one open task.
        if (opening) {
            return;
        }
        opening = true;

        RMClipListModel clip = (RMClipListModel) clipList.get(position);
        clip.refreshImgNoCache = true;

        // A detached fragment has no context, so the activity held by the app's activity tracker
        // is used instead; with neither, nothing is opened.
        Context context = getContext();
        if (context == null) {
            Reference activityRef = EZAudioCutMTAPP.instance.activityTracker.activityRef;
            if (activityRef != null) {
                context = (Activity) activityRef.get();
            }
        }
        if (context == null) {
            opening = false;
            return;
        }

        String message = getString(R.string.opening_project);
        KProgressHUD dialog = KProgressHUD.create(context);
        dialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        dialog.setLabel(message);
        dialog.setCancellable(false);
        dialog.show();

        // The HUD is kept in openProgressDialog, and a task built from this fragment, the clip and
        // the context is run through TaskExecutor.runAsync so the open happens off the main
        // thread.
        openProgressDialog = dialog;

        // execute task
        ClipOpenTask task = new ClipOpenTask(this, clip, context);
        TaskExecutor.runAsync(task);
    }

    /**
     * Clears any selection, opens a new model named from the current time in the shared edit
     * state, stores it and shows it at the top, then launches the editor even if the DAO refused
     * the model.
     */
    public final void createClip(final String inputFile, final String clipName) {
        clearSelection();

        RMClipListModel newClip = new RMClipListModel();

        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd-HH-mm");
        String projectName = sdf.format(now);

        String uniqueName = "clips" + projectName;

        if (clipList != null) {
            int count = 1;

            boolean checking = true;

            // Names are "clips" plus a yy-MM-dd-HH-mm timestamp, so clips made in the same minute
            // collide; on a clash a counter is appended and the scan restarts from index 0, since
            // the new name may match an entry already passed. If the plain name and the one ending
            // in 1 both exist, the result ends in 2.
            while (checking) {
                checking = false;

                for (int i = 0; i < clipList.size(); i++) {
                    if (((RMClipListModel) clipList.get(i)).getFileName().compareTo(uniqueName) == 0) {

                        uniqueName = "clips";
                        uniqueName = uniqueName + projectName;
                        uniqueName = uniqueName + String.format("%d", count);
                        count++;

                        checking = true;
                        break;
                    }
                }
            }
        }

        newClip.setFileName(uniqueName);

        boolean opened = EZAudioCutMTAPP.instance.editState.open(newClip);

        // The list and adapter change only when the database holds the clip (open inserts a new
        // one), so the grid never shows a clip the database did not accept.
        if (opened || EZAudioCutMTAPP.instance.getClipsDao().addModel(newClip)) {
            EZAudioCutMTAPP.instance.getClipsDao().update(newClip);
            clipList.add(0, newClip);
            adapter.notifyDataSetChanged();
        }

        openEditor(inputFile, clipName);
    }

    public final void openEditor(String inputFile, String clipName) {
        Intent intent = new Intent();

        Context context = getContext();
        if (context == null) {
            Reference activityRef = EZAudioCutMTAPP.instance.activityTracker.activityRef;
            if (activityRef != null) {
                context = (Activity) activityRef.get();
            }
        }
        if (context == null) {
            return;
        }

        intent.setClass(context, BraviNixActivity.class);

        // filePath and markName are added only when non-null, so either extra may be absent from
        // the intent.
        if (inputFile != null) {
            intent.putExtra("filePath", inputFile);
        }
        if (clipName != null) {
            intent.putExtra("markName", clipName);
        }

        ActivityHelper launcher = new ActivityHelper(this.getActivity());
        launcher.startActivityWithAd(intent);
    }

    public final void shareClips(ArrayList clips) {

        FolderZipProcess shareState = new FolderZipProcess();
        shareState.cancelled.set(false);
        shareState.finished.set(false);

        String progressMsg = getString(R.string.preparing_share_clip);

        // The dialog's cancel listener and the worker task hold the same ShareState, so both see
        // its cancelled and running flags.
        ProgressDialog2.Builder builder = new ProgressDialog2.Builder(getContext());
        builder.message = progressMsg;

        DialogConfirmListener listener = new DialogConfirmListener(8, shareState);
        builder.cancelListener = listener;

        ProgressDialog2 dialog = builder.build();

        ClipTask callback = new ClipTask(this, progressMsg, dialog, 7, false);
        callback.zipProcess = shareState;
        shareTask = shareState;

        // With an empty list no worker thread starts and only the dialog is shown; otherwise
        // running is set before the thread starts.
        if (shareState.finished.get() || clips.size() == 0) {
            dialog.show();
            return;
        }
        shareState.finished.set(true);

        ActivityRunnable task = new ActivityRunnable(1, shareState, clips, callback);
        shareState.worker = new Thread(task);
        shareState.worker.start();

        dialog.show();
    }

    /**
     * rootView is inflated only once per fragment instance, so the grid and adapter setup run on
     * the first call and later calls return the same view; the layout listener and receiver are
     * added on every call.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewDestroyed = false;
        ClipListStore.instance.fragment = this;

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();

        // Bounds are read first, then a power-of-two sample size is picked while both halves stay
        // at or above 200 px: for a 1024x1024 image the halves are 512, the size goes 1, 2, 4 and
        // stops because 512/4 = 128 is below 200, so the image decodes at 256x256. RGB_565 stores
        // two bytes per pixel with no alpha.
        if (cachedFolderBitmap == null || cachedFolderBitmap.isRecycled()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.folder_iphone, options);

            int maxSize = 200;
            int reqHeight = maxSize;
            int reqWidth = maxSize;
            int sampleSize = 1;
            int height = options.outHeight;
            int width = options.outWidth;

            if (height > reqHeight || width > reqWidth) {
                int halfHeight = height / 2;
                int halfWidth = width / 2;

                while (halfHeight / sampleSize >= reqHeight && halfWidth / sampleSize >= reqWidth) {
                    sampleSize *= 2;
                }
            }

            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            cachedFolderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.folder_iphone, options);
        }

        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.fragment_clip_list_actionbar);
            View customView = actionBar.getCustomView();
            if (customView != null) {
                settingButton = customView.findViewById(R.id.settingID);
                newClipButton = customView.findViewById(R.id.newClipID);
                selectButton = customView.findViewById(R.id.selectID);

                int viewId = 0;
                // Action bar buttons use codes 0, 1 and 2, and the toolbar's share and delete
                // items below use 3 and 4, all through ClipListMenuListener.
                settingButton.setOnClickListener(new ClipListMenuListener(this, viewId));
                newClipButton.setOnClickListener(new ClipListMenuListener(this, 1));
                selectButton.setOnClickListener(new ClipListMenuListener(this, 2));
            }
        }

        boolean needReload = false;
        EZAudioCutMTAPP appInstance = EZAudioCutMTAPP.instance;
        // A set enabled flag forces a reload and is cleared, so it triggers exactly one reload;
        // otherwise the DAO is read only when no list is held yet. A null result becomes an empty
        // list so later calls have a list to use.
        if (!appInstance.enabled) {
            needReload = (clipList == null);
        } else {
            needReload = true;
            appInstance.enabled = false;
        }

        if (needReload) {
            appInstance = EZAudioCutMTAPP.instance;
            clipList = appInstance.getClipsDao().allModelWithOutInRecycle();
            if (clipList == null) {
                clipList = new ArrayList();
            }
        }

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_clip_list, container, false);
            recyclerView = rootView.findViewById(R.id.recycle_view);

            AudioSeletedTool toolbarView = rootView.findViewById(R.id.toolbarID);
            toolbar = toolbarView;
            toolbar.setVisibility(View.GONE);

            toolbar.shareItem.setOnClickListener(new ClipListMenuListener(this, 3));
            toolbar.deleteItem.setOnClickListener(new ClipListMenuListener(this, 4));

            int availableWidth = 0;
            // The container can report width 0 before its first layout, so the display width is
            // used instead, clamped to at least 1 before the column count is computed.
            if (container != null) {
                availableWidth = container.getWidth();
            }
            if (availableWidth <= 0) {
                availableWidth = getResources().getDisplayMetrics().widthPixels;
            }
            availableWidth = Math.max(1, availableWidth);

            spanCount = calculateSpanCount(availableWidth);
            itemSpacing = DimenUtil.dpToPx(15.0f, getContext());

            layoutManager = new GridLayoutManager(getContext(), spanCount);
            recyclerView.setLayoutManager(layoutManager);

            spacingDecoration = new GridSpacingDecoration(this, itemSpacing);
            recyclerView.addItemDecoration(spacingDecoration);

            adapter = new SelectableListAdapter(1, this);
            recyclerView.setAdapter(adapter);

            recyclerView.setItemAnimator(null);

            lastWidth = availableWidth;
        }

        recyclerView.addOnLayoutChangeListener(layoutChangeListener);

        // Any earlier receiver is unregistered first, so the fragment never holds two
        // registrations.
        if (noticeReceiver != null) {
            getContext().unregisterReceiver(noticeReceiver);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("Notice_New_Clip");
        filter.addAction("Notice_Rapid_Edit_Audio_Step1");
        filter.addAction("Notice_Clip_Save_change");
        filter.addAction("com.midatia.rmaudiostudio.EZAudioCut_MT_INSERT_NEW_CLIP");

        noticeReceiver = new ScreenReceiver(15, this);

        if (Build.VERSION.SDK_INT >= 33) {
            getContext().registerReceiver(noticeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getContext().registerReceiver(noticeReceiver, filter);
        }

        return rootView;
    }
}
