/*
 * Parcelable bundle of a label, a string array and an int count, written in that order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelableCreator;

public final class StringArrayItem implements Parcelable {

    public final String label;

    public final String[] items;

    public final int count;

    public StringArrayItem(String label, String[] items, int count) {
        this.label = label;
        this.items = items;
        this.count = count;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.label);
        // The count is written apart from the array, which writeStringArray already prefixes with
        // its own length, or -1 when null.
        dest.writeStringArray(this.items);
        dest.writeInt(this.count);
    }

    public static final Parcelable.Creator CREATOR = new ParcelableCreator(11);
}
