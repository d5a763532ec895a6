package app.listeners;

import com.google.android.gms.internal.ads.zz;

import java.util.HashMap;

/**
 * Kind 0: sends a named event with its parameters to the ad web view held by an
 * AlertSheetController (posted by postCallback).
 */
public final class PostedCallback implements Runnable {
    public final int kind;
    public final AlertSheetController controller;
    public final String name;
    public final HashMap params;

    public PostedCallback(int kind, AlertSheetController controller, String name, HashMap params) {
        this.kind = kind;
        this.controller = controller;
        this.name = name;
        this.params = params;
    }

    @Override
    public void run() {
        zz host = (zz) controller.host;
        if (host != null) {
            host.a(name, params);
        }
    }
}
