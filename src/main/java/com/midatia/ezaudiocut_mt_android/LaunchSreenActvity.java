/*
 * Shows the launch layout and hands off to LaunchTask. When the application's launchReady flag is
 * set, it posts LaunchTask(this, 0) on the main thread after 500 ms; otherwise it runs
 * LaunchTask(this, 1) on a new thread.
 */
package com.midatia.ezaudiocut_mt_android;

import appcallbacks.LaunchTask;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

public class LaunchSreenActvity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_launch_screen_activity);
        if (EZAudioCutMTAPP.instance.launchReady) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new LaunchTask(this, 0), 500);
            return;
        }
        new Thread(new LaunchTask(this, 1)).start();
    }

}
