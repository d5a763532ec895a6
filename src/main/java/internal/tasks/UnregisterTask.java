/*
 * Completes a ResultCompleter for an unregister request against a client's listener map, looking
 * up only the null key. When the map has no entry under null, unregister sets the result to false,
 * and the checks report no auto-resolve and no required features. An entry there leads to
 * Checks.fail(). Failures in doExecute become exceptions on the completer, and DeadObjectException
 * is both reported and rethrown.
 */
package internal.tasks;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.ads.fc1;

import api.StatusException;
import checks.Checks;
import completion.ResultCompleter;
import features.FeatureSpec;

public final class UnregisterTask extends ClientTask {
    public final ResultCompleter completionSource;

    public UnregisterTask(ResultCompleter taskCompletionSource) {
        super(4);
        this.completionSource = taskCompletionSource;
    }

    @Override
    public final boolean needsAutoResolve(SignInClient signInClient) {
        // A value under the null key is not expected here. Checks.fail() runs, and false is
        // returned if it comes back.
        if (signInClient.listeners.get(null) == null) {
            return false;
        }
        Checks.fail();
        return false;
    }

    @Override
    public final FeatureSpec[] getRequiredFeatures(SignInClient signInClient) {
        // Same lookup as needsAutoResolve; with no entry under null, no feature list is required.
        if (signInClient.listeners.get(null) == null) {
            return null;
        }
        Checks.fail();
        return null;
    }

    @Override
    public final void notifyStatus(Status status) {
        final var exception = new StatusException(status);
        this.completionSource.setException(exception);
    }

    @Override
    public final void notifyException(Exception exception) {
        this.completionSource.setException(exception);
    }

    @Override
    public final void doExecute(SignInClient signInClient) throws DeadObjectException {
        try {
            this.unregister(signInClient);
        } catch (DeadObjectException deadObjectException) {
            notifyStatus(ClientTask.statusOf(deadObjectException));
            throw deadObjectException;
        } catch (RemoteException remoteException) {
            notifyStatus(ClientTask.statusOf(remoteException));
        } catch (RuntimeException runtimeException) {
            completionSource.setException(runtimeException);
        }
    }

    @Override
    public final void registerListener(fc1 holder, boolean flag) {
        // Nothing to register.
    }

    public final void unregister(SignInClient apiClient) throws RemoteException {
        // When remove(null) returns null, nothing was registered under that key, and the request
        // completes with false.
        if (apiClient.listeners.remove(null) == null) {
            this.completionSource.setResult(false);
        }
        else {
            Checks.fail();
        }
    }
}
