/*
 * Reports the outcome of a save to the UI. Type 0 clears the audio list's saving flag, then either
 * reloads the list or toasts an error text, and only while the fragment is attached. Any other
 * type clears the result screen's saving flag, picks one of three messages, shows it from the main
 * thread and closes the screen.
 */
package app.audio.ui;

import android.os.Looper;
import android.widget.Toast;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.TorlarenResultActivity;

import java.util.function.Consumer;

import app.ralletia.TaskRunnable;

/**
 * Type 0 expects an Integer code and an AudioListFragment target; any other type expects a
 * boolean[] of at least two flags and a TorlarenResultActivity.
 */
public final class ResultCallback implements Consumer {
    public final int type;
    public final Object target;

    public ResultCallback(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object result) {
        String message;
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                AudioListFragment audioListFragment = (AudioListFragment) target;
                Integer code = (Integer) result;
                // The flag is cleared before the attached check, so it resets even when the
                // fragment has left its host.
                audioListFragment.saving = false;
                if (audioListFragment.isAttachedToHost()) {
                    if (code.intValue() == 0) {
                        audioListFragment.reloadList();
                        break;
                    } else {
                        String text = audioListFragment.errorText(code);
                        Toast.makeText(audioListFragment.getHostActivity(), text, 0).show();
                        break;
                    }
                }
                break;
            default:
                TorlarenResultActivity torlarenResultActivity = (TorlarenResultActivity) target;
                boolean[] flags = (boolean[]) result;
                torlarenResultActivity.saving = false;
                // flags[0] wins over flags[1]. For example, {false, true} gives the add-to-project
                // failure text and {false, false} gives the save failure text.
                if (flags[0]) {
                    message = torlarenResultActivity.getString(R.string.save_to_list_succeed);
                } else if (flags[1]) {
                    message = torlarenResultActivity.getString(R.string.add_torlaren_result_to_project_failed);
                } else {
                    message = torlarenResultActivity.getString(R.string.save_to_list_failed);
                }
                // Toasts must be shown from the main thread.
                if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                    // Off the main thread, the message is passed in a TaskRunnable to
                    // runOnUiThread.
                    torlarenResultActivity.runOnUiThread(new TaskRunnable(torlarenResultActivity, 26, message));
                } else {
                    Toast.makeText(torlarenResultActivity, message, 0).show();
                }
                // finish is called in both branches. Off the main thread, it can therefore run
                // before the posted message does.
                torlarenResultActivity.finish();
                break;
        }
    }
}
