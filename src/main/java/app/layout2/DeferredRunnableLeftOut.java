// Roles of DeferredRunnable that re-implement served libraries' private internals, and roles whose classes nothing in
// the app builds, none of which any caller posts: Material's carousel keyline refresh (0) and text-field end-icon and
// dropdown steps (1, 2, 3), androidx.activity's fully-drawn reporter (6, 7), ProcessLifecycleOwner's pause/stop
// dispatch (8), a clip-list loading notice (9), an active clip weak reference (10), a snapshot hand-off (14),
// emoji2's font-request typeface build (16, buildEmojiTypeface) and the default (a result wrapper's delivery).
// Kept out of the build (README). Moved: those cases and buildEmojiTypeface, with the import lines only they used.
// A plain holder of the moved lines: not compiled.
package app.layout2;

import android.graphics.Typeface;
import android.os.Trace;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import app.misc.MetadataReader;
import app.project.ActiveClipRef;
import app.project.ClipEntry;
import app.project.ClipListStore;
import app.bravinix.handlers.CallbackRouter;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.textfield.TextInputLayout;
import app.common.TaskRunnable;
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

import app.fontfetch.FontFetchResult;

import java.nio.MappedByteBuffer;

final class DeferredRunnableLeftOut {
    public final int taskId;
    public final Object target;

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

            case 14 -> {
                SnapshotHolder owner = (SnapshotHolder) this.target;

                // The snapshot is made on the thread running this task, then handed to the view's
                // thread through TaskRunnable action 10.
                Snapshot snapshot = owner.createSnapshot();
                owner.view.post(new TaskRunnable(owner, 10, snapshot));
            }

            case 16 -> buildEmojiTypeface();
            default -> {
                // Any id not listed above, 29 or higher or negative, ends here and hands a
                // CallbackAdapter of kind 9 to the task's result wrapper.
                ClipTask owner = (ClipTask) this.target;
                ((ResultWrapper) owner.resultWrapper).deliver(new CallbackAdapter(9, owner));
            }
        }
    }
}
