/*
 * Service that exposes one RecController, created together with the service, as the binder for
 * every client.
 */
package com.midatia.core.RMService;

import audioservice.RecController;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RMRecService extends Service  {
    public final RecController binder = new RecController(this);

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }
}
