package app.clip;

import app.dialog.ExportUnlockCallback;

/**
 * Starts the single-track noise reduction once the free-use gate lets it go ahead (after a reward
 * ad or a granted quota): the delegate shows its noise reduction warning, whose continue button
 * runs the reduction for the callback's request.
 */
public final class NrStartCallback implements ExportUnlockCallback {
    public final ClipProcessDelegate delegate;
    public final NrWarningCallback callback;

    public NrStartCallback(ClipProcessDelegate delegate, NrWarningCallback callback) {
        this.delegate = delegate;
        this.callback = callback;
    }

    @Override
    public void onUnlock() {
        delegate.showNrWarning(callback);
    }
}
