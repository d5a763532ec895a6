/*
 * Shows the launch layout and hands off to MainActivity. When the application's launchReady flag is
 * set, it posts TaskRunnable(4, this) on the main thread after 500 ms; otherwise it runs
 * ActionRunnable(4, this) on a new thread, which polls the flag.
 */
package com.midatia.ezaudiocut_mt_android;

import app.audio.clip.TaskRunnable;
import internal.tasks.ActionRunnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

public class LaunchSreenActvity extends AppCompatActivity {
    /** Launch progress shared by launch screens; read by app.common.TaskRunnable's default step. */
    public static int launchState;
    public boolean launched = false;
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_launch_screen_activity);
        if (EZAudioCutMTAPP.instance.launchReady) {
            handler.postDelayed(new TaskRunnable(4, this), 500);
            return;
        }
        new Thread(new ActionRunnable(4, this)).start();
    }

}
