/*
 * Handles the close and OK buttons of the center-cut dialog, with the action code choosing which.
 * Action 0 only dismisses the dialog held by the owner controller. Any other action reads the
 * chosen mode and dismisses the dialog. It then builds a WorkflowState, shows a non-cancelable
 * progress dialog and asks the delegate to prepare a stream at the export range start. If that
 * succeeds, it starts a worker thread running TaskRunnable with an RMVocalRemove for that mode.
 * One WorkflowState instance is handed to the confirm listener, the deferred runnable given to
 * prepareStream and the worker, so all three see the same flags.
 */
package app.ralletia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.actions.ActionController;
import app.project2.AudioSessionUtil;
import app.clip.ClipProcessDelegate;
import app.clip.ProcessingJob;
import com.google.android.gms.internal.ads.r2;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMVocalRemove.RMVocalRemove;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import app.common.DialogConfirmListener;
import strings.FormatIndexMapper;
import app.layout2.DeferredRunnable;

import java.util.UUID;

public final class ButtonClickListener implements View.OnClickListener {
    /**
     * 0 means dismiss only; any other value starts center-cut processing.
     */
    public final int action;
    public final CenterCutDialog dialog;

    public ButtonClickListener(CenterCutDialog centerCutDialog, int action) {
        this.action = action;
        this.dialog = centerCutDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // Dismisses the dialog held in the owner's second field; with no owner the click
                // is ignored.
                ActionController controller = dialog.owner;
                if (controller != null) {
                    ((CenterCutDialog) controller.second).dismiss();
                }
                return;
            }
            default:
                ActionController controller;
                if ((controller = dialog.owner) != null) {
                    CenterCutDialog centerCutDialog = (CenterCutDialog) controller.second;
                    // The mode comes from the type of the entry at the dialog's selected index, and
                    // is read before the dialog is dismissed.
                    int mode = CenterCutMode.values()[centerCutDialog.selected].type;
                    ((CenterCutDialog) controller.second).dismiss();
                    ClipProcessDelegate delegate = (ClipProcessDelegate) controller.delegate;
                    Context context;
                    // Without an active activity nothing is processed, but the call on the owner's
                    // third field below still runs.
                    if ((context = delegate.getActiveActivity()) != null) {
                        // The project directory gets a trailing slash so the file name can be
                        // appended directly.
                        String directory = FormatIndexMapper.concat(EZAudioCutMTAPP.instance.editState.getProjectDir(), "/");
                        RMPrj project;
                        if ((project = AudioSessionUtil.getCurrentProject()) != null) {
                            RMRange range = project.getExportRange();
                            long selectionSamples = AudioSessionUtil.getSelectionSamples();
                            // The length field carries the selection size in samples.
                            WorkflowState state = new WorkflowState();
                            state.started = false;
                            state.length = 0L;
                            state.cancelled = false;
                            state.length = selectionSamples;
                            String title = context.getString(R.string.center_cut_process);
                            // Cancelling the progress dialog goes through this listener, built
                            // with code 7 and the shared state.
                            DialogConfirmListener confirmListener = new DialogConfirmListener(7, state);
                            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            ProgressDialog2 progressDialog;
                            (progressDialog = new ProgressDialog2(context)).addContentView(inflater.inflate(R.layout.dialog_progress_rm, null), new LinearLayout.LayoutParams(-1, -1));
                            WindowManager.LayoutParams attributes = progressDialog.getWindow().getAttributes();
                            // The window width becomes 90% of the screen width.
                            attributes.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9F);
                            progressDialog.getWindow().setAttributes(attributes);
                            if (title != null) {
                                progressDialog.setMessage(title);
                            }

                            progressDialog.cancelListener = confirmListener;
                            // Back presses and outside touches cannot close the progress dialog,
                            // so cancelling has to go through the confirm listener.
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.setCancelable(false);
                            // The delegate holds the dialog; it is cleared again on each path that
                            // does not launch the worker.
                            delegate.progressDialog = progressDialog;
                            // A false result means no stream was prepared, so processing is
                            // abandoned before any worker exists.
                            if (!delegate.prepareStream(project, range.selBegin, new DeferredRunnable(23, state))) {
                                delegate.progressDialog = null;
                            } else {
                                ProcessingJob job = new ProcessingJob(delegate, 1);
                                // If started is already true here, the prepared stream is released
                                // and no worker is launched.
                                if (state.started) {
                                    delegate.releaseStream();
                                    delegate.progressDialog = null;
                                } else {
                                    state.result = job;
                                    // A random UUID keeps output names distinct, giving
                                    // CenterCut_<uuid>.wav inside the project directory.
                                    state.fileName = "CenterCut_" + UUID.randomUUID().toString() + ".wav";
                                    state.outputPath = FormatIndexMapper.startBuilder(directory).append(state.fileName).toString();
                                    // The run is marked started before the worker thread is
                                    // created.
                                    state.started = true;
                                    RMVocalRemove vocalRemove = new RMVocalRemove(mode);
                                    // TaskRunnable receives the shared state, code 0 and the
                                    // remover built for the chosen mode, and runs off the UI
                                    // thread.
                                    state.worker = new Thread(new TaskRunnable(state, 0, vocalRemove));
                                    state.worker.start();
                                    delegate.showProgressDialog();
                                }
                            }
                        }
                    }

                    ((r2) controller.third).a();
                    return;
                } else {
                    return;
                }
        }
    }
}
