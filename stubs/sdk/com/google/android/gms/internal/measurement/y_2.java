// Stand-in for a measurement SDK internal class (not served here; scrambled name): only the members the app
// calls. Nothing is measured or uploaded.
package com.google.android.gms.internal.measurement;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcel helpers. */
public final class y_2 {
    private y_2() {
    }

    /** Writes value as a flagged parcelable. */
    public static void c(Parcel data, Parcelable value) {
        if (value == null) {
            data.writeInt(0);
        } else {
            data.writeInt(1);
            value.writeToParcel(data, 0);
        }
    }

    /** Reads a flagged parcelable, or null. */
    public static Parcelable a(Parcel reply, Parcelable.Creator creator) {
        return reply.readInt() == 0 ? null : (Parcelable) creator.createFromParcel(reply);
    }
}
