// Stand-in for a Google Mobile Ads SDK request parcel (not served here): only the member the app
// calls.
package requests;

import android.os.Parcel;

public abstract class AdRequestPayload {
    public abstract void writeToParcel(Parcel dest, int flags);
}
