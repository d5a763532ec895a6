// Roles of app.common.TaskRunnable that nothing in the app constructs, moved here unchanged; kept out of the build (README).
// Library internals, by selector: 1 and the (ArrayList, c1_2, k_2) constructor androidx.fragment
// DefaultSpecialEffectsController (operation list; internal Operation class); 11 androidx.core ViewCompat
// (window-insets dispatch of its private listener); 12 a library SequentialExecutor (package-private queue);
// 18 Google datatransport JobInfoSchedulerService (not served); 25, 26 and provideOnce/addOrSetPending
// Firebase components OptionalProvider/LazySet, 27 its custom thread factory, 28 and runCallableIntoFuture
// a library concurrent-futures helper (Firebase / androidx concurrent, not served).
// With no caller and a target type that exists nowhere in the app (library not identified): 2 (view tag
// timestamp update).
// Second copies of roles other classes play, with no caller of these selectors: 20 (a duplicate's pending
// count to one listener: app.audio.clip.TaskRunnable 0 tells them all), 22-24 and deliverImportResult project
// import (progress visibility is app.audio.clip.TaskRunnable 2; nothing starts an import with selector 22).
// The import lines below are the ones only these members used. A plain holder of the moved lines: not compiled.
package app.common;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.c1_2;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.ImportClipActivity;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;
import app.analytics.ImportRequest;
import app.appcompat.SequentialExecutor;
import app.audio.clip.DuplicateListener;
import app.audio.clip.ProjectDuplicator;
import app.audio.clip.ResultFlag;
import app.ralletia.TaggedHolder;
import app.cliplist.ClipListAdapter;
import app.compat.ViewCompatState;
import app.compat.WindowInsetsReader;
import app.components.LazyValueSet;
import app.components.SingleProvider;
import app.concurrent.DelegatingFuture;
import app.concurrent.PriorityThreadFactory;
import app.deferred.DeferredHandler;
import app.duplicate.DuplicateRequest;
import app.fragmentstate.ViewStateApplier;
import app.futures.ResultFuture;
import app.io.FileCopier;
import app.preconditions.StateChecks;
import app.projectimport.ImportListener;
import app.projectimport.ProjectImporter;
import app.provider.ValueProvider;
import app.session.AudioSessionUtil;
import app.storagescan.InsetsDispatcher;
import app.viewtag.ViewTagUpdate;

/**
 * One runnable whose selector picks the job. first and second are its two operands, and each case
 * casts them to the types that case expects.
 */
final class TaskRunnableLeftOut {
    public final int selector;
    public final Object first;
    public final Object second;

    /**
     * Fixes selector 1 and stores the operation list and the single operation that case 1 works
     * on.
     */
    public TaskRunnable(ArrayList operations, c1_2 operation, androidx.fragment.app.k_2 controller) {
        this.selector = 1;
        this.first = operations;
        this.second = operation;
    }

    // From TaskRunnable.run(), switch (this.selector):
    public final void run() {
        // An operand of the wrong type makes the cast in its case throw ClassCastException.
        switch (this.selector) {
            case 1:
                ArrayList operations = (ArrayList) this.first;
                c1_2 operation = (c1_2) this.second;
                // The operation is removed and applied only while it is still in the list, so a
                // later run for the same operation does nothing.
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
                // A key of -1 switches that half off. For example, a set timestamp key with
                // clearTagKey -1 only stamps each view with System.nanoTime().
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
            case 11:
                InsetsDispatcher insetsDispatcher = (InsetsDispatcher) this.first;
                ViewGroup viewGroup = (ViewGroup) this.second;
                WeakHashMap propertyMap = ViewCompatState.propertyMap;
                insetsDispatcher.dispatch(WindowInsetsReader.read(viewGroup));
                break;
            case 12:
                SequentialExecutor sequentialExecutor = (SequentialExecutor) this.first;
                Runnable runnable = (Runnable) this.second;
                // The finally schedules the next queued task even when the runnable throws, and
                // also after the break. A failing task therefore does not stall the queue.
                try {
                    runnable.run();
                    break;
                } finally {
                    sequentialExecutor.scheduleNext();
                }
            case 18:
                JobService jobService = (JobInfoSchedulerService) this.first;
                JobParameters jobParameters = (JobParameters) this.second;
                int schedulerField = JobInfoSchedulerService.w;
                // Passing false to jobFinished tells JobScheduler that this job needs no
                // reschedule.
                jobService.jobFinished(jobParameters, false);
                break;
            case 20:
                ProjectDuplicator projectDuplicator2 = (ProjectDuplicator) this.first;
                DuplicateListener duplicateListener = (DuplicateListener) this.second;
                // A listener removed before this ran gets nothing. A listener still registered
                // gets the counter's current value, not the value at posting time.
                if (((CopyOnWriteArraySet) projectDuplicator2.listeners).contains(duplicateListener)) {
                    int pendingCount = ((AtomicInteger) projectDuplicator2.counter).get();
                    duplicateListener.fragment.onPendingCountChanged(pendingCount);
                    break;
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
                // try-with-resources closes the auto-close stream, and with it the descriptor, on
                // every exit path.
                try (ParcelFileDescriptor.AutoCloseInputStream stream = new ParcelFileDescriptor.AutoCloseInputStream((ParcelFileDescriptor) importRequest.descriptor)) {
                    // One random uuid names the zip, the extract folder and the project folder, so
                    // concurrent imports never share paths.
                    String uuid = UUID.randomUUID().toString();
                    tempDir = new File(EZAudioCutMTAPP.instance.storagePaths.getTempDir());
                    zipFile = new File(tempDir, uuid + ".zip");
                    extractDir = new File(tempDir, uuid);
                    importedProjectDir = new File(EZAudioCutMTAPP.instance.storagePaths.getProjectDir(), uuid);
                    // When the copy fails, the import result is false and nothing is unzipped.
                    if (!FileCopier.copyToFile(stream, zipFile.getAbsolutePath())) {
                        importResult = new ResultFlag(false);
                    } else {
                        FileCopier.unzip(zipFile, extractDir.getAbsolutePath() + "/");
                        ProjectValidation validation = AudioSessionUtil.validateProject(extractDir.getAbsolutePath(), uuid);
                        // Short-circuit evaluation runs preparation only for a project that
                        // validated. Both steps must pass before the clip entry is built.
                        if (!validation.valid || !AudioSessionUtil.prepareProject(extractDir.getAbsolutePath(), uuid)) {
                            importResult = new ResultFlag(false);
                        } else {
                            projectPrepared = true;
                            RMClipListModel rMClipListModel2 = new RMClipListModel();
                            String str2 = (String) importRequest.displayName;
                            Uri uri = (Uri) importRequest.uri;
                            // The name falls back from the display name, to the URI's last path
                            // segment, to a fresh uuid, and a blank name counts as missing.
                            if (str2 == null || str2.trim().length() == 0) {
                                str2 = uri == null ? null : uri.getLastPathSegment();
                            }
                            if (str2 == null || str2.trim().length() == 0) {
                                str2 = UUID.randomUUID().toString();
                            } else {
                                // 46 is '.', so only the last extension is cut: "song.backup.zip"
                                // becomes "song.backup". The > 0 test keeps a name like ".mix"
                                // whole.
                                int lastIndexOf2 = str2.lastIndexOf(46);
                                if (lastIndexOf2 > 0) {
                                    str2 = str2.substring(0, lastIndexOf2);
                                }
                            }
                            rMClipListModel2.setFileName(str2);
                            rMClipListModel2.setUuid(uuid);
                            rMClipListModel2.setNewItem(false);
                            rMClipListModel2.setDuration(validation.duration);
                            // Megabytes are turned back into bytes and truncated by the long cast.
                            // For example, 2.5 becomes 2621440.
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
                    // An I/O or runtime failure is logged with the source URI and becomes a failed
                    // result. The finally cleanup still runs.
                    Log.e("RMProjectImport", "Project import failed: " + ((Uri) importRequest.uri), e);
                    importResult = new ResultFlag(false);
                } finally {
                    // A prepared project that never reached the clip list is removed again
                    if (!importAdded && projectPrepared && importedProjectDir != null) {
                        ProjectImporter.deleteDirectory(importedProjectDir);
                    }
                    // The zip and extract folder are always removed. The temp folder goes only
                    // when empty, so files of other imports still running survive.
                    ProjectImporter.deleteFile(zipFile);
                    ProjectImporter.deleteDirectory(extractDir);
                    ProjectImporter.deleteIfEmpty(tempDir);
                }
                AtomicInteger pendingImports = (AtomicInteger) projectImporter.pendingCount;
                // The pending count is decremented once per finished import and clamped at zero,
                // so an extra decrement cannot leave it negative.
                if (pendingImports.decrementAndGet() < 0) {
                    pendingImports.set(0);
                }
                ((Handler) projectImporter.mainHandler).post(new TaskRunnable(projectImporter, 24, importResult));
                break;
            case 23:
                ProjectImporter projectImporter2 = (ProjectImporter) this.first;
                ImportListener importListener = (ImportListener) this.second;
                // Only listeners still registered are updated. The progress view shows (0,
                // VISIBLE) while imports are pending and is hidden (8, GONE) at zero.
                if (((CopyOnWriteArraySet) projectImporter2.listeners).contains(importListener)) {
                    int importCount = ((AtomicInteger) projectImporter2.pendingCount).get();
                    View progressView = importListener.activity.progressView;
                    if (progressView != null) {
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
        }
    }

    /**
     * On success, marks the clip list as changed and broadcasts the insert intent to this app's
     * own package. Each listener's activity then reloads the clip list (recycle bin excluded),
     * refreshes its adapter and shows a toast. Last, every progress view follows the pending
     * count, which case 22 has already decremented.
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
                // A null list from the database is replaced with an empty one, so the activity
                // never holds null.
                if (list == null) {
                    list = new ArrayList<>();
                }
                activity.clipList = list;
                ClipListAdapter adapter = activity.clipAdapter;
                if (adapter != null) {
                    adapter.refreshAll();
                }
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText(activity, activity.getString(R.string.save_clip_to_list_succeed), 0).show();
                continue;
            }
            Toast.makeText(activity, activity.getString(R.string.save_clip_to_list_failed), 0).show();
        }
        // The count is read once, after all results are shown, and applied to every listener's
        // progress view.
        int count = ((AtomicInteger) projectImporter.pendingCount).get();
        for (ImportListener listener : (CopyOnWriteArraySet<ImportListener>) projectImporter.listeners) {
            View progressView = listener.activity.progressView;
            if (progressView != null) {
                progressView.setVisibility(count > 0 ? 0 : 8);
            }
        }
    }

    /**
     * The first call swaps the EMPTY delegate for the value and takes and clears the stored
     * handler, both under the provider's lock. The handler is then called outside the lock. A
     * second call finds a non-EMPTY delegate and reports an illegal state.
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
            // The handler stored by a deferred consumer gets the value now.
            handler.handle(value);
            return;
        }
        StateChecks.throwIllegalState("provide() can be called only once.");
    }

    /**
     * Until the set's values list exists, the provider is queued. Afterwards its value is fetched
     * at once and added. Both branches run under the set's lock.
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
     * The callable's return value completes the future. Any Exception thrown by call() goes to
     * setException instead, so the future is completed either way.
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
