package app.common;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.d_2;

/**
 * Cancels its process when the observed owner reaches the lifecycle event delivered through c.
 */
public final class AsyncProcessLifecycleObserver implements d_2 {
    public final AsyncProcess asyncProcess;

    public AsyncProcessLifecycleObserver(AsyncProcess asyncProcess) {
        this.asyncProcess = asyncProcess;
    }

    @Override
    public final void c(LifecycleOwner owner) {
        asyncProcess.cancel();
    }
}
