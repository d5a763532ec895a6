/*
 * Wraps one remote method call so a client can run it and send every outcome to a ResultCompleter.
 * The method description supplies the auto-resolve flag, the required features and the call
 * itself. doExecute invokes the call with the client's service: a RemoteException becomes a status
 * exception on the completer, a RuntimeException is set on it as is, and DeadObjectException is
 * rethrown to the caller. registerListener records the completer in the holder's map with the
 * given flag and adds a listener to the completer's task.
 */
package internal.tasks;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.ads.fc1;

import app.actions.ActionHandler;
import app.actions.ErrorReporter;

import api.StatusException;
import completion.ResultCompleter;
import features.FeatureSpec;
import listeners.ResultListener;
import resolution.ResolvableStatusException;

/**
 * Runs a remote call on a client and reports its outcome to a completion source.
 */
public final class RemoteMethodTask extends ClientTask {
    public final com.midatia.core.RMRecordInfo.SheetAnimator methodInfo;
    public final ResultListener resultListener;
    public final ResultCompleter completionSource;

    public RemoteMethodTask(int methodKey, com.midatia.core.RMRecordInfo.SheetAnimator methodInfo, ResultCompleter completer, ResultListener resultListener) {
        super(methodKey);
        this.completionSource = completer;
        this.methodInfo = methodInfo;
        this.resultListener = resultListener;
        // Key 2 cannot be combined with the posted flag, which needsAutoResolve returns. The error
        // is reported, and throw null then raises NullPointerException, so no task is built.
        if (methodKey == 2 && methodInfo.posted) {
            ErrorReporter.fail("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
            throw null;
        }
    }

    @Override
    public final boolean needsAutoResolve(SignInClient signInClient) {
        return this.methodInfo.posted;
    }

    @Override
    public final FeatureSpec[] getRequiredFeatures(SignInClient signInClient) {
        // The cast requires callback to hold a FeatureSpec array; anything else throws
        // ClassCastException.
        return (FeatureSpec[]) methodInfo.callback;
    }

    @Override
    public final void notifyStatus(Status status) {
        // A non-null y on the status selects ResolvableStatusException; otherwise a plain
        // StatusException is used.
        final var status2 = status.y != null ? new ResolvableStatusException(status) : new StatusException(status);
        this.completionSource.setException(status2);
    }

    @Override
    public final void notifyException(Exception exception) {
        completionSource.setException(exception);
    }

    @Override
    public final void doExecute(SignInClient signInClient) throws DeadObjectException {
        try {
            final var completionSource = this.completionSource;
            ((RemoteCall) ((com.midatia.core.RMRecordInfo.SheetAnimator) methodInfo.behavior).callback).accept(signInClient.service, completionSource);
        } catch (DeadObjectException deadObjectException) {
            throw deadObjectException;
        } catch (RemoteException remoteException) {
            this.notifyStatus(ClientTask.statusOf(remoteException));
        } catch (RuntimeException runtimeException) {
            completionSource.setException(runtimeException);
        }
    }

    @Override
    public final void registerListener(final fc1 holder, boolean flag) {
        final Boolean status = flag;
        // The completer is the map key, so registering the same task twice replaces its flag
        // rather than adding a second entry.
        holder.b.put(completionSource, status);
        final var task = this.completionSource.task;
        task.addListener(new ActionHandler(15, holder, completionSource, false));
    }
}
