/*
 * Runs one of several unrelated steps, chosen by kind, with the three Object slots holding that
 * step's inputs. Cases cover starting a new clip list, running an action only if its activity is
 * still current, two failure-reporting paths, copying audio to a document Uri, scanning and
 * deleting storage items, handling a recording recovery result, ending a view transition, zipping
 * clips for sharing, and showing a HUD. Steps that produce a result return it by posting to a
 * handler, the UI thread or a callback.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.widget.Toast;

import app.audio.ui.SelectableListAdapter;
import app.async.TaskHandle;
import app.callback.CallbackAdapter;
import app.callback.CheckResult;
import app.clip.ClipProcessDelegate;
import app.io.FileCopier;
import app.project.ClipListEvent;
import app.project.ClipListStore;
import app.project.OpenedProject;
import app.recycler.SaveResultTask;
import app.storage.StorageItem;
import app.task.ClipTask;
import recovery.RecordRecovery;

import com.google.android.gms.internal.ads.c0_2;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRecordInfo.RMRecordCacheInfo;
import com.midatia.core.RMRecordInfo.RecordController;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.storage.StorageCleanupActivity;
import com.midatia.ezaudiocut_mt_android.ui.audioprovider.AudioSaveAsActivity;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.common.ActionCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import storagecore.StorageMonitor;

public final class ActivityRunnable implements Runnable {

    /**
     * What first, second and third mean depends on kind: run casts them to the types each case
     * expects, so pairing a kind with the wrong slot contents fails with ClassCastException.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    /**
     * Fixes kind 8, whose case in run reads only second, as the backend name, and fills first and
     * third from channel and response.
     */
    public ActivityRunnable(Object channel, Object identifier, Object request, Object response) {
        super();
        kind = 8;
        this.first = channel;
        this.second = identifier;
        this.third = response;
    }

    /**
     * General form: the caller chooses kind and must supply first, second and third in the types
     * and order that kind's case casts them to.
     */
    public ActivityRunnable(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Fixes kind 9. The activity goes into first and the delegate into second, the reverse of the
     * parameter order, and case 9 reads them back the same way.
     */
    public ActivityRunnable(ClipProcessDelegate clipProcessDelegate, Activity activity, Runnable action) {
        super();
        kind = 9;
        this.second = clipProcessDelegate;
        this.first = activity;
        this.third = action;
    }

    @Override
    public void run() {
        switch (kind) {
            // Runs for any kind not matched by a case below, that is, any value outside 0 to 9.
            default: {
                ClipListFragment clipListFragment = (ClipListFragment) first;
                String s = (String) second;
                String s2 = (String) third;


                // A fragment with no host activity gets nothing done, not even the selection reset
                // below.
                if (clipListFragment.getActivity() != null) {

                    ActionMode actionMode = clipListFragment.actionMode;
                    // An open action mode is finished, which ends selection through it; only
                    // without one is the adapter's selection mode switched off directly.
                    if (actionMode != null) {
                        actionMode.finish();
                        clipListFragment.actionMode = null;
                    } else {
                        SelectableListAdapter adapter = clipListFragment.adapter;
                        if (adapter != null && adapter.selectionMode) {
                            adapter.setSelectionMode(false);
                        }
                    }
                    clipListFragment.pendingSelection = null;


                    ClipListStore store = ClipListStore.instance;
                    boolean busy;
                    // Both store flags are read under the store's own lock so they come from one
                    // consistent moment.
                    synchronized (store.lock) {
                        busy = store.running || store.pendingEvent != null;
                    }
                    boolean isNotRecording;
                    // A running or pending store, or an edit state version of 3, leaves the flag
                    // false, so only the selection clean-up above has taken effect.
                    if (busy || EZAudioCutMTAPP.instance.editState.version == 3) {
                        isNotRecording = false;
                    } else {
                        isNotRecording = true;
                    }


                    if (isNotRecording) {
                        RMClipListModel RMClipListModel = new RMClipListModel();

                        long lTime = System.currentTimeMillis();
                        Date curDate = new Date(lTime);
                        DateFormat cDTF = new SimpleDateFormat("yy-MM-dd-HH-mm");
                        String strCurDateTime = cDTF.format(curDate);
                        // The base name is "clips" followed by the current time to the minute, so
                        // two lists made within the same minute collide and need the counter
                        // below.
                        String strUnapprovedClipListName = "clips" + strCurDateTime;
                        ArrayList nameList = clipListFragment.clipList;
                        int idx = 1;
                        boolean hasSameName;
                        // append a counter until the name is unique in the current list
                        do {
                            // With no loaded list the base name is kept without any check.
                            if (nameList == null) {
                                break;
                            }
                            hasSameName = false;
                            int size = nameList.size();
                            for (int i = 0; i < size; i += 1) {
                                if (((RMClipListModel) nameList.get(i)).getFileName().compareTo(strUnapprovedClipListName) == 0) {
                                    hasSameName = true;
                                    break;
                                }
                            }
                            if (hasSameName) {
                                // The suffix is built from the base each time, not added to the
                                // last try: if base and base plus "1" both exist, the second pass
                                // tries base plus "2".
                                strUnapprovedClipListName = "clips" + strCurDateTime + String.format("%d", idx);
                            }

                            idx += 1;
                        } while (hasSameName);

                        RMClipListModel.setFileName(strUnapprovedClipListName);

                        ClipListStore clipListStore = ClipListStore.instance;
                        // Only a model reporting itself as new is enqueued; otherwise run returns
                        // without an event.
                        if (!RMClipListModel.isNewItem()) {
                            return;
                        }
                        clipListStore.enqueue(new ClipListEvent(true, RMClipListModel, s, s2));
                    }
                }
            }
            break;
            case 9: {
                // Slots are read back in the order the three-argument constructor stored them.
                ClipProcessDelegate clipProcessDelegate = (ClipProcessDelegate) second;
                Activity activity = (Activity) first;
                Runnable action = (Runnable) third;
                // only run while the same activity is still the current one
                if (clipProcessDelegate.getActiveActivity() == activity) {
                    action.run();
                }
            }
            break;
            case 8: {
                // The transport runtime whose scheduler ran this step is not on this build's class
                // path, so no backend is ever registered: the missing-backend path below runs and
                // nothing is scheduled.
                String sss = String.valueOf(second);
                Logger logger = Logger.getLogger("DefaultScheduler");
                Object backend;
                try {
                    backend = null;
                    if (backend == null) {
                        String message = "Transport backend '" + sss + "' is not registered";
                        logger.warning(message);
                        new IllegalArgumentException(message);
                    }
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                }

            }
            break;
            case 7: {
                // EmojiCompat (androidx.emoji2), whose background font loading this step is, is not
                // on this build's class path, so no font provider config is found: the failure is
                // reported to the loader callback (second, taking the Throwable) as below.
                androidx.core.util.Consumer<Throwable> f_2 = (androidx.core.util.Consumer<Throwable>) this.second;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.third;
                try {
                    Object fontRequestEmojiCompatConfig = null;
                    // This exception is caught below and reported through f_2 like any other
                    // failure.
                    if (fontRequestEmojiCompatConfig == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                } catch (Throwable e) {
                    f_2.accept(e);
                    // The pool is shut down only after the consumer has been given the failure;
                    // shutdown lets queued work finish but accepts no new tasks.
                    threadPoolExecutor.shutdown();

                }
            }
            break;
            case 6: {

                AudioSaveAsActivity activity = (AudioSaveAsActivity) first;
                String sourcePath = (String) second;
                Uri destinationUri = (Uri) third;
                File source = new File(sourcePath);
                boolean copied = false;
                // A missing or non-regular source skips the copy, leaving copied false, and the
                // destination is not touched.
                if (source.isFile()) {
                    try (FileInputStream input = new FileInputStream(source);
                         OutputStream output = activity.getContentResolver().openOutputStream(destinationUri, "w")) {
                        // A null stream from the resolver is turned into an IOException so it
                        // takes the same clean-up path as a failed copy.
                        if (output == null) {
                            throw new IOException("Unable to open destination");
                        }
                        FileCopier.copyStream(input, output);
                        output.flush();
                        copied = true;
                    } catch (Exception e) {
                        // Any failure during open, copy or flush lands here, after both streams
                        // have been closed by try-with-resources.
                        copied = false;
                        Log.e("AudioSaveAsActivity", "Unable to save audio file", e);
                        try {
                            // The partly written document is removed; a RuntimeException from the
                            // delete is only logged so the result below is still posted.
                            activity.getContentResolver().delete(destinationUri, null, null);
                        } catch (RuntimeException cleanupFailure) {
                            Log.w("AudioSaveAsActivity", "Unable to remove an incomplete document", cleanupFailure);
                        }
                    }
                }
                // The outcome is handed to the UI thread on every path, including a missing
                // source.
                activity.runOnUiThread(new SaveResultTask(activity, copied));
            }
            break;
            case 5: {
                ClipTask task = (ClipTask) first;
                TaskHandle handle = (TaskHandle) second;
                ArrayList files = (ArrayList) third;
                // The task's cancel flag is checked once before any change; a cancel after this
                // point does not stop the loop.
                AtomicBoolean cancelled = (AtomicBoolean) task.third;
                if (!cancelled.get()) {
                    StorageCleanupActivity activity = (StorageCleanupActivity) handle.owner;
                    // The scan result writes into activity fields, so a finishing or destroyed
                    // activity is left untouched.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        for (Object element : files) {
                            StorageItem file = (StorageItem) element;
                            int category = file.category;
                            long size = file.bytes;
                            // Category 1 items are listed and preselected only when deletable;
                            // category 2 only adds to a byte total; other categories are ignored
                            // here.
                            if (category == 1) {
                                file.selected = file.deletable;
                                activity.temporaryFiles.add(file);
                                long total = activity.temporaryBytes;
                                // Addition saturates instead of overflowing: with total at
                                // Long.MAX_VALUE minus 10 and size 20, the headroom 10 is less
                                // than 20, so the total becomes Long.MAX_VALUE.
                                activity.temporaryBytes = Long.MAX_VALUE - total < size ? Long.MAX_VALUE : total + size;
                            } else if (category == 2) {
                                long total = activity.temporaryExtraBytes;
                                activity.temporaryExtraBytes = Long.MAX_VALUE - total < size ? Long.MAX_VALUE : total + size;
                            }
                        }
                        // Totals are added to the existing values, not reset, and the summary is
                        // refreshed once after the whole batch.
                        activity.updateTemporarySummary();
                    }

                }
                break;

            }
            case 4: {    //用于删除storage中的文件
                ClipTask task = (ClipTask) first;
                ArrayList files = (ArrayList) second;
                CallbackAdapter callback = (CallbackAdapter) third;
                // The task's slots supply the context (first), result handler (second), executor
                // (third) and allowed storage roots (fourth).
                Context context = (Context) task.first;
                long reclaimedBytes = 0L;
                int failed = 0;

                Iterator iterator = files.iterator();
                while (iterator.hasNext()) {
                    StorageItem item = (StorageItem) iterator.next();
                    // Items that are not both deletable and selected are neither deleted nor
                    // counted as failures.
                    if (item.deletable && item.selected) {
                        int category = item.category;
                        boolean allowed;
                        // projects and audio files are never removed from here
                        if (category != 4 && category != 3 && category != 6 && category != 5) {
                            // Targets are de-duplicated by canonical path, falling back to the
                            // absolute path if resolving fails, so two File objects for one file
                            // are handled once.
                            HashSet<String> seenTargets = new HashSet<>();
                            boolean targetsRemoved = true;
                            for (File target : (List<File>) item.files) {
                                String targetKey;
                                try {
                                    targetKey = target.getCanonicalPath();
                                } catch (IOException e) {
                                    targetKey = target.getAbsolutePath();
                                }
                                // An item with no files, or only repeats, keeps targetsRemoved
                                // true and is counted as reclaimed.
                                if (!seenTargets.add(targetKey)) continue;
                                if (category == 1) {
                                    // keep temporary files younger than one day
                                    long threshold = System.currentTimeMillis() - 86400000L;
                                    if (ClipTask.lastModified(target) >= threshold) {
                                        targetsRemoved = false;
                                        continue;
                                    }
                                }
                                String path;
                                try {
                                    path = target.getCanonicalPath();
                                } catch (IOException e) {
                                    path = target.getAbsolutePath();
                                }
                                boolean isSafe = false;
                                boolean insideRoot = false;
                                // The roots are canonicalised the same way as the target so
                                // symbolic links or ".." segments cannot make a path look inside a
                                // root when it is not.
                                Iterator storageRoots = ((ArrayList) task.fourth).iterator();

                                // only paths strictly inside one of the app storage roots may be deleted
                                while (storageRoots.hasNext()) {
                                    File storageRoot = (File) storageRoots.next();
                                    String rootKey;
                                    try {
                                        rootKey = storageRoot.getCanonicalPath();
                                    } catch (IOException e) {
                                        rootKey = storageRoot.getAbsolutePath();
                                    }
                                    // The separator stops prefix matches on sibling folders: with
                                    // root "/a/b", "/a/bc/x" does not start with "/a/b/" and is
                                    // outside. A path equal to the root counts as inside but not
                                    // deletable.
                                    if (path.equals(rootKey) || path.startsWith(rootKey + File.separator)) {
                                        isSafe = !path.equals(rootKey);
                                        insideRoot = true;
                                        break;
                                    }
                                }
                                if (!insideRoot) {
                                    Log.e("StorageCleanup", "Refusing to delete path outside app storage: " + path);
                                }
                                // deleteFile is called only when the path is strictly inside a
                                // root; a refused or failed delete marks the whole item as failed.
                                if (!isSafe || !ClipTask.deleteFile(target)) {
                                    targetsRemoved = false;
                                }
                            }
                            // One kept young file or failed target counts the whole item as failed
                            // and adds none of its bytes.
                            allowed = targetsRemoved;
                        } else {
                            Log.e("StorageCleanup", "Refusing to delete project or audio from storage management");
                            allowed = false;
                        }
                        if (allowed) {
                            long itemBytes = item.bytes;
                            // Reclaimed bytes saturate at Long.MAX_VALUE in the same way as the
                            // scan totals; failed counts items, not files.
                            reclaimedBytes = Long.MAX_VALUE - reclaimedBytes < itemBytes
                                    ? Long.MAX_VALUE
                                    : reclaimedBytes + itemBytes;
                        } else {
                            failed += 1;
                        }
                    }
                }
                // The broadcasts and the monitor reload run whatever the outcome, so listeners
                // refresh even when nothing was deleted.
                context.sendBroadcast(new Intent("Notice_New_Clip"));
                context.sendBroadcast(new Intent("Notice_Insert_AudioFile"));
                StorageMonitor.getInstance(context).reload(true, null);

                // The reclaimed byte count and failure count are posted to the task's handler for
                // the callback, then the executor is shut down so it takes no further work.
                c0_2 result = new c0_2(reclaimedBytes, failed);
                ((Handler) task.second).post(new TaskRunnable(callback, 6, result));
                ((ExecutorService) task.third).shutdown();

            }
            break;
            case 3: {    // RMRecordRecoveryUI
                RecordController controller = (RecordController) first;
                RecordRecovery requester = (RecordRecovery) second;
                com.google.android.gms.internal.consent_sdk.a_2 processResult = (com.google.android.gms.internal.consent_sdk.a_2) third;
                Object lock = controller.lock;
                synchronized (lock) {
                    // 二次校验：若任务已被取消/替换/destroy，直接丢弃
                    if (controller.listener != requester || controller.cancelled || controller.callback != processResult) {
                        return;
                    }
                }
                // After the locked check, a stopped requester or a missing result still drops the
                // step; these are read without the lock.
                if (!requester.stopped && processResult != null) {
                    CheckResult checkResult = (CheckResult) processResult.c;
                    if (checkResult != null) {
                        RMRecordCacheInfo info = (RMRecordCacheInfo) checkResult.value;
                        RMPrj project = ((OpenedProject) requester.store).getProject();
                        // The cached record must match the requester's studio mode and the
                        // currently opened project's name, or the result is ignored and the
                        // progress stays shown.
                        if (info != null && info.isForStudioMode(requester.enabled) && project != null && info.isForProject(project.getPrjName())) {
                            // Progress is dismissed before the activity check, so it closes even
                            // when no activity is attached.
                            requester.dismissProgress();
                            Activity activity = requester.getActivity();
                            if (activity != null) {
                                int resultCode = processResult.a;
                                int count = processResult.b;
                                int origCode = resultCode;
                                // Codes handled: 1 calls onAction and logs when count is above
                                // zero; 11 and 7 show nothing; 2 with a detail code of 3 shows
                                // nothing; 9 and 10 call onAction and show save_clip_failed; any
                                // other code shows insert_rec_file_failed.
                                if (origCode == 1) {
                                    ((ActionCallback) activity).onAction();
                                    if (count > 0) {
                                        Log.w("RMRecordRecoveryUI", "部分录音 Marker 恢复失败: " + count);
                                    }
                                } else if (origCode != 11 && origCode != 7) {
                                    CheckResult resultDetail = (CheckResult) processResult.c;
                                    if (origCode != 2 || resultDetail == null || resultDetail.code != 3) {
                                        if (origCode == 9 || origCode == 10) {
                                            ((ActionCallback) activity).onAction();
                                            // Duration 1 is Toast.LENGTH_LONG.
                                            Toast.makeText(activity, R.string.save_clip_failed, 1).show();
                                        } else {
                                            Toast.makeText(activity, R.string.insert_rec_file_failed, 1).show();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break;
            case 2: {
                // The fragment library's special-effects types are internal; the container is its
                // ViewGroup and the completion step is a Runnable.
                android.view.ViewGroup container = (android.view.ViewGroup) first;
                View prunView = (View) second;
                Runnable animationInfo = (Runnable) third;
                // The view transition is ended before the completion step runs.
                container.endViewTransition(prunView);
                animationInfo.run();

            }
            break;
            case 1: {
                FolderZipProcess folderZipProcess = (FolderZipProcess) first;
                ArrayList clipList = (ArrayList) second;
                ClipTask callback = (ClipTask) third;
                ArrayList zipPaths = new ArrayList();
                // An empty clip list starts as failure, so the loop never runs and the callback
                // receives false with no paths.
                boolean success = !clipList.isEmpty();
                try {
                    String shareDirPath = EZAudioCutMTAPP.instance.storage.getShareDir();
                    File shareDir = (shareDirPath == null || shareDirPath.isEmpty()) ? null : new File(shareDirPath);
                    // A missing or non-directory share folder also fails before any zip is
                    // written.
                    if (shareDir == null || !shareDir.isDirectory()) {
                        success = false;
                    }
                    int i = 0;
                    // zip each clip folder into the share directory
                    while (success && i < clipList.size()) {
                        // Cancellation is polled once per clip, between zips, not during one.
                        if (folderZipProcess.isCancelled()) {
                            success = false;
                            break;
                        }
                        int current = i;
                        int total = clipList.size();
                        // Progress is posted to the main handler before each zip, with a
                        // zero-based index and the list size.
                        folderZipProcess.mainHandler.post(new StatusUpdater(callback, current, total));

                        RMClipListModel clipListItem = (RMClipListModel) clipList.get(i);

                        String clipUuid = clipListItem.getUuid();
                        // Each clip's folder is found under the project root by its uuid, while
                        // the zip is named from the clip's file name, made unique inside the share
                        // folder.
                        String sourcePath = EZAudioCutMTAPP.instance.storage.getProjectRootPath() + "/" + clipUuid + "/";
                        File zipFile = FolderZipProcess.uniqueZipFile(shareDir, clipListItem.getFileName());
                        // A zip that returns false ends the loop; the zips made so far are removed
                        // in the finally block.
                        success = FileCopier.zipFolder(sourcePath, zipFile.getAbsolutePath(), new CallbackAdapter(1, folderZipProcess), new ClipShareRequest(folderZipProcess, current, clipList, callback));
                        if (success) {
                            zipPaths.add(zipFile.getAbsolutePath());
                        }
                        i += 1;
                    }
                } catch (Exception e) {
                    Log.e("RMFolderZipProcess", "Failed to prepare clip share files", e);
                    success = false;
                } finally {
                    // Success needs every clip zipped and no cancellation; with 3 clips and the
                    // second failing, the first zip is deleted and the callback gets false and an
                    // empty list.
                    if (!(success && !folderZipProcess.isCancelled() && zipPaths.size() == clipList.size())) {
                        success = false;
                    }
                    if (!success) {
                        Iterator it = zipPaths.iterator();
                        while (it.hasNext()) {
                            FolderZipProcess.deleteZip((String) it.next());
                        }
                        zipPaths.clear();
                    }
                    // The worker reference and finished flag are reset before the result is
                    // posted, so the process is idle when the callback runs.
                    folderZipProcess.worker = null;
                    folderZipProcess.finished.set(false);
                    folderZipProcess.postOnMain(callback, success, zipPaths);

                }

            }
            break;
            case 0: {
                Activity activity = (Activity) first;
                String type = (String) second;
                String content = (String) third;
                // The HUD is shown with the given type and text on the given activity.
                NoticeHudManager.show(activity, type, content);
            }
            break;
        }
    }

}
