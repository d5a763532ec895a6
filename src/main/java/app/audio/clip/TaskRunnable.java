/*
 * Runs one of several small jobs chosen by taskType, casting payload to the type that job needs,
 * so each taskType must be paired with the matching payload or the cast throws ClassCastException.
 * The jobs notify listeners of counts, toggle a progress bar, finish a side-sheet settle, launch
 * the main screen, dismiss dialogs, run a recycle-bin operation and report a failed save; any
 * taskType outside 0 to 7 reaches the save-failure job.
 */
package app.audio.clip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.midatia.core.RMRecordInfo.SheetAnimator;
import com.midatia.ezaudiocut_mt_android.LaunchSreenActvity;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.TorlarenResultActivity;

import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import app.analytics.MenuItemClickListener;
import app.dialog.ActivityDialogHolder;
import app.projectimport.ImportListener;
import app.projectimport.ProjectImporter;
import app.recyclebin.RecycleOperationEndRunnable;
import app.recyclebin.RecycleOperationManager;

public final class TaskRunnable implements Runnable {

    public final int taskType;
    public final Object payload;

    public TaskRunnable(int taskType, Object payload) {
        this.taskType = taskType;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (this.taskType) {
            case 0: {
                ProjectDuplicator holder = (ProjectDuplicator) payload;

                // The count is read once, so every listener in this pass gets the same value even
                // if the counter changes meanwhile; the copy-on-write set's iterator walks a
                // snapshot, so listeners added or removed during dispatch do not disturb the loop.
                int progress = ((AtomicInteger) holder.counter).get();
                Iterator<ActiveCountListener> it = ((CopyOnWriteArraySet<ActiveCountListener>) holder.listeners).iterator();

                while (it.hasNext()) {
                    ActiveCountListener listener = it.next();
                    listener.owner.onActiveCountChanged(progress);
                }

                break;
            }
            case 1: {
                MenuItemClickListener listener = (MenuItemClickListener) payload;

                m8.c_2 analytics = (m8.c_2) listener.analytics;

                // Without an analytics object the click is dropped silently.
                if (analytics != null) {
                    analytics.b((m8.b_2) listener.anchor, (FrameLayout) listener.container, true);
                }

                break;
            }
            case 2: {
                ProjectImporter manager = (ProjectImporter) payload;
                int progress = ((AtomicInteger) manager.pendingCount).get();
                Iterator<ImportListener> it = ((CopyOnWriteArraySet<ImportListener>) manager.listeners).iterator();

                while (it.hasNext()) {
                    ImportListener consumer = it.next();
                    View background = consumer.activity.progressBar;

                    if (background != null) {
                        // The bar shows while any import is pending and is removed from layout
                        // when the count reaches zero.
                        background.setVisibility(progress > 0 ? View.VISIBLE : View.GONE);
                    }
                }

                break;
            }
            case 3: {
                SheetAnimator animator = (SheetAnimator) payload;
                // Clearing posted first lets a later settle be scheduled again, including the one
                // this step may schedule.
                animator.posted = false;

                SideSheetBehavior<?> behavior = ((SideSheetBehavior<?>) animator.behavior);
                // Material keeps the sheet's drag helper private (no public getter), so this step
                // has none and goes straight to the state check.
                ViewDragHelper dragHelper = null;

                if (dragHelper != null && dragHelper.continueSettling(true)) {
                    animator.scheduleSettle(animator.state);
                } else if (behavior.getState() == SideSheetBehavior.STATE_SETTLING) {
                    // If the sheet is still settling, it is forced into the target state recorded
                    // in the animator.
                    behavior.setState(animator.state);
                }

                break;
            }
            case 4: {
                LaunchSreenActvity activity = (LaunchSreenActvity) this.payload;
                // The launched flag makes a second run of this job do nothing, and a finishing or
                // destroyed activity is not asked to start another.
                if (!activity.launched) {
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        activity.launched = true;

                        activity.startActivity(new Intent(activity, MainActivity.class));
                        activity.finish();
                        // Called after finish so the empty animation replaces the default exit
                        // transition.
                        activity.overridePendingTransition(R.anim.empty, R.anim.empty);
                        break;
                    }
                }

                break;
            }
            case 5: {
                Dialog dialog = (Dialog)payload;

                try {
                    // Any Throwable from the dismissal is logged and swallowed instead of reaching
                    // the caller.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Throwable error) {
                    android.util.Log.w("RMRewardAdRequest", "Unable to dismiss reward prompt", error);
                }
                break;
            }
            case 6: {
                ((ActivityDialogHolder)payload).dismiss();
                break;
            }
            case 7: {
                Callable<Boolean> task = (Callable<Boolean>)payload;
                boolean success = false;
                try {
                    // Runs the callable on the current thread; a false or null result, or any
                    // Exception, counts as failure.
                    success = Boolean.TRUE.equals(task.call());
                } catch (Exception error) {
                    Log.e("RecycleBinTask", "Recycle-bin operation failed", error);
                }
                // The end notice is posted to the main handler on success and failure alike, so
                // listeners always learn the operation finished.
                RecycleOperationManager.mainHandler.post(new RecycleOperationEndRunnable(success));
                break;
            }
            default: {
                TorlarenResultActivity activity = (TorlarenResultActivity) payload;
                activity.saving = false;

                String message = activity.getString(R.string.save_to_list_failed);

                // The toast must be shown on the main thread, so off it the message is handed to
                // runOnUiThread; finish is called either way.
                if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                    activity.runOnUiThread(new app.ralletia.TaskRunnable(activity, 26, message));
                } else {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }

                activity.finish();
                break;
            }
        }
    }
}
