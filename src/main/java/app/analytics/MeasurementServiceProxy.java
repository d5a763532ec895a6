/*
 * Implements EventRegistrationService on top of an IBinder, descriptor and code passed to its
 * superclass. registerCallback gets a Parcel from the inherited f0, passes it with the callback to
 * y_2.c, then to f1.
 */
package app.analytics;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.ads.lh;

public final class MeasurementServiceProxy extends lh implements EventRegistrationService {

    public MeasurementServiceProxy(IBinder iBinder, String descriptor, int code) {
        super(iBinder, descriptor, code);
    }

    @Override
    public final void registerCallback(EventCallback callback) {
        Parcel parcel = f0();
        com.google.android.gms.internal.measurement.y_2.c(parcel, callback);
        f1(parcel);
    }
}
