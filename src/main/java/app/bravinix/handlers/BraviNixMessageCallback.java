/*
 * Handles Handler messages in a way fixed by actionType: 3 executes a MessageTask carried in obj
 * when what is 1, 2 shows a toast of the bundle's "title" for what 20001, 0 and 1 ignore
 * everything, and other values throw or0.n(message.obj) for what 0 or 1.
 */
package app.bravinix.handlers;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.android.gms.internal.ads.or0;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import tasks.MessageTask;

public final class BraviNixMessageCallback implements Handler.Callback {
    public final int actionType;

    public BraviNixMessageCallback(int actionType) {
        this.actionType = actionType;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (actionType) {
            case 3: {
                boolean handled = false;
                if (message.what == 1) {
                    ((MessageTask)message.obj).execute();
                    handled = true;
                }
                return handled;
            }
            case 2: {
                if (message.what != 20001) return false;
                String title = message.getData().getString("title");
                // Duration 1 is Toast.LENGTH_LONG; returning false lets the Handler's own
                // handleMessage still run.
                Toast.makeText(EZAudioCutMTAPP.instance, title, 1).show();
                return false;
            }
            case 1: {
                return false;
            }
            case 0: {
                return false;
            }
        }
        int what = message.what;
        if (what == 0) {
            throw or0.n(message.obj);
        }
        if (what != 1) return false;
        throw or0.n(message.obj);
    }
}
