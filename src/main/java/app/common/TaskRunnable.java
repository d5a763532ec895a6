/*
 * Runs one of many small deferred jobs chosen by an integer selector, each receiving two untyped
 * operands that its branch casts to the types it expects. The jobs include refreshing layouts on
 * several activities, recovering a damaged recording before it is reopened, scanning storage,
 * delivering storage-usage results, cancelling a temp-file worker and duplicating a project.
 * Project duplication runs as selector 19, which performs the disk and database work and then
 * posts a new instance with selector 21 to the duplicator's handler to report the result and the
 * remaining pending count. Storage results under selector 10 update the monitor's shared state
 * under its lock before any listener or callback is called.
 */
package app.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LifecycleOwner;

import com.midatia.core.AudioConverter;
import com.midatia.core.RMFLAC;
import com.midatia.core.RMRecordInfo.RecordController;
import com.midatia.core.RMRecordInfo.SheetAnimator;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.LaunchSreenActvity;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.storage.StorageCleanupActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseRangeSelectionActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.common.WindowResizeListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.ralletia.TempWavFiles;
import app.clip.ClipProcessDelegate;
import app.display.DensityUtils;
import app.format.TimeFormat;
import app.async.TaskHandle;
import app.storagescan.ScanFinishedTask;
import storagecore.StorageInfo;
import storagecore.StorageMonitor;
import app.storagescan.UsageCallback;
import app.storagescan.UsageListener;
import app.callback.CallbackAdapter;
import app.callback.CheckResult;
import app.task.ClipTask;
import common.FormatIndexMapper;
import copying.ProjectCopyRequest;
import app.audio.clip.ActiveCountListener;
import app.audio.clip.ProjectDuplicator;
import app.audio.clip.ResultFlag;
import app.project2.AudioSessionUtil;

/**
 * Any selector without its own case falls to the launch-screen layout refresh, and operands of the
 * wrong type for the chosen case fail with a ClassCastException.
 */
public final class TaskRunnable implements Runnable {
    // Chooses which of the tasks below run() performs
    public final int selector;
    /**
     * First operand; its runtime type depends on the selector.
     */
    public final Object first;
    /**
     * Second operand, cast per selector like the first.
     */
    public final Object second;

    /**
     * The argument order differs from the field order: the selector is the middle argument,
     * between the two operands.
     */
    public TaskRunnable(Object obj, int i, Object obj2) {
        this.selector = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Selectors 1, 2, 11, 12, 18 and 20 have no case here and reach the default branch.
        switch (this.selector) {
            case 0:
                AsyncProcess asyncProcess = (AsyncProcess) this.first;
                ((LifecycleOwner) this.second).getLifecycle().removeObserver(asyncProcess.lifecycleObserver);
                break;
            case 3:
                RecordController recordController = (RecordController) this.first;
                CheckResult checkResult = (CheckResult) this.second;
                File sourceFile = checkResult.file;
                int checkStatus = checkResult.code;
                SheetAnimator recovery;
                // Recovery is only attempted for status 1 or 2 with a non-null file; anything else
                // gets a state-2 result without touching the disk.
                if ((checkStatus != 1 && checkStatus != 2) || sourceFile == null) {
                    recovery = SheetAnimator.create(2, checkResult);
                } else {
                    // The format ordinal picks the strategy: 0 reuses the file as it is, 1 repairs
                    // it as FLAC, 2 repairs AIFF-family files chosen by extension, and any other
                    // ordinal gives state 4.
                    switch (FormatIndexMapper.ordinal(checkResult.format)) {
                        case 0:
                            // Only state-1 results carry a file; the last constructor argument is
                            // false here because no new file was written, and true in both repair
                            // branches.
                            if (sourceFile.isFile()) {
                                recovery = new SheetAnimator(1, checkResult, sourceFile, false);
                                break;
                            } else {
                                recovery = SheetAnimator.create(2, checkResult);
                                break;
                            }
                        case 1:
                            // The repaired copy sits next to the source with a suffix added to the
                            // full name, so a source named X becomes X_recover.flac.
                            File repairedFlac = new File(sourceFile.getParentFile(), sourceFile.getName() + "_recover.flac");
                            // When the target cannot be prepared, no repair is tried and the
                            // result is state 3.
                            if (!TimeFormat.prepareTarget(sourceFile, repairedFlac)) {
                                recovery = SheetAnimator.create(3, checkResult);
                                break;
                            } else {
                                boolean flacRepaired = false;
                                try {
                                    // A SecurityException, or an UnsatisfiedLinkError when the
                                    // native method cannot be linked, leaves the flag false so the
                                    // branch ends in state 3.
                                    flacRepaired = RMFLAC.repairIncompleteFile(sourceFile.getAbsolutePath(), repairedFlac.getAbsolutePath());
                                } catch (SecurityException | UnsatisfiedLinkError unused) {
                                }
                                // Success also needs both files still on disk and a non-empty
                                // output; a zero-length repaired file counts as a failure.
                                if (flacRepaired && sourceFile.isFile() && repairedFlac.isFile() && repairedFlac.length() > 0) {
                                    recovery = new SheetAnimator(1, checkResult, repairedFlac, true);
                                    break;
                                } else {
                                    recovery = SheetAnimator.create(3, checkResult);
                                    break;
                                }
                            }
                        case 2:
                            String name = sourceFile.getName();
                            int lastIndexOf = name != null ? name.lastIndexOf(46) : -1;
                            // The extension is the text after the last occurrence of character
                            // code 46, or empty when there is none or it ends the name; Locale.US
                            // keeps the lowercasing independent of the device locale.
                            String lowerCase = (lastIndexOf < 0 || lastIndexOf == name.length() - 1) ? "" : name.substring(lastIndexOf + 1).toLowerCase(Locale.US);
                            if ("aif".equals(lowerCase) || "aiff".equals(lowerCase) || "aifc".equals(lowerCase)) {
                                // The repaired copy reuses the lowercased extension, so a file
                                // named X with extension aiff becomes X_recover.aiff.
                                File repairedAiff = new File(sourceFile.getParentFile(), sourceFile.getName() + "_recover." + lowerCase);
                                if (!TimeFormat.prepareTarget(sourceFile, repairedAiff)) {
                                    recovery = SheetAnimator.create(3, checkResult);
                                    break;
                                } else {
                                    boolean aiffRepaired = false;
                                    try {
                                        aiffRepaired = DensityUtils.repairAiff(sourceFile, repairedAiff);
                                    } catch (SecurityException unused2) {
                                    }
                                    if (aiffRepaired && sourceFile.isFile() && repairedAiff.isFile() && repairedAiff.length() > 0) {
                                        recovery = new SheetAnimator(1, checkResult, repairedAiff, true);
                                        break;
                                    } else {
                                        recovery = SheetAnimator.create(3, checkResult);
                                        break;
                                    }
                                }
                            } else {
                                // A format-2 file whose extension is not one of the three listed
                                // gets state 3 without any repair attempt.
                                recovery = SheetAnimator.create(3, checkResult);
                                break;
                            }
                        default:
                            recovery = SheetAnimator.create(4, checkResult);
                            break;
                    }
                }
                // Cancellation is only checked after the repair step, so a repair already under
                // way runs to completion before the controller finishes with code 11.
                if (recordController.cancelled) {
                    recordController.finish(new com.google.android.gms.internal.consent_sdk.a_2(11, checkResult, 0));
                    break;
                } else {
                    File candidateFile;
                    // The reader is opened only for a state-1 result whose file still exists;
                    // every other outcome finishes the controller with code 3.
                    if (recovery.state == 1 && (candidateFile = (File) recovery.behavior) != null && candidateFile.isFile()) {
                        File recoveredFile = (File) recovery.behavior;
                        AudioConverter fileReader = new AudioConverter(recoveredFile.getAbsolutePath(), Boolean.FALSE);
                        // The reader is stored on the controller and progress stage 3 is reported
                        // at 0.0 before acceptability is checked, so a rejected reader must be
                        // cleared again below.
                        recordController.fileReader = fileReader;
                        recordController.reportProgress(3, 0.0f);
                        if (fileReader.acceptable) {
                            // run() returns without finishing the controller here; further reading
                            // is handed to this listener, which receives the controller, check
                            // result, recovery result and file.
                            fileReader.setListener(new task.ClipTask(recordController, checkResult, recovery, recoveredFile, 11, false));
                            break;
                        } else {
                            recordController.fileReader = null;
                            // An unreadable recovered file finishes the controller with code 5.
                            recordController.finish(new com.google.android.gms.internal.consent_sdk.a_2(5, checkResult, 0));
                            break;
                        }
                    } else {
                        recordController.finish(new com.google.android.gms.internal.consent_sdk.a_2(3, checkResult, 0));
                        break;
                    }
                }
            case 4:
                BaseActivity baseActivity = (BaseActivity) this.first;
                View refreshedView = (View) this.second;
                boolean background = BaseActivity.isBackground;
                // Layout calls are skipped once the activity is finishing or destroyed.
                if (!baseActivity.isFinishing() && !baseActivity.isDestroyed()) {
                    refreshedView.requestLayout();
                    refreshedView.invalidate();
                    ActionBar supportActionBar = baseActivity.getSupportActionBar();
                    // The action bar's custom view is refreshed too, but only when a custom view
                    // is set.
                    if (supportActionBar != null && supportActionBar.getCustomView() != null) {
                        supportActionBar.getCustomView().requestLayout();
                        supportActionBar.getCustomView().invalidate();
                        break;
                    }
                }
                break;
            case 5:
                WindowResizeListener viewRefresher = (WindowResizeListener) this.first;
                View refresherView = (View) this.second;
                Activity hostActivity = viewRefresher.activity;
                // Same guard as the activity refresh above, using the activity held by the resize
                // listener.
                if (!hostActivity.isFinishing() && !hostActivity.isDestroyed()) {
                    refresherView.requestLayout();
                    refresherView.invalidate();
                    break;
                }
                break;
            case 6:
                CallbackAdapter callbackAdapter = (CallbackAdapter) this.first;
                com.google.android.gms.internal.ads.c0_2 deleteResult = (com.google.android.gms.internal.ads.c0_2) this.second;
                StorageCleanupActivity storageCleanupActivity = (StorageCleanupActivity) callbackAdapter.target;
                Dialog dialog = storageCleanupActivity.progressDialog;
                // The progress dialog is dismissed and its field cleared before the lifecycle
                // check, so it is released even when the activity is closing.
                if (dialog != null) {
                    dialog.dismiss();
                    storageCleanupActivity.progressDialog = null;
                }
                if (!storageCleanupActivity.isFinishing() && !storageCleanupActivity.isDestroyed()) {
                    // The message is filled with one field of the delete result formatted as a
                    // file size and the other as an integer; the toast uses the long duration.
                    Toast.makeText(storageCleanupActivity, storageCleanupActivity.getString(R.string.storage_delete_result, Formatter.formatFileSize(storageCleanupActivity, deleteResult.b), Integer.valueOf(deleteResult.a)), 1).show();
                    // The monitor is refreshed with the flag set to true before the activity
                    // reloads its own storage view.
                    StorageMonitor.getInstance(storageCleanupActivity).refresh(true, null);
                    storageCleanupActivity.reloadStorage();
                    break;
                }
                break;
            case 7:
                ClipTask scanTask = (ClipTask) this.first;
                TaskHandle taskHandle = (TaskHandle) this.second;
                // The scan task's executor, main-thread handler and cancel flag are stored in its
                // untyped fields and cast back here.
                ExecutorService executorService = (ExecutorService) scanTask.fourth;
                Handler handler = (Handler) scanTask.second;
                AtomicBoolean cancelled = (AtomicBoolean) scanTask.third;
                try {
                    ArrayList found = scanTask.scanStorage();
                    // Results are posted only when the scan was not cancelled and found something;
                    // the finish notice with status 0 is posted separately, so an empty scan still
                    // reports completion.
                    if (!cancelled.get() && !found.isEmpty()) {
                        handler.post(new ActivityRunnable(5, scanTask, taskHandle, found));
                    }
                    if (!cancelled.get()) {
                        handler.post(new ScanFinishedTask(taskHandle, 0));
                    }
                    break;
                } catch (RuntimeException e) {
                    Log.e("StorageScanner", "Unable to scan app storage", e);
                    if (!cancelled.get()) {
                        handler.post(new ScanFinishedTask(taskHandle, 1));
                        break;
                    }
                    break;
                } finally {
                    // The executor is shut down on every exit from the try, including the break
                    // paths and the error path.
                    executorService.shutdown();
                }
            case 8:
                StorageMonitor usageMonitor = (StorageMonitor) this.first;
                UsageListener usageListener = (UsageListener) this.second;
                // The listener may have been removed between posting and running, so it is called
                // only if still registered.
                if (usageMonitor.listeners.contains(usageListener)) {
                    usageListener.onUsageChanged(usageMonitor.lastInfo);
                    break;
                }
                break;
            // Delivers one usage result to a single callback.
            case 9:
                ((UsageCallback) this.first).onResult((StorageInfo) this.second);
                break;
            case 10:
                StorageMonitor monitor = (StorageMonitor) this.first;
                StorageInfo usage = (StorageInfo) this.second;
                ArrayList pendingCallbacks;
                // The new usage is stored, the refreshing flag cleared and the pending callbacks
                // copied and cleared together under the lock, so a callback added after this point
                // waits for the next result.
                synchronized (monitor.lock) {
                    monitor.lastInfo = usage;
                    monitor.refreshing = false;
                    pendingCallbacks = new ArrayList(monitor.pendingCallbacks);
                    monitor.pendingCallbacks.clear();
                }
                // Listeners are notified outside the lock and before the one-shot callbacks, and
                // all of them receive the same usage object.
                Iterator listenerIterator = monitor.listeners.iterator();
                while (listenerIterator.hasNext()) {
                    ((UsageListener) listenerIterator.next()).onUsageChanged(usage);
                }
                Iterator callbackIterator = pendingCallbacks.iterator();
                while (callbackIterator.hasNext()) {
                    ((UsageCallback) callbackIterator.next()).onResult(usage);
                }
                break;
            case 13:
                NoiseRangeSelectionActivity noiseRangeSelectionActivity = (NoiseRangeSelectionActivity) this.first;
                View trackView = (View) this.second;
                int defaultTrack = NoiseRangeSelectionActivity.DEFAULT_TRACK;
                // The track view is re-laid out before the range control refreshes; unlike the
                // other refresh cases there is no finishing or destroyed check.
                trackView.requestLayout();
                noiseRangeSelectionActivity.rangeTrackControl.refresh();
                break;
            case 14:
                ResourcesCompat.FontCallback fontLoadCallback = (ResourcesCompat.FontCallback) this.first;
                Typeface typeface = (Typeface) this.second;
                // Forwards the loaded typeface to the font callback.
                fontLoadCallback.onFontRetrieved(typeface);
                break;
            case 15:
                AtomicBoolean cancelFlag = (AtomicBoolean) this.first;
                TempWavFiles tempWavFiles = (TempWavFiles) this.second;
                // Both the shared flag and the file set's own flag are set before the worker is
                // interrupted, so the worker sees cancellation once it wakes.
                cancelFlag.set(true);
                tempWavFiles.cancelled = true;
                Thread thread = tempWavFiles.worker;
                if (thread != null) {
                    thread.interrupt();
                    break;
                }
                break;
            case 16:
                ClipProcessDelegate clipProcessDelegate = (ClipProcessDelegate) this.first;
                String str = (String) this.second;
                // The toast is dropped when no activity is active.
                Activity activeActivity = clipProcessDelegate.getActiveActivity();
                if (activeActivity != null) {
                    Toast.makeText(activeActivity, str, Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case 17:
                ProgressDialog2 progressDialog2 = (ProgressDialog2) this.first;
                Context context = (Context) this.second;
                // The dialog is reset before being reconfigured so earlier progress state does not
                // carry over, and it is made non-cancelable while saving.
                progressDialog2.reset();
                progressDialog2.setMessage(context.getString(R.string.saving_audio_to_list));
                progressDialog2.showIndeterminate();
                progressDialog2.setCancelable(false);
                break;
            case 19:
                ProjectDuplicator projectDuplicator = (ProjectDuplicator) this.first;
                ProjectCopyRequest request = (ProjectCopyRequest) this.second;
                // The copy is built in a hidden staging folder, so copying source A to new UUID B
                // fills .B.copying and only a successful rename produces B.
                File projectsDir = new File(EZAudioCutMTAPP.instance.storage.getProjectRootPath());
                File sourceDir = new File(projectsDir, request.sourceUuid);
                File copyingDir = new File(projectsDir, "." + request.newUuid + ".copying");
                File targetDir = new File(projectsDir, request.newUuid);
                ResultFlag resultFlag;
                boolean modelAdded = false;
                boolean renamed = false;
                try {
                    // Fails without writing anything when the source is missing, the root folder
                    // cannot be created, or either the staging or target folder already exists, so
                    // an existing project is never overwritten.
                    if (!sourceDir.isDirectory() || (!projectsDir.isDirectory() && !projectsDir.mkdirs()) || copyingDir.exists() || targetDir.exists()) {
                        resultFlag = new ResultFlag(false);
                    } else if (!ProjectDuplicator.copyDirectory(sourceDir, copyingDir)) {
                        resultFlag = new ResultFlag(false);
                    } else {
                        // The staged copy is checked and renamed for the new UUID; its flag gates
                        // the rename, and its timestamp becomes the clip's duration.
                        StampedFlag validation = AudioSessionUtil.findAndRenameProject(copyingDir.getAbsolutePath(), request.newUuid);
                        if (!validation.enabled || !copyingDir.renameTo(targetDir)) {
                            resultFlag = new ResultFlag(false);
                        } else {
                            renamed = true;
                            RMClipListModel rMClipListModel = new RMClipListModel();
                            rMClipListModel.setNewItem(false);
                            rMClipListModel.setUuid(request.newUuid);
                            rMClipListModel.setFileName(request.newName);
                            rMClipListModel.setDuration(validation.timestamp);
                            // The database entry is added only after the folder has its final
                            // name, and a failed insert leaves the result false.
                            if (!EZAudioCutMTAPP.instance.getClipsDao().addModel(rMClipListModel)) {
                                resultFlag = new ResultFlag(false);
                            } else {
                                modelAdded = true;
                                Log.i("RMProjectDuplicate", "Project duplicated: " + request.sourceUuid + " -> " + request.newUuid);
                                resultFlag = new ResultFlag(true);
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    // Exceptions are logged with the source UUID and turned into a failed result,
                    // so the finally block and the report below still run.
                    Log.e("RMProjectDuplicate", "Unable to duplicate project: " + request.sourceUuid, e);
                    resultFlag = new ResultFlag(false);
                } finally {
                    // A renamed copy that never reached the clip list is removed again
                    if (!modelAdded && renamed) {
                        // With renamed true and modelAdded false, the target folder holds a copy
                        // with no clip-list entry.
                        ProjectDuplicator.deleteRecursively(targetDir);
                    }
                    // The staging folder is removed on every path; after a successful rename it no
                    // longer exists under that name.
                    ProjectDuplicator.deleteRecursively(copyingDir);
                }
                // The pending counter is decremented and clamped at zero, so 0 goes to -1 and is
                // reset to 0; the result is then posted to the main handler as selector 21.
                AtomicInteger atomicInteger = (AtomicInteger) projectDuplicator.counter;
                if (atomicInteger.decrementAndGet() < 0) {
                    atomicInteger.set(0);
                }
                ((Handler) projectDuplicator.mainHandler).post(new TaskRunnable(projectDuplicator, 21, resultFlag));
                break;
            case 21:
                ProjectDuplicator projectDuplicator3 = (ProjectDuplicator) this.first;
                ResultFlag resultFlag2 = (ResultFlag) this.second;
                // On success the clip list is marked changed and a broadcast is sent, limited to
                // this app's package by setPackage.
                if (resultFlag2.value) {
                    EZAudioCutMTAPP.instance.clipListChanged = true;
                    Intent intent = new Intent("com.midatia.rmaudiostudio.EZAudioCut_MT_INSERT_NEW_CLIP");
                    intent.setPackage(((Context) projectDuplicator3.context).getPackageName());
                    ((Context) projectDuplicator3.context).sendBroadcast(intent);
                }
                // On failure each listener whose fragment still has an activity shows its own
                // toast, so two attached listeners produce two toasts.
                Iterator failureIterator = ((CopyOnWriteArraySet) projectDuplicator3.listeners).iterator();
                while (failureIterator.hasNext()) {
                    ActiveCountListener failureListener = (ActiveCountListener) failureIterator.next();
                    FragmentActivity listenerActivity = failureListener.owner.getActivity();
                    if (listenerActivity != null && !resultFlag2.value) {
                        Toast.makeText(listenerActivity, R.string.copy_file_failed, Toast.LENGTH_SHORT).show();
                    }
                }
                // The count is read once and the same value is passed to every listener; iterating
                // the copy-on-write set tolerates listeners being added or removed meanwhile.
                int pendingCount2 = ((AtomicInteger) projectDuplicator3.counter).get();
                Iterator countIterator = ((CopyOnWriteArraySet) projectDuplicator3.listeners).iterator();
                while (countIterator.hasNext()) {
                    ActiveCountListener countListener = (ActiveCountListener) countIterator.next();
                    countListener.owner.onActiveCountChanged(pendingCount2);
                }
                break;
            default:
                // Same lifecycle guard as the other refresh cases, applied to the launch screen's
                // view.
                LaunchSreenActvity launchSreenActvity = (LaunchSreenActvity) this.first;
                View launchView = (View) this.second;
                int launchState = LaunchSreenActvity.launchState;
                if (!launchSreenActvity.isFinishing() && !launchSreenActvity.isDestroyed()) {
                    launchView.requestLayout();
                    launchView.invalidate();
                    break;
                }
                break;
        }
    }
}
