/*
 * Base parcelable media item holding an id, a non-null name and a non-null Uri; each subclass
 * writes these same three first and then its own fields.
 */
package app.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import parcel.ParcelableCreator;

public class MediaItem implements Parcelable {

    public final long id;

    @NonNull
    public final String name;

    @NonNull
    public final Uri uri;

    public MediaItem(long id, @NonNull String name, @NonNull Uri uri) {
        this.id = id;
        this.name = name;
        this.uri = uri;
    }

    @NonNull
    public Uri getUri() {
        return this.uri;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Order is id, name, uri; any reader must consume the values in this same order.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeParcelable(this.uri, flags);
    }

    public static final Parcelable.Creator CREATOR = new ParcelableCreator(9);
}
