package runnables;

import android.content.Context;
import android.content.Intent;

import recovery.ScreenReceiver;

/**
 * Step posted with a delay, picked by kind. Kind 4: after MainActivity's receiver (ScreenReceiver
 * kind 17) has selected the clip list tab, the rapid-edit file is passed on to the clip list as
 * Notice_Rapid_Edit_Audio_Step1 with the same filePath and markName extras. Kind 27 (posted by
 * app.misc.DialogBuilder's import-screen role after it starts MainActivity): the import activity
 * (owner) broadcasts the file as Notice_Rapid_Edit_Audio, which MainActivity's receiver handles.
 */
public final class DelayedRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final String filePath;
    public final String markName;

    public DelayedRunnable(int kind, Object owner, String filePath, String markName) {
        this.kind = kind;
        this.owner = owner;
        this.filePath = filePath;
        this.markName = markName;
    }

    @Override
    public void run() {
        if (kind == 27) {
            Intent intent = new Intent("Notice_Rapid_Edit_Audio");
            intent.putExtra("filePath", filePath);
            intent.putExtra("markName", markName);
            ((Context) owner).sendBroadcast(intent);
            return;
        }
        Context context = (Context) ((ScreenReceiver) owner)._target;
        Intent intent = new Intent("Notice_Rapid_Edit_Audio_Step1");
        intent.putExtra("filePath", filePath);
        intent.putExtra("markName", markName);
        context.sendBroadcast(intent);
    }
}
