/*
 * Handles the confirm button of a dialog on the import screen. It sets the shared done flag, then
 * restarts work on ImportAudioActivity with the stored uid, input and progress dialog. The type
 * value decides which activity method runs and what input is cast to.
 */
package importaudio.listeners;

import android.content.DialogInterface;

import com.midatia.core.CoreFile;
import com.midatia.core.CoreTask;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final AtomicBoolean done;
    public final long uid;
    public final Object input;
    public final ProgressDialog2 result;
    public final ImportAudioActivity activity;
    public final int type;

    public ConfirmDialogListener(ImportAudioActivity activity, AtomicBoolean done, long uid, Object input, ProgressDialog2 result, int type) {
        this.type = type;
        this.activity = activity;
        this.done = done;
        this.uid = uid;
        this.input = input;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            // Type 0 needs input to be a CoreTask. The flag is set before startTask runs, and true
            // is passed as its last argument.
            case 0:
                this.done.set(true);
                this.activity.startTask(this.uid, (CoreTask) this.input, this.result, true);
                break;
            // Any other type casts input to CoreFile and passes true for both trailing flags of
            // startFileTask.
            default:
                this.done.set(true);
                this.activity.startFileTask(this.uid, (CoreFile) this.input, this.result, true, true);
                break;
        }
    }
}
