package audio.session;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.internal.ads.mh0;
import com.midatia.core.RMAudioLib.RMMuteRemover;
import com.midatia.core.RMEny;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

import accessibility.AccessibilityAction;

import app.recordui.ActivityHelper;

import cache.CacheKey;

import callbacks.CancelListener;

import resources.MessageTask;
import resources.ResourceEngine;
import resources.ResourceHandle;
import resources.TrackedReference;

import viewsupport.AccessibilityActions;
import viewsupport.AppOpenAdHolder;

/**
 * The four Object fields mean different things per use: mute removal, reference tracking, pager
 * accessibility actions, or cancelling an import. Each method needs them set to the types it casts
 * to.
 */
public final class AudioMuteSession implements CancelListener {
    // These fields are shared by several uses of this class; each method casts them to what it needs.
    public Object remover;
    public Object sink;
    public Object processor;
    public Object buffer;

    /**
     * Each resource is released once and its field is nulled, so a second call does nothing. The
     * remover handle is zeroed after close, so later calls never pass a closed handle on.
     */
    public void release() {
        mh0 sink = (mh0) this.sink;
        if (sink != null) {
            sink.c();
            this.sink = null;
        }
        RMEny processor = (RMEny) this.processor;
        if (processor != null) {
            processor.release();
            this.processor = null;
        }
        RMMuteRemover remover = (RMMuteRemover) this.remover;
        if (remover != null) {
            long handle = remover.handle;
            if (handle != 0L) {
                RMMuteRemover.close(handle);
                remover.handle = 0L;
            }
            this.remover = null;
        }
    }

    /**
     * Here processor is the reference queue and sink is the map keyed by cache key. A new
     * reference for a key replaces any older entry in the map.
     */
    public void track(CacheKey key, ResourceHandle handler) {
        synchronized (this) {
            TrackedReference listenerInfo =
                    new TrackedReference(
                            key,
                            handler,
                            (ReferenceQueue) processor);
            TrackedReference oldRef =
                    (TrackedReference) ((HashMap) sink).put(key, listenerInfo);

            // Detach the replaced reference so it is not handled later.
            if (oldRef != null) {
                oldRef.task = null;
                oldRef.clear();
            }
        }
    }

    /**
     * The map entry is removed under the lock, but the engine callback runs outside it. Only a
     * reusable reference that still holds a task reaches the engine, wrapped in a new handle.
     */
    public void untrack(TrackedReference listenerInfo) {
        MessageTask task;
        synchronized (this) {
            ((HashMap) sink).remove(listenerInfo.key);

            if (!(listenerInfo.reusable && (task = listenerInfo.task) != null)) {
                return;
            }
        }
        ResourceHandle handler =
                new ResourceHandle(task, true, false, listenerInfo.key, (ResourceEngine) buffer);
        ((ResourceEngine) buffer).onResourceReleased(listenerInfo.key, handler);
    }

    /**
     * Moves processed chunks of up to 4096 bytes through buffer, so buffer must hold at least 4096
     * bytes. A zero handle counts as no samples. It returns false if a read yields nothing while
     * samples remain; otherwise it returns true only when the handle is open and reports no error.
     */
    public boolean drain() {
        byte[] buffer = (byte[]) this.buffer;
        RMMuteRemover remover;
        while (true) {
            long handle = ((RMMuteRemover) this.remover).handle;
            int samples = handle != 0L ? RMMuteRemover.getProcSample(handle) : 0;
            remover = (RMMuteRemover) this.remover;
            if (samples <= 0) {
                break;
            }
            long readHandle = remover.handle;
            int bytes = readHandle != 0L ? RMMuteRemover.readProcData(readHandle, buffer, 4096) : 0;
            if (bytes <= 0) {
                return false;
            }
            ((mh0) sink).b(buffer, 0, bytes);
            RMEny processor = (RMEny) this.processor;
            if (processor != null) {
                processor.process(0, bytes, 2, buffer);
            }
        }
        long handle = remover.handle;
        return handle != 0L && !RMMuteRemover.hasError(handle);
    }

    /**
     * All four actions are removed first, then only those valid for the current page are added
     * back. A null adapter, an empty adapter, or a false pager.N leaves none. Here sink is the
     * back command and remover the forward one.
     */
    public void updateAccessibilityActions() {
        AppOpenAdHolder backCommand = (AppOpenAdHolder) this.sink;
        ActivityHelper forwardCommand = (ActivityHelper) this.remover;
        ViewPager2 pager = (ViewPager2) this.buffer;
        AccessibilityActions.removeAction(pager, 16908360);
        AccessibilityActions.notifyStateChanged(pager, 0);
        AccessibilityActions.removeAction(pager, 16908361);
        AccessibilityActions.notifyStateChanged(pager, 0);
        AccessibilityActions.removeAction(pager, 16908358);
        AccessibilityActions.notifyStateChanged(pager, 0);
        AccessibilityActions.removeAction(pager, 16908359);
        AccessibilityActions.notifyStateChanged(pager, 0);
        if (pager.getAdapter() == null) {
            return;
        }
        int adapterCount = pager.getAdapter().a();
        if (adapterCount != 0 && pager.N) {
            if (pager.getOrientation() == 0) {
                // In horizontal layout, right-to-left swaps which action moves forward.
                boolean isRtl = pager.C.C() == 1;
                int forwardAction = isRtl ? 16908360 : 16908361;
                int backAction = isRtl ? 16908361 : 16908360;
                // Forward is offered only before the last page and back only after the first. For
                // example, with 3 pages, page 0 gets forward only and page 2 gets back only.
                if (pager.z < adapterCount - 1) {
                    AccessibilityActions.replaceAction(pager, new AccessibilityAction(forwardAction), null, forwardCommand);
                }
                if (pager.z > 0) {
                    AccessibilityActions.replaceAction(pager, new AccessibilityAction(backAction), null, backCommand);
                }
            } else {
                if (pager.z < adapterCount - 1) {
                    AccessibilityActions.replaceAction(pager, new AccessibilityAction(16908359), null, forwardCommand);
                }
                if (pager.z > 0) {
                    AccessibilityActions.replaceAction(pager, new AccessibilityAction(16908358), null, backCommand);
                }
            }
        }
    }

    @Override
    public void onCancel() {
        ImportAudioActivity activity = (ImportAudioActivity) buffer;
        ProgressDialog2 dialog = (ProgressDialog2) remover;
        activity.closeProgress(dialog);
        ImportAudioActivity.handleCancel(activity, (String) sink, (String) processor);
    }
}
