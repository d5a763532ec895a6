/*
 * Runs one of many small deferred actions chosen by taskId, each casting target to the type that
 * action needs. Callers post it to a thread or handler; the action then toggles UI state,
 * cancels workers, or frees media or bitmaps. An id not listed does nothing (the roles of the
 * library internals and the default are in DeferredRunnableLeftOut); a target of the wrong type
 * fails with a ClassCastException.
 */
package app.layout2;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.ComponentActivity;

import app.ralletia.NoiseProfileTask;
import app.ralletia.SeparationTask;
import app.ralletia.WorkflowState;
import app.clip.ClipProcessDelegate;
import app.clip.ProcessingState;
import app.clip.WaveformJob;
import app.clip.WaveformSession;
import app.common.AsyncProcess;
import app.common.AsyncResultListener;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import app.actions.ActionController;

import com.kaopiz.kprogresshud.KProgressHUD;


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

    @Override
    public final void run() {
        switch (this.taskId) {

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

            case 15 -> {
                AudioListFragment fragment = (AudioListFragment) this.target;
                // The pending flag is cleared first; the failure toast appears only when T returns
                // true.
                fragment.saving = false;
                if (fragment.isAdded()) {
                    String msg = fragment.getString(R.string.save_to_list_failed);
                    Toast.makeText(fragment.getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }

            case 17 -> {
                ClipSingleEditActivity owner = (ClipSingleEditActivity) this.target;
                owner.pausePlayback();
            }

            case 18 -> {
                NoiseReductionWorkflowActivity owner = (NoiseReductionWorkflowActivity) this.target;
                owner.adjustLayoutWidths();
            }

            case 19 -> {
                KProgressHUD hud = (KProgressHUD) this.target;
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
                owner.cancelled = true;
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

        }
    }
}
