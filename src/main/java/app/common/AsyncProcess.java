/*
 * Runs one job on a dedicated worker thread and delivers its result code to an AsyncResultListener
 * on the main thread, optionally tied to a LifecycleOwner. start launches the worker. Completion
 * arrives as message 0 on the main-looper handler, where MessageRouter type 0 calls onComplete
 * with errorCode unless the process was cancelled or its owner is gone, and then calls finish.
 * Destruction of the owner triggers cancel, which ends in finish, and the atomic flags let start,
 * cancel and finish each take effect once.
 */
package app.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.layout2.DeferredRunnable;

public final class AsyncProcess {
    /**
     * Holds every started process until finish removes it, which keeps it reachable while its
     * worker runs; the set is concurrent because finish may run off the main thread.
     */
    public static final Set ACTIVE_PROCESSES = Collections.newSetFromMap(new ConcurrentHashMap());

    public volatile AsyncResultListener callback;
    public final boolean hasOwner;
    /**
     * Stays -1 unless start fails to launch the worker, which sets Integer.MIN_VALUE;
     * MessageRouter passes this value to onComplete.
     */
    public volatile int errorCode = -1;
    public final AtomicBoolean started = new AtomicBoolean(false);
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    public final AtomicBoolean finished = new AtomicBoolean(false);
    public final AsyncProcessLifecycleObserver lifecycleObserver;
    public final Handler handler;
    public final WeakReference ownerRef;
    public volatile Thread worker;

    public AsyncProcess(LifecycleOwner fragment, AsyncResultListener callback) {
        super();
        lifecycleObserver = new AsyncProcessLifecycleObserver(this);
        handler = new Handler(
                Looper.getMainLooper(),
                new MessageRouter(0, this)
        );
        this.callback = callback;
        hasOwner = (fragment != null);
        ownerRef = (fragment == null) ? null : new WeakReference(fragment);
        worker = new Thread(new DeferredRunnable(4, this), "RMAsyncProcess");
        if (fragment != null) {
            fragment.getLifecycle().addObserver(lifecycleObserver);
        }
    }

    public final void cancel() {
        if (!cancelled.compareAndSet(false, true)) {
            return;
        }
        // Dropping queued messages keeps a pending completion from reaching the listener after
        // cancel.
        handler.removeCallbacksAndMessages((Object)null);
        Thread thread = this.worker;
        if (thread != null) {
            // A worker that cancels itself is not interrupted.
            if (thread != Thread.currentThread()) {
                thread.interrupt();
            }
        }
        finish();
    }

    public final boolean isOwnerAlive() {
        if (!hasOwner) {
            return true;
        }
        Reference ownerRef = this.ownerRef;
        LifecycleOwner owner = (ownerRef == null) ? null : ((LifecycleOwner)ownerRef.get());
        return owner != null && owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    public final void finish() {
        if (!finished.compareAndSet(false, true)) {
            return;
        }
        ACTIVE_PROCESSES.remove(this);
        // Clearing worker makes a later start cancel instead of launching, and clearing callback
        // stops MessageRouter from calling it.
        worker = null;
        callback = null;
        Reference ownerRef = this.ownerRef;
        LifecycleOwner owner = (ownerRef == null) ? null : ((LifecycleOwner)ownerRef.get());
        if (owner == null) {
            return;
        }
        // removeObserver runs only on the main thread, and other threads post it instead. Because
        // cancel clears the handler before calling finish, this post is not dropped.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            owner.getLifecycle().removeObserver(lifecycleObserver);
            return;
        }
        handler.post(new TaskRunnable(this, 0, owner));
    }

    public final void start() {
        if (!started.compareAndSet(false, true)) {
            return;
        }
        if (callback != null && isOwnerAlive()) {
            ACTIVE_PROCESSES.add(this);
            Thread thread = this.worker;
            if (thread == null) {
                cancel();
                return;
            }
            try {
                thread.start();
            } catch (RuntimeException thr) {
                // If Thread.start throws, message 0 is still sent, so the listener gets
                // onComplete(Integer.MIN_VALUE) on the main thread and finish follows.
                errorCode = Integer.MIN_VALUE;
                Log.e("RMAsyncProcess", "Unable to start async task", thr);
                handler.sendEmptyMessage(0);
            }
            return;
        }
        cancel();
    }
}
