/*
 * A media item with an int index, parcelled as the base fields id, name and uri followed by the
 * index.
 */
package app.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelableCreator;

public final class IndexedMediaItem extends MediaItem
{
    public final long id;

    public final String name;

    public final Uri uri;

    public final int index;


    /**
     * Keeps its own id, name and uri alongside the copies the super constructor stores.
     */
    public IndexedMediaItem(long id, String n, Uri u, int idx) {
        super(id, n, u);
        this.id = id;
        this.name = n;
        this.uri = u;
        this.index = idx;
    }


    @Override
    public final Uri getUri() {
        return this.uri;
    }


    @Override
    public final void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeParcelable(this.uri, flags);
        dest.writeInt(this.index);
    }

    public static final Parcelable.Creator CREATOR = new ParcelableCreator(12);
}
