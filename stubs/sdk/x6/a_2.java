// Stand-in for a Google Play services base internal class (not served here; scrambled name), the base of
// its "safe parcel" objects: only the members the app calls.
package x6;

import android.os.Parcelable;

public abstract class a_2 implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
