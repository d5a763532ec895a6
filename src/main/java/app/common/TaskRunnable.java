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

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.c1_2;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.midatia.core.AudioFileReader;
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
import com.midatia.ezaudiocut_mt_android.ui.common.ViewRefresher;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.ImportClipActivity;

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

import app.analytics.ImportRequest;
import app.appcompat.AppBar;
import app.appcompat.SequentialExecutor;
import app.audio.clip.DuplicateListener;
import app.audio.clip.ProjectDuplicator;
import app.audio.clip.ResultFlag;
import app.ralletia.TaggedHolder;
import app.ralletia.TempWavFiles;
import app.clip.ClipProcessDelegate;
import app.cliplist.ClipListAdapter;
import app.compat.ViewCompatState;
import app.compat.WindowInsetsReader;
import app.components.LazyValueSet;
import app.components.SingleProvider;
import app.concurrent.DelegatingFuture;
import app.concurrent.PriorityThreadFactory;
import app.deferred.DeferredHandler;
import app.display.DensityUtils;
import app.duplicate.DuplicateRequest;
import app.font.FontLoadCallback;
import app.format.TimeFormat;
import app.fragmentstate.ViewStateApplier;
import app.futures.ResultFuture;
import app.io.FileCopier;
import app.preconditions.StateChecks;
import app.projectimport.ImportListener;
import app.projectimport.ProjectImporter;
import app.provider.ValueProvider;
import app.scan.TaskHandle;
import app.session.AudioSessionUtil;
import app.storagescan.InsetsDispatcher;
import app.storagescan.ScanFinishedTask;
import app.storagescan.StorageUsage;
import app.storagescan.StorageUsageMonitor;
import app.storagescan.UsageCallback;
import app.storagescan.UsageListener;
import app.support.CallbackAdapter;
import app.support.CheckResult;
import app.task.ClipTask;
import app.util.FormatIndexMapper;
import app.viewtag.ViewTagUpdate;

/**
 * Runnable that carries one selector and two untyped operands; run() casts first and second to the
 * types the chosen case expects, so a TaskRunnable built with a selector and mismatched operands
 * fails with ClassCastException only when it runs.
 */
public final class TaskRunnable implements Runnable {
    // Chooses which of the tasks below run() performs
    public final int selector;
    public final Object first;
    public final Object second;

    public TaskRunnable(Object obj, int i, Object obj2) {
        this.selector = i;
        this.first = obj;
        this.second = obj2;
    }

    /**
     * The controller argument is not stored; this constructor always produces a selector 1 task
     * over the operation list and one operation.
     */
    public TaskRunnable(ArrayList operations, c1_2 operation, androidx.fragment.app.k_2 controller) {
        this.selector = 1;
        this.first = operations;
        this.second = operation;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.selector) {
            case 0:
                AsyncProcess asyncProcess = (AsyncProcess) this.first;
                ((LifecycleOwner) this.second).getLifecycle().b(asyncProcess.lifecycleObserver);
                break;
            case 1:
                ArrayList operations = (ArrayList) this.first;
                c1_2 operation = (c1_2) this.second;
                // The operation is applied only if it is still in the list, and removed first, so
                // a second run or an operation already taken out does nothing.
                if (operations.contains(operation)) {
                    operations.remove(operation);
                    View operationView = operation.c.d0;
                    int finalState = operation.a;
                    ViewStateApplier.apply(operationView, finalState);
                    break;
                }
                break;
            case 2:
                ViewTagUpdate tagUpdate = (ViewTagUpdate) this.first;
                View[] taggedViews = (View[]) this.second;
                // A key of -1 means no tag of that kind; when both keys are set, the timestamp is
                // written first and the clear step runs after it on the same views.
                if (tagUpdate.timestampTagKey != -1) {
                    for (View taggedView : taggedViews) {
                        taggedView.setTag(tagUpdate.timestampTagKey, Long.valueOf(System.nanoTime()));
                    }
                }
                if (tagUpdate.clearTagKey != -1) {
                    for (View clearedView : taggedViews) {
                        clearedView.setTag(tagUpdate.clearTagKey, null);
                    }
                    break;
                }
                break;
            case 3:
                RecordController recordController = (RecordController) this.first;
                CheckResult checkResult = (CheckResult) this.second;
                File sourceFile = (File) checkResult.file;
                int checkStatus = checkResult.status;
                SheetAnimator recovery;
                // Only statuses 1 and 2 with a non-null file are worth recovering; anything else
                // fails with code 2 before the format is even looked at.
                if ((checkStatus != 1 && checkStatus != 2) || sourceFile == null) {
                    recovery = SheetAnimator.failed(2, checkResult);
                } else {
                    switch (FormatIndexMapper.indexOf(checkResult.format)) {
                        case 0:
                            if (sourceFile.isFile()) {
                                recovery = new SheetAnimator(1, checkResult, sourceFile, false);
                                break;
                            } else {
                                recovery = SheetAnimator.failed(2, checkResult);
                                break;
                            }
                        // FLAC is repaired into a sibling file, e.g. "take.flac" becomes
                        // "take.flac_recover.flac"; the source is never overwritten.
                        case 1:
                            File repairedFlac = new File(sourceFile.getParentFile(), sourceFile.getName() + "_recover.flac");
                            if (!TimeFormat.prepareTarget(sourceFile, repairedFlac)) {
                                recovery = SheetAnimator.failed(3, checkResult);
                                break;
                            } else {
                                boolean flacRepaired = false;
                                try {
                                    flacRepaired = RMFLAC.repairIncompleteFile(sourceFile.getAbsolutePath(), repairedFlac.getAbsolutePath());
                                } catch (SecurityException | UnsatisfiedLinkError unused) {
                                }
                                // The repair is accepted only if the source still exists and the
                                // output is a non-empty file, so a native call that reports
                                // success but writes nothing still fails with code 3.
                                if (flacRepaired && sourceFile.isFile() && repairedFlac.isFile() && repairedFlac.length() > 0) {
                                    recovery = new SheetAnimator(1, checkResult, repairedFlac, true);
                                    break;
                                } else {
                                    recovery = SheetAnimator.failed(3, checkResult);
                                    break;
                                }
                            }
                        case 2:
                            String name = sourceFile.getName();
                            // 46 is the character '.'. A name with no dot or ending in a dot
                            // yields an empty extension, e.g. "rec." gives "", while "Rec.AIFF"
                            // gives "aiff".
                            int lastIndexOf = name != null ? name.lastIndexOf(46) : -1;
                            String lowerCase = (lastIndexOf < 0 || lastIndexOf == name.length() - 1) ? "" : name.substring(lastIndexOf + 1).toLowerCase(Locale.US);
                            // Only aif, aiff and aifc extensions are repaired; any other file
                            // reaching this branch fails with code 3.
                            if ("aif".equals(lowerCase) || "aiff".equals(lowerCase) || "aifc".equals(lowerCase)) {
                                File repairedAiff = new File(sourceFile.getParentFile(), sourceFile.getName() + "_recover." + lowerCase);
                                if (!TimeFormat.prepareTarget(sourceFile, repairedAiff)) {
                                    recovery = SheetAnimator.failed(3, checkResult);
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
                                        recovery = SheetAnimator.failed(3, checkResult);
                                        break;
                                    }
                                }
                            } else {
                                recovery = SheetAnimator.failed(3, checkResult);
                                break;
                            }
                        // Formats the mapper does not place in indices 0 to 2 fail with code 4.
                        default:
                            recovery = SheetAnimator.failed(4, checkResult);
                            break;
                    }
                }
                // Cancellation is checked only after recovery has finished, so a repaired file may
                // already exist on disk when the controller finishes as cancelled.
                if (recordController.cancelled) {
                    recordController.finish(new com.google.android.gms.internal.consent_sdk.a_2(11, checkResult, 0));
                    break;
                } else {
                    File candidateFile;
                    // The recovered file is checked again here because it may have gone between
                    // the repair and this point.
                    if (recovery.status == 1 && (candidateFile = (File) recovery.file) != null && candidateFile.isFile()) {
                        File recoveredFile = (File) recovery.file;
                        AudioFileReader fileReader = new AudioFileReader(recoveredFile.getAbsolutePath(), Boolean.FALSE, false);
                        // The reader is stored before start() so the controller holds it while
                        // reading; it is cleared again if start() refuses.
                        recordController.fileReader = fileReader;
                        recordController.updateProgress(3, 0.0f);
                        if (fileReader.start(new ClipTask(recordController, checkResult, recovery, recoveredFile, 11, false))) {
                            break;
                        } else {
                            recordController.fileReader = null;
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
                // The read value is not used below.
                boolean background = BaseActivity.isBackground;
                // Layout is requested only while the activity is alive; the action bar view is
                // refreshed too when one exists.
                if (!baseActivity.isFinishing() && !baseActivity.isDestroyed()) {
                    refreshedView.requestLayout();
                    refreshedView.invalidate();
                    AppBar supportActionBar = baseActivity.getSupportActionBar();
                    if (supportActionBar != null && supportActionBar.getBarView() != null) {
                        supportActionBar.getBarView().requestLayout();
                        supportActionBar.getBarView().invalidate();
                        break;
                    }
                }
                break;
            case 5:
                ViewRefresher viewRefresher = (ViewRefresher) this.first;
                View refresherView = (View) this.second;
                Activity hostActivity = viewRefresher.activity;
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
                // The progress dialog is dismissed even when the activity is finishing, so it is
                // not left attached.
                if (dialog != null) {
                    dialog.dismiss();
                    storageCleanupActivity.progressDialog = null;
                }
                if (!storageCleanupActivity.isFinishing() && !storageCleanupActivity.isDestroyed()) {
                    // Toast length 1 is LENGTH_LONG; the message shows the freed size formatted
                    // for display and the deleted item count.
                    Toast.makeText(storageCleanupActivity, storageCleanupActivity.getString(R.string.storage_delete_result, Formatter.formatFileSize(storageCleanupActivity, deleteResult.b), Integer.valueOf(deleteResult.a)), 1).show();
                    // Usage is refreshed before the list reloads so the activity shows the figures
                    // after deletion.
                    StorageUsageMonitor.getInstance(storageCleanupActivity).refresh(true, null);
                    storageCleanupActivity.reloadStorage();
                    break;
                }
                break;
            case 7:
                ClipTask scanTask = (ClipTask) this.first;
                TaskHandle taskHandle = (TaskHandle) this.second;
                ExecutorService executorService = (ExecutorService) scanTask.fourth;
                Handler handler = (Handler) scanTask.second;
                AtomicBoolean cancelled = (AtomicBoolean) scanTask.third;
                try {
                    ArrayList found = scanTask.scanStorage();
                    // Results and the finish signal are posted only while not cancelled; an empty
                    // scan posts no results but still reports finish code 0.
                    if (!cancelled.get() && !found.isEmpty()) {
                        handler.post(new TripleArgTask(5, scanTask, taskHandle, found));
                    }
                    if (!cancelled.get()) {
                        handler.post(new ScanFinishedTask(taskHandle, 0));
                    }
                    break;
                } catch (RuntimeException e) {
                    Log.e("StorageScanner", "Unable to scan app storage", e);
                    if (!cancelled.get()) {
                        // Finish code 1 marks a failed scan; it is sent only while not cancelled.
                        handler.post(new ScanFinishedTask(taskHandle, 1));
                        break;
                    }
                    break;
                } finally {
                    // The executor is shut down whatever the outcome, so each scan owns a
                    // single-use executor.
                    executorService.shutdown();
                }
            case 8:
                StorageUsageMonitor usageMonitor = (StorageUsageMonitor) this.first;
                UsageListener usageListener = (UsageListener) this.second;
                // Listeners removed before this runs get no callback.
                if (usageMonitor.listeners.contains(usageListener)) {
                    usageListener.onUsageChanged(usageMonitor.lastUsage);
                    break;
                }
                break;
            case 9:
                ((UsageCallback) this.first).onResult((StorageUsage) this.second);
                break;
            case 10:
                StorageUsageMonitor monitor = (StorageUsageMonitor) this.first;
                StorageUsage usage = (StorageUsage) this.second;
                ArrayList pendingCallbacks;
                // Result, flag and pending callbacks are swapped under the lock, but callbacks run
                // outside it so they can call back into the monitor without deadlock.
                synchronized (monitor.lock) {
                    monitor.lastUsage = usage;
                    monitor.refreshing = false;
                    // Pending callbacks are copied then cleared, so each is answered exactly once;
                    // callbacks added after this point wait for the next refresh.
                    pendingCallbacks = new ArrayList(monitor.pendingCallbacks);
                    monitor.pendingCallbacks.clear();
                }
                Iterator listenerIterator = monitor.listeners.iterator();
                while (listenerIterator.hasNext()) {
                    ((UsageListener) listenerIterator.next()).onUsageChanged(usage);
                }
                Iterator callbackIterator = pendingCallbacks.iterator();
                while (callbackIterator.hasNext()) {
                    ((UsageCallback) callbackIterator.next()).onResult(usage);
                }
                break;
            case 11:
                InsetsDispatcher insetsDispatcher = (InsetsDispatcher) this.first;
                ViewGroup viewGroup = (ViewGroup) this.second;
                // The map is read but not used here.
                WeakHashMap propertyMap = ViewCompatState.propertyMap;
                insetsDispatcher.dispatch(WindowInsetsReader.read(viewGroup));
                break;
            case 12:
                SequentialExecutor sequentialExecutor = (SequentialExecutor) this.first;
                Runnable runnable = (Runnable) this.second;
                try {
                    // scheduleNext() runs in finally so the next queued task starts even when this
                    // one throws; the exception still propagates.
                    runnable.run();
                    break;
                } finally {
                    sequentialExecutor.scheduleNext();
                }
            case 13:
                NoiseRangeSelectionActivity noiseRangeSelectionActivity = (NoiseRangeSelectionActivity) this.first;
                View trackView = (View) this.second;
                // The read value is not used below.
                int defaultTrack = NoiseRangeSelectionActivity.DEFAULT_TRACK;
                trackView.requestLayout();
                noiseRangeSelectionActivity.rangeTrackControl.refresh();
                break;
            case 14:
                FontLoadCallback fontLoadCallback = (FontLoadCallback) this.first;
                Typeface typeface = (Typeface) this.second;
                fontLoadCallback.onFontLoaded(typeface);
                break;
            case 15:
                AtomicBoolean cancelFlag = (AtomicBoolean) this.first;
                TempWavFiles tempWavFiles = (TempWavFiles) this.second;
                // Both the shared flag and the files object are marked cancelled before the worker
                // is interrupted, so the worker sees the flag when it wakes.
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
                Activity activeActivity = clipProcessDelegate.getActiveActivity();
                if (activeActivity != null) {
                    // Toast length 0 is LENGTH_SHORT; nothing is shown when no activity is active.
                    Toast.makeText(activeActivity, str, 0).show();
                    break;
                }
                break;
            case 17:
                ProgressDialog2 progressDialog2 = (ProgressDialog2) this.first;
                Context context = (Context) this.second;
                progressDialog2.reset();
                progressDialog2.setMessage(context.getString(R.string.saving_audio_to_list));
                // The dialog is reset first so earlier progress or message state does not remain,
                // then shown as indeterminate and not cancelable while saving.
                progressDialog2.showIndeterminate();
                progressDialog2.setCancelable(false);
                break;
            case 18:
                JobService jobService = (JobInfoSchedulerService) this.first;
                JobParameters jobParameters = (JobParameters) this.second;
                // The read value is not used below.
                int schedulerField = JobInfoSchedulerService.w;
                // false tells JobScheduler not to reschedule the job.
                jobService.jobFinished(jobParameters, false);
                break;
            case 19:
                ProjectDuplicator projectDuplicator = (ProjectDuplicator) this.first;
                DuplicateRequest request = (DuplicateRequest) this.second;
                File projectsDir = new File(EZAudioCutMTAPP.instance.storagePaths.getProjectDir());
                File sourceDir = new File(projectsDir, request.sourceUuid);
                // The copy is built in a hidden ".<uuid>.copying" directory and renamed only after
                // validation, so a half-copied project never appears under the target uuid.
                File copyingDir = new File(projectsDir, "." + request.targetUuid + ".copying");
                File targetDir = new File(projectsDir, request.targetUuid);
                ResultFlag resultFlag;
                boolean modelAdded = false;
                boolean renamed = false;
                try {
                    // Fails when the source is missing, the projects directory cannot be made, or
                    // either the temporary or the target directory already exists, so an existing
                    // project is never overwritten.
                    if (!sourceDir.isDirectory() || (!projectsDir.isDirectory() && !projectsDir.mkdirs()) || copyingDir.exists() || targetDir.exists()) {
                        resultFlag = new ResultFlag(false);
                    } else if (!ProjectDuplicator.copyDirectory(sourceDir, copyingDir)) {
                        resultFlag = new ResultFlag(false);
                    } else {
                        ProjectValidation validation = AudioSessionUtil.validateProject(copyingDir.getAbsolutePath(), request.targetUuid);
                        // The rename is the commit step; renamed marks that the target now exists
                        // and must be removed if the database insert fails.
                        if (!validation.valid || !copyingDir.renameTo(targetDir)) {
                            resultFlag = new ResultFlag(false);
                        } else {
                            renamed = true;
                            RMClipListModel rMClipListModel = new RMClipListModel();
                            rMClipListModel.setNewItem(false);
                            rMClipListModel.setUuid(request.targetUuid);
                            rMClipListModel.setFileName(request.fileName);
                            rMClipListModel.setDuration(validation.duration);
                            if (!EZAudioCutMTAPP.instance.getClipDb().addModel(rMClipListModel)) {
                                resultFlag = new ResultFlag(false);
                            } else {
                                modelAdded = true;
                                Log.i("RMProjectDuplicate", "Project duplicated: " + request.sourceUuid + " -> " + request.targetUuid);
                                resultFlag = new ResultFlag(true);
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    Log.e("RMProjectDuplicate", "Unable to duplicate project: " + request.sourceUuid, e);
                    resultFlag = new ResultFlag(false);
                } finally {
                    // A renamed copy that never reached the clip list is removed again
                    if (!modelAdded && renamed) {
                        ProjectDuplicator.deleteRecursively(targetDir);
                    }
                    // The temporary copy is always removed; after a successful rename it no longer
                    // exists.
                    ProjectDuplicator.deleteRecursively(copyingDir);
                }
                AtomicInteger atomicInteger = (AtomicInteger) projectDuplicator.counter;
                // The pending counter is clamped at zero so an extra decrement cannot leave it
                // negative.
                if (atomicInteger.decrementAndGet() < 0) {
                    atomicInteger.set(0);
                }
                ((Handler) projectDuplicator.mainHandler).post(new TaskRunnable(projectDuplicator, 21, resultFlag));
                break;
            case 20:
                ProjectDuplicator projectDuplicator2 = (ProjectDuplicator) this.first;
                DuplicateListener duplicateListener = (DuplicateListener) this.second;
                // Only a listener still registered receives the current pending count.
                if (((CopyOnWriteArraySet) projectDuplicator2.listeners).contains(duplicateListener)) {
                    int pendingCount = ((AtomicInteger) projectDuplicator2.counter).get();
                    duplicateListener.fragment.onPendingCountChanged(pendingCount);
                    break;
                }
                break;
            case 21:
                ProjectDuplicator projectDuplicator3 = (ProjectDuplicator) this.first;
                ResultFlag resultFlag2 = (ResultFlag) this.second;
                if (resultFlag2.value) {
                    EZAudioCutMTAPP.instance.clipListChanged = true;
                    // The broadcast is limited to this app's package.
                    Intent intent = new Intent("com.midatia.rmaudiostudio.EZAudioCut_MT_INSERT_NEW_CLIP");
                    intent.setPackage(((Context) projectDuplicator3.context).getPackageName());
                    ((Context) projectDuplicator3.context).sendBroadcast(intent);
                }
                Iterator failureIterator = ((CopyOnWriteArraySet) projectDuplicator3.listeners).iterator();
                while (failureIterator.hasNext()) {
                    DuplicateListener failureListener = (DuplicateListener) failureIterator.next();
                    FragmentActivity listenerActivity = failureListener.fragment.V();
                    // The failure toast is shown once per listener whose fragment is still
                    // attached to an activity.
                    if (listenerActivity != null && !resultFlag2.value) {
                        Toast.makeText(listenerActivity, R.string.copy_file_failed, 0).show();
                    }
                }
                // The count is read after the finished task decremented it, so listeners see the
                // remaining number.
                int pendingCount2 = ((AtomicInteger) projectDuplicator3.counter).get();
                Iterator countIterator = ((CopyOnWriteArraySet) projectDuplicator3.listeners).iterator();
                while (countIterator.hasNext()) {
                    DuplicateListener countListener = (DuplicateListener) countIterator.next();
                    countListener.fragment.onPendingCountChanged(pendingCount2);
                }
                break;
            case 22:
                ProjectImporter projectImporter = (ProjectImporter) this.first;
                ImportRequest importRequest = (ImportRequest) this.second;
                ResultFlag importResult;
                boolean importAdded = false;
                boolean projectPrepared = false;
                File importedProjectDir = null;
                File tempDir = null;
                File zipFile = null;
                File extractDir = null;
                // The stream closes the descriptor when the try ends, on success or failure.
                try (ParcelFileDescriptor.AutoCloseInputStream stream = new ParcelFileDescriptor.AutoCloseInputStream((ParcelFileDescriptor) importRequest.descriptor)) {
                    // One random uuid names the zip, the extraction directory and the final
                    // project directory.
                    String uuid = UUID.randomUUID().toString();
                    tempDir = new File(EZAudioCutMTAPP.instance.storagePaths.getTempDir());
                    zipFile = new File(tempDir, uuid + ".zip");
                    extractDir = new File(tempDir, uuid);
                    importedProjectDir = new File(EZAudioCutMTAPP.instance.storagePaths.getProjectDir(), uuid);
                    if (!FileCopier.copyToFile(stream, zipFile.getAbsolutePath())) {
                        importResult = new ResultFlag(false);
                    } else {
                        FileCopier.unzip(zipFile, extractDir.getAbsolutePath() + "/");
                        ProjectValidation validation = AudioSessionUtil.validateProject(extractDir.getAbsolutePath(), uuid);
                        // prepareProject must place the project under the projects directory;
                        // projectPrepared marks that it may need removal.
                        if (!validation.valid || !AudioSessionUtil.prepareProject(extractDir.getAbsolutePath(), uuid)) {
                            importResult = new ResultFlag(false);
                        } else {
                            projectPrepared = true;
                            RMClipListModel rMClipListModel2 = new RMClipListModel();
                            String str2 = (String) importRequest.displayName;
                            Uri uri = (Uri) importRequest.uri;
                            // Name falls back from the display name to the last uri segment, then
                            // to a random uuid; an extension is cut only when a dot is past the
                            // first character, e.g. "song.zip" becomes "song" but ".hidden" stays.
                            if (str2 == null || str2.trim().length() == 0) {
                                str2 = uri == null ? null : uri.getLastPathSegment();
                            }
                            if (str2 == null || str2.trim().length() == 0) {
                                str2 = UUID.randomUUID().toString();
                            } else {
                                int lastIndexOf2 = str2.lastIndexOf(46);
                                if (lastIndexOf2 > 0) {
                                    str2 = str2.substring(0, lastIndexOf2);
                                }
                            }
                            rMClipListModel2.setFileName(str2);
                            rMClipListModel2.setUuid(uuid);
                            rMClipListModel2.setNewItem(false);
                            rMClipListModel2.setDuration(validation.duration);
                            // The size helper reports megabytes; 2.5 MB is stored as 2621440
                            // bytes.
                            rMClipListModel2.setSize((long) (FileCopier.sizeInMegabytes(importedProjectDir) * 1024.0d * 1024.0d));
                            if (!EZAudioCutMTAPP.instance.getClipDb().addModel(rMClipListModel2)) {
                                importResult = new ResultFlag(false);
                            } else {
                                importAdded = true;
                                importResult = new ResultFlag(true);
                            }
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    Log.e("RMProjectImport", "Project import failed: " + ((Uri) importRequest.uri), e);
                    importResult = new ResultFlag(false);
                } finally {
                    // A prepared project that never reached the clip list is removed again
                    if (!importAdded && projectPrepared && importedProjectDir != null) {
                        ProjectImporter.deleteDirectory(importedProjectDir);
                    }
                    // Zip and extracted files are always removed; the temp directory only if
                    // nothing else is left in it.
                    ProjectImporter.deleteFile(zipFile);
                    ProjectImporter.deleteDirectory(extractDir);
                    ProjectImporter.deleteIfEmpty(tempDir);
                }
                AtomicInteger pendingImports = (AtomicInteger) projectImporter.pendingCount;
                // The pending counter is clamped at zero so an extra decrement cannot leave it
                // negative.
                if (pendingImports.decrementAndGet() < 0) {
                    pendingImports.set(0);
                }
                ((Handler) projectImporter.mainHandler).post(new TaskRunnable(projectImporter, 24, importResult));
                break;
            case 23:
                ProjectImporter projectImporter2 = (ProjectImporter) this.first;
                ImportListener importListener = (ImportListener) this.second;
                if (((CopyOnWriteArraySet) projectImporter2.listeners).contains(importListener)) {
                    int importCount = ((AtomicInteger) projectImporter2.pendingCount).get();
                    View progressView = importListener.activity.progressView;
                    if (progressView != null) {
                        // 0 is VISIBLE and 8 is GONE: the progress view shows while any import is
                        // pending.
                        progressView.setVisibility(importCount > 0 ? 0 : 8);
                        break;
                    }
                }
                break;
            case 24:
                deliverImportResult();
                break;
            case 25:
                provideOnce();
                break;
            case 26:
                addOrSetPending();
                break;
            case 27:
                PriorityThreadFactory threadFactory = (PriorityThreadFactory) this.first;
                Runnable runnable2 = (Runnable) this.second;
                android.os.Process.setThreadPriority(threadFactory.priority);
                StrictMode.ThreadPolicy threadPolicy = threadFactory.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                runnable2.run();
                break;
            case 28:
                runCallableIntoFuture();
                break;
            default:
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

    /**
     * Runs on the main thread after an import; on success it flags the clip list changed,
     * broadcasts inside the package, reloads each listener's list, then updates progress
     * visibility for all.
     */
    private final void deliverImportResult() {
        ProjectImporter projectImporter = (ProjectImporter) this.first;
        ResultFlag resultFlag = (ResultFlag) this.second;
        if (resultFlag.value) {
            EZAudioCutMTAPP.instance.clipListChanged = true;
            Intent intent = new Intent("com.midatia.rmaudiostudio.EZAudioCut_MT_INSERT_NEW_CLIP");
            intent.setPackage(((Context) projectImporter.context).getPackageName());
            ((Context) projectImporter.context).sendBroadcast(intent);
        }
        for (ImportListener listener : (CopyOnWriteArraySet<ImportListener>) projectImporter.listeners) {
            boolean succeeded = resultFlag.value;
            ImportClipActivity activity = listener.activity;
            if (succeeded) {
                Bitmap bitmap = ImportClipActivity.defaultCover;
                ArrayList<RMClipListModel> list = EZAudioCutMTAPP.instance.getClipDb().allModelWithOutInRecycle();
                // A null list from the database is replaced by an empty one so the adapter never
                // sees null.
                if (list == null) {
                    list = new ArrayList<>();
                }
                activity.clipList = list;
                ClipListAdapter adapter = activity.clipAdapter;
                if (adapter != null) {
                    adapter.refreshAll();
                }
                Toast.makeText(activity, activity.getString(R.string.save_clip_to_list_succeed), 0).show();
                continue;
            }
            Toast.makeText(activity, activity.getString(R.string.save_clip_to_list_failed), 0).show();
        }
        int count = ((AtomicInteger) projectImporter.pendingCount).get();
        for (ImportListener listener : (CopyOnWriteArraySet<ImportListener>) projectImporter.listeners) {
            View progressView = listener.activity.progressView;
            if (progressView != null) {
                progressView.setVisibility(count > 0 ? 0 : 8);
            }
        }
    }

    /**
     * Sets the delegate once; a second call throws IllegalStateException.
     */
    private final void provideOnce() {
        SingleProvider provider = (SingleProvider) this.first;
        ValueProvider value = (ValueProvider) this.second;
        if (provider.delegate == SingleProvider.EMPTY) {
            DeferredHandler handler;
            synchronized (provider) {
                handler = provider.handler;
                provider.handler = null;
                provider.delegate = value;
            }
            // getClass() forces a NullPointerException if no handler was stored.
            handler.getClass();
            return;
        }
        StateChecks.throwIllegalState("provide() can be called only once.");
    }

    /**
     * Before values exist providers are queued; afterwards the value is fetched at once under the
     * same lock, so no provider is lost between the two states.
     */
    private final void addOrSetPending() {
        LazyValueSet valueSet = (LazyValueSet) this.first;
        ValueProvider provider = (ValueProvider) this.second;
        synchronized (valueSet) {
            if (valueSet.values == null) {
                valueSet.providers.add(provider);
            } else {
                valueSet.values.add(provider.get());
            }
        }
    }

    /**
     * The callable's result or any checked or runtime exception it throws completes the future;
     * Errors are not caught.
     */
    private final void runCallableIntoFuture() {
        Callable callable = (Callable) this.first;
        ResultFuture future = (DelegatingFuture) ((TaggedHolder) this.second).future;
        try {
            future.set(callable.call());
        } catch (Exception e) {
            future.setException(e);
        }
    }
}
