/*
 * Forwards ad error reports to the MessagePresenter. A null report is ignored; otherwise the
 * report's message is shown in the stored context, with true passed for both flags.
 */
package recovery;

import android.content.Context;

import adclient.AdErrorInfo;
import adclient.AdErrorListenerStub;

public final class AdMessageCallback extends AdErrorListenerStub {
    public final Context context;
    public final MessagePresenter host;

    public AdMessageCallback(MessagePresenter host, Context context) {
        this.context = context;
        this.host = host;
    }

    @Override
    public final void onError(AdErrorInfo errorInfo) {
        if (errorInfo == null) {
            return;
        }
        Context context = this.context;
        String message = errorInfo.message;
        this.host.showMessage(context, message, true, true);
    }
}
