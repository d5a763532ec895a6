/*
 * Runs one of three deferred jobs, chosen by taskType. Type 0 releases an ActivityDialogHolder the
 * same way its dismiss method does, but first keeps the callback if the activity is still alive,
 * then calls that callback's onUnlock with the callback type picked by the token's type. Type 1
 * calls a Callable and posts its result, or null on failure, to
 * RecycleOperationManager.mainHandler as a new DeferredTask of type 2. Any other type passes
 * argument to the Consumer held in target.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import app.recyclebin.RecycleOperationManager;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

import ads.AdCallbackToken;

public final class DeferredTask implements Runnable {
    public final int taskType;
    public final Object target;
    public final Object argument;

    public DeferredTask(Object target, int taskType, Object argument) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {

        switch (taskType) {
            case 0:
                ActivityDialogHolder holder0 = (ActivityDialogHolder) target;
                AdCallbackToken token = (AdCallbackToken) argument;

                Object callback = null;
                Dialog dialog = null;
                boolean released = false;

                synchronized (holder0) {
                    // Setting dismissed under the holder's monitor makes this release happen only
                    // once, even if dismiss runs at the same time.
                    if (!holder0.dismissed) {
                        holder0.dismissed = true;

                        Activity activity = holder0.activityRef.get();
                        // The callback is captured only while the activity is alive. A finished or
                        // destroyed activity gets no unlock call, though the holder is still
                        // released.
                        if (ActivityDialogHolder.isActivityAlive(activity)) {
                            callback = holder0.callback;
                        }

                        holder0.callback = null;
                        dialog = holder0.dialog;
                        holder0.dialog = null;
                        holder0.activityRef.clear();
                        released = true;
                    }
                }

                // a holder that was already released has nothing left to clean up
                if (released) {
                    ActivityDialogHolder.pending.remove(holder0);
                    ActivityDialogHolder.mainHandler.removeCallbacks(holder0.dismissRunnable);
                    ActivityDialogHolder.dismissDialog(dialog);
                }

                // Token type 26 expects an ExportUnlockCallback; every other type expects a
                // FilterUnlockCallback, and a mismatch throws ClassCastException.
                if (callback != null) {
                    int tokenId = token.type;
                    switch (tokenId) {
                        case 26:
                            ExportUnlockCallback listener26 = (ExportUnlockCallback) callback;
                            listener26.onUnlock();
                            break;
                        default:
                            FilterUnlockCallback listenerDefault = (FilterUnlockCallback) callback;
                            listenerDefault.onUnlock();
                            break;
                    }
                }
                return;
            case 1:
                Callable task = (Callable) target;
                Consumer consumer = (Consumer) argument;
                Object items = null;
                try {
                    items = task.call();
                } catch (Exception e) {
                    Log.e("RecycleBinTask", "Unable to reload recycle bin", e);
                }
                // Type 2 falls through to the default branch, which calls accept with items on the
                // thread that runs that handler.
                DeferredTask syncRunnable = new DeferredTask(consumer, 2, items);
                RecycleOperationManager.mainHandler.post(syncRunnable);
                break;
            default:
                Consumer useful = (Consumer) target;
                Object data = argument;
                useful.accept(data);
                break;
        }
    }
}
