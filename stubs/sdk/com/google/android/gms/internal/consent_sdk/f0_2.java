// Stand-in for a consent SDK internal background executor (not served here): the stand-in asks no server, so it runs the task at once.
package com.google.android.gms.internal.consent_sdk;

import java.util.concurrent.Executor;

public final class f0_2 implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
