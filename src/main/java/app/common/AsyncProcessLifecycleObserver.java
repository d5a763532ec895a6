/*
 * AsyncProcess creates one observer per process, registers it on the owner's lifecycle in its
 * constructor and removes it in finish. Repeated onDestroy calls are harmless because cancel acts
 * only once.
 */
package app.common;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Cancels its process when the observed owner is destroyed.
 */
public final class AsyncProcessLifecycleObserver implements DefaultLifecycleObserver {
    public final AsyncProcess asyncProcess;

    public AsyncProcessLifecycleObserver(AsyncProcess asyncProcess) {
        this.asyncProcess = asyncProcess;
    }

    @Override
    public final void onDestroy(@NonNull LifecycleOwner owner) {
        asyncProcess.cancel();
    }
}
