package app.callback;

import app.common.FolderZipProcess;

/**
 * Multi-purpose callback; kind tells what target is. Kind 1: target is a FolderZipProcess and the
 * callback answers whether its zip job was cancelled.
 */
public final class CallbackAdapter {
    public final int kind;
    public final Object target;

    public CallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public boolean isCancelled() {
        return ((FolderZipProcess) target).isCancelled();
    }
}
