/*
 * Runs one of many small deferred actions chosen by taskId, each casting target to the type that
 * action needs. Callers post it to a thread or handler; the action then toggles UI state,
 * dispatches lifecycle events, cancels workers, frees media or bitmaps, or builds an emoji
 * typeface. Any id not listed falls to the default, which treats target as a ClipTask, and a
 * target of the wrong type fails with a ClassCastException.
 */
package app.layout2;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Trace;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.ralletia.NoiseProfileTask;
import app.ralletia.SeparationTask;
import app.ralletia.WorkflowState;
import app.clip.ClipProcessDelegate;
import app.clip.ProcessingState;
import app.clip.WaveformJob;
import app.clip.WaveformSession;
import app.bravinix.handlers.CallbackRouter;
import app.common.AsyncProcess;
import app.common.AsyncResultListener;
import app.common.TaskRunnable;
import app.misc.MetadataReader;
import app.project.ActiveClipRef;
import app.project.ClipEntry;
import app.project.ClipListStore;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.textfield.TextInputLayout;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import app.controller.ActionController;

import app.tasks.ClipTask;

import app.fonts.FontRequestConfig;

import app.typeface.TypefaceLoader;
import app.fontload.FontResultCallback;

import app.results.ResultWrapper;

import app.textfield.CallbackAdapter;
import app.textfield.LayoutController;
import app.textfield.PopupController;

import app.display.Snapshot;
import app.display.SnapshotHolder;

import app.tracing.TraceState;

import app.hud.HudBuilder;

import app.fontfetch.FontFetchResult;

import java.nio.MappedByteBuffer;

public final class DeferredRunnable implements Runnable {

    /**
     * Selects the branch in run; the target must match the type that branch casts to.
     */
    public final int taskId;
    public final Object target;

    public DeferredRunnable(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    /**
     * Fetches a font, builds a typeface and metadata from it, reports exactly one of onSuccess or
     * onFailure to the owner's callback, and then calls finish. If the callback is already null on
     * entry, nothing is fetched and finish is not called.
     */
    private void buildEmojiTypeface() {
        FontRequestConfig owner = (FontRequestConfig) this.target;
        Object lock = owner.lock;
        synchronized (lock) {
            if (owner.callback == null) {
                return;
            }
        }

        // Every failure from here on, including the result-code error and the file error, lands in
        // the catch below and is reported through onFailure.
        try {
            FontFetchResult result = owner.fetch();
            int code = result.resultCode;
            if (code == 2) {
                // Waits until the lock is free before going on.
                synchronized (lock) {
                }
            }
            // A code of 2 still fails here after the lock wait above.
            if (code != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + code + ")");
            }

            ClipTask types;
            int trace = TraceState.value;
            // The trace sections nest: the metadata section opens inside the typeface section and
            // each closes in a finally, so they stay balanced when building throws.
            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
            try {
                Typeface typeface = TypefaceLoader.INSTANCE.build(owner.context, new FontFetchResult[]{result}, 0);

                MappedByteBuffer buffer = FontResultCallback.loadBuffer(owner.context, result.path);
                // Both the typeface and the mapped buffer must exist; if either is missing, the
                // whole build is reported as a failure.
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }

                int traceState = TraceState.value;
                Trace.beginSection("EmojiCompat.MetadataRepo.create");
                try {
                    types = new ClipTask(typeface, MetadataReader.read(buffer));
                } finally {
                    Trace.endSection();
                }
            } finally {
                Trace.endSection();
            }

            // The callback is read again under the lock because it may have been cleared while the
            // font was loading; if so the result is dropped but finish still runs.
            synchronized (lock) {
                FontResultCallback callback = owner.callback;
                if (callback != null) {
                    callback.onSuccess(types);
                }
            }
            owner.finish();
        } catch (Throwable throwable) {
            synchronized (lock) {
                FontResultCallback downstreamCallback = owner.callback;
                if (downstreamCallback != null) {
                    downstreamCallback.onFailure(throwable);
                }
            }
            owner.finish();
        }
    }

    @Override
    public final void run() {
        switch (this.taskId) {

            case 0 -> {
                CarouselLayoutManager downstream = (CarouselLayoutManager) this.target;
                // Reached from LayoutChangeListener kind 0 after the carousel's bounds changed.
                downstream.V0();
            }

            case 1 -> {
                LayoutController owner = (LayoutController) this.target;
                owner.setEnabled(true);
            }

            case 2 -> {
                PopupController secrets = (PopupController) this.target;
                // The current popup state is applied first and only then recorded in popupShowing.
                boolean showing = secrets.dropdown.isPopupShowing();
                secrets.updatePopup(showing);
                secrets.popupShowing = showing;
            }

            case 3 -> {
                TextInputLayout field = (TextInputLayout) this.target;
                field.z.requestLayout();
            }

            case 4 -> {
                // Every path ends in exactly one of finish, when cancelled, or message 0 on the
                // handler otherwise. A result code is stored only when not cancelled and a
                // callback exists; a throwing callback stores Integer.MIN_VALUE and logs instead.
                AsyncProcess owner = (AsyncProcess) this.target;

                try {
                    AsyncResultListener secrets = owner.callback;
                    if (!owner.cancelled.get() && secrets != null) {
                        owner.errorCode = secrets.getResultCode();
                    }
                } catch (Throwable throwable) {
                    // If even logging fails, the handler or finish is still signalled before the
                    // failure is rethrown.
                    try {
                        owner.errorCode = Integer.MIN_VALUE;
                        Log.e("RMAsyncProcess", "Async task failed", throwable);
                    } catch (Throwable failure) {
                        if (owner.cancelled.get()) {
                            owner.finish();
                        } else {
                            owner.handler.sendEmptyMessage(0);
                        }
                        throw failure;
                    }
                    if (owner.cancelled.get()) {
                        owner.finish();
                        return;
                    } else {
                        owner.handler.sendEmptyMessage(0);
                        return;
                    }
                }
                if (!owner.cancelled.get()) {
                    owner.handler.sendEmptyMessage(0);
                    return;
                } else {
                    owner.finish();
                    return;
                }
            }

            case 5 -> {
                ComponentActivity owner = (ComponentActivity) this.target;
                owner.invalidateMenu();
            }

            case 6 -> {
                androidx.activity.n_2 owner = (androidx.activity.n_2) this.target;
                // The pending runnable is cleared only after it returns, so one that throws stays
                // in x.
                Runnable pending = owner.x;
                if (pending != null) {
                    pending.run();
                    owner.x = null;
                }
            }

            case 7 -> {
                androidx.activity.p_2 owner = (androidx.activity.p_2) this.target;
                androidx.activity.p_2.a(owner);
            }

            case 8 -> {
                ProcessLifecycleOwner owner = (ProcessLifecycleOwner) this.target;
                LifecycleRegistry registry = owner.B;
                // ON_PAUSE goes out when x is zero, and ON_STOP only when w is zero and y has been
                // set, so in this path stop is never sent before pause.
                if (owner.x == 0) {
                    owner.y = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (owner.w == 0 && owner.y) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    owner.z = true;
                }
            }

            case 9 -> {
                ClipListStore owner = (ClipListStore) this.target;

                CallbackRouter router;
                boolean loading;
                // Router and flag are read together under the lock, and the callback then runs
                // outside it.
                synchronized (owner.lock) {
                    router = owner.router;
                    loading = owner.loading;
                }

                if (router != null) {
                    router.setClipListLoading(loading);
                }
            }

            case 10 -> {
                ClipEntry entry = (ClipEntry) this.target;
                // The reference is cleared only if it still points to this entry, so a newer entry
                // set in the meantime is kept.
                if (ActiveClipRef.current.get() == entry) {
                    ActiveClipRef.current.clear();
                }
            }

            case 11 -> {
                MediaPlayer owner = (MediaPlayer) this.target;
                // A failed release is logged and not rethrown.
                try {
                    owner.release();
                } catch (RuntimeException e) {
                    Log.w("RMAudioPlayer", "Release MediaPlayer failed", e);
                }
            }

            case 12 -> {
                ProgressDialog2 downstream = (ProgressDialog2) this.target;
                downstream.dismiss();
            }

            case 13 -> {
                Bitmap bitmap = (Bitmap) this.target;
                // Null and already recycled bitmaps are skipped, so running this twice is
                // harmless.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            case 14 -> {
                SnapshotHolder owner = (SnapshotHolder) this.target;

                // The snapshot is made on the thread running this task, then handed to the view's
                // thread through TaskRunnable action 10.
                Snapshot snapshot = owner.createSnapshot();
                owner.view.post(new TaskRunnable(owner, 10, snapshot));
            }

            case 15 -> {
                AudioListFragment fragment = (AudioListFragment) this.target;
                // The pending flag is cleared first; the failure toast appears only when T returns
                // true.
                fragment.savePending = false;
                if (fragment.T()) {
                    String msg = fragment.j(R.string.save_to_list_failed);
                    Toast.makeText(fragment.f(), msg, Toast.LENGTH_SHORT).show();
                }
            }

            case 16 -> buildEmojiTypeface();
            case 17 -> {
                ClipSingleEditActivity owner = (ClipSingleEditActivity) this.target;
                owner.stopPreview();
            }

            case 18 -> {
                NoiseReductionWorkflowActivity owner = (NoiseReductionWorkflowActivity) this.target;
                owner.adjustLayoutWidths();
            }

            case 19 -> {
                HudBuilder hud = (HudBuilder) this.target;
                try {
                    // Dismiss failures are logged under the BPM tag and swallowed.
                    hud.dismiss();
                } catch (Throwable throwable) {
                    Log.w("BPMDetectProcess", "Unable to dismiss BPM progress HUD", throwable);
                }
            }

            case 20 -> {
                NoiseProfileTask owner = (NoiseProfileTask) this.target;
                // The flag is set before the interrupt so that a worker woken by it can see the
                // stop request. Cases 22 to 26 keep the same order.
                owner.running = true;
                Thread thread = owner.worker;
                if (thread != null) {
                    thread.interrupt();
                }
            }

            case 21 -> {
                SeparationTask owner = (SeparationTask) this.target;
                owner.cancel();
            }

            case 22 -> {
                WorkflowState owner = (WorkflowState) this.target;
                owner.cancelled = true;
                Thread thread = owner.worker;
                if (thread != null) {
                    thread.interrupt();
                }
            }

            case 23 -> {
                WorkflowState owner = (WorkflowState) this.target;
                owner.cancelled = true;
                Thread thread = owner.worker;
                if (thread != null) {
                    thread.interrupt();
                }
            }

            case 24 -> {
                WaveformSession owner = (WaveformSession) this.target;
                owner.stopRequested = true;
                Thread thread = owner.workerThread;
                if (thread != null) {
                    thread.interrupt();
                }
            }

            case 25 -> {
                WorkflowState owner = (WorkflowState) this.target;
                owner.cancelled = true;
                Thread thread = owner.worker;
                if (thread != null) {
                    thread.interrupt();
                }
            }

            case 26 -> {
                WaveformJob owner = (WaveformJob) this.target;
                owner.stopRequested = true;
                Thread thread = owner.workerThread;
                if (thread != null) {
                    thread.interrupt();
                }
            }

            case 27 -> {
                ProcessingState owner = (ProcessingState) this.target;
                owner.cancel();
            }

            case 28 -> {
                // The target here is an ActionController whose delegate must be a
                // ClipProcessDelegate. A missing dialog leaves everything as it is; otherwise the
                // dialog is hidden and made non-cancelable.
                ClipProcessDelegate delegate = (ClipProcessDelegate) ((ActionController) this.target).delegate;
                ProgressDialog2 progressDialog = delegate.progressDialog;
                if (progressDialog != null) {
                    progressDialog.hide();
                    delegate.progressDialog.setCancelable(false);
                }
            }

            default -> {
                // Any id not listed above, 29 or higher or negative, ends here and hands a
                // CallbackAdapter of kind 9 to the task's result wrapper.
                ClipTask owner = (ClipTask) this.target;
                ((ResultWrapper) owner.resultWrapper).deliver(new CallbackAdapter(9, owner));
            }
        }
    }
}
