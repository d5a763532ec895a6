/*
 * Service that exposes one RecordingBinder, created together with the service, as the binder for
 * every client.
 */
package com.midatia.core.RMService;

import app.recording.RecordingBinder;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RMRecService extends Service  {
    public final RecordingBinder binder = new RecordingBinder(this);

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }
}
