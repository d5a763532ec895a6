/*
 * Captures one event's name, origin, timestamp, parameters and three flags, so that the call to
 * logEvent on the registrar can be deferred to whatever thread runs this Runnable. Running it
 * passes the stored values unchanged and keeps no state between runs, so each run repeats the same
 * call.
 */
package app.analytics;

import android.os.Bundle;

public final class PendingEvent implements Runnable {
    public final String eventName;
    public final String origin;
    public final long timestamp;
    public final Bundle params;
    public final boolean isPrimary;
    public final boolean isRealtime;
    public final boolean isInternal;
    public final TriggerRegistrar owner;

    public PendingEvent(TriggerRegistrar registrar, String eventName, String origin, long timestamp, Bundle params, boolean isPrimary, boolean isRealtime, boolean isInternal) {
        this.eventName = eventName;
        this.origin = origin;
        this.timestamp = timestamp;
        this.params = params;
        this.isPrimary = isPrimary;
        this.isRealtime = isRealtime;
        this.isInternal = isInternal;
        this.owner = registrar;
    }

    @Override
    public final void run() {
        boolean flag = this.isRealtime;
        boolean z1 = this.isInternal;
        this.owner.logEvent(this.eventName, this.origin, this.timestamp, this.params, this.isPrimary, flag, z1);
    }
}
