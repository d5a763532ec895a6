// Roles of AudioMuteSession that re-implement served libraries' private internals and that nothing in the app uses:
// Glide's active-resource tracking (a reference queue and a map of weak references keyed by the cache key; the
// engine classes are package-private in Glide) and ViewPager2's page accessibility actions (its private
// accessibility provider; ViewPager2 updates these actions itself). Kept out of the build (README).
// Moved: track, untrack and updateAccessibilityActions, with the import lines only they used. A plain holder of the
// moved lines: not compiled.
package audio.session;

import androidx.viewpager2.widget.ViewPager2;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

import accessibility.AccessibilityAction;

import app.recordui.ActivityHelper;

import cache.CacheKey;

import resources.MessageTask;
import resources.ResourceEngine;
import resources.ResourceHandle;
import resources.TrackedReference;

import viewsupport.AccessibilityActions;
import viewsupport.AppOpenAdHolder;

final class AudioMuteSessionLeftOut {
    public Object remover;
    public Object sink;
    public Object processor;
    public Object buffer;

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
}
