/*
 * A mutable project record with id, name, Uri, label, timestamp and a list of clips. It is
 * parcelled field by field, with the clips written as a count followed by each clip.
 */
package app.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import parcel.ParcelableCreator;

public final class ProjectItem implements Parcelable {
    public long id;
    public String name;
    public Uri uri;
    public String label;
    public long timestamp;

    public final ArrayList clips;

    public ProjectItem(long id, String name, Uri uri, String label, long timestamp, ArrayList clips) {
        this.id = id;
        this.name = name;
        this.uri = uri;
        this.label = label;
        this.timestamp = timestamp;
        this.clips = clips;
    }

    /**
     * Empty project: zero id and timestamp, null texts and Uri, and a fresh empty clip list so
     * writeToParcel can still read its size.
     */
    public ProjectItem() {
        this(0L, null, null, null, 0L, new ArrayList());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeString(name);
        parcel.writeParcelable(uri, flags);
        parcel.writeString(label);
        parcel.writeLong(timestamp);
        // Each element is cast to IndexedMediaItem, so the list must hold only those; an element
        // of another type throws ClassCastException while parcelling.
        ArrayList list = clips;
        parcel.writeInt(list.size());
        int size = list.size();
        int index = 0;
        while (index < size) {
            Object item = list.get(index);
            index++;
            ((IndexedMediaItem) item).writeToParcel(parcel, 0);
        }
    }

    // Items are compared by name only
    @Override
    public final boolean equals(Object other) {
        String name = this.name;
        // Intrinsics.areEqual is null-safe, so two projects whose names are both null compare
        // equal.
        ProjectItem item = (ProjectItem) (!(other instanceof ProjectItem) ? null : other);
        return Intrinsics.areEqual(name, item != null ? item.name : null);
    }

    @Override
    public final int hashCode() {
        // Only the name, as in equals, so equal items hash alike.
        String name = this.name;
        return name != null ? name.hashCode() : 0;
    }

    public static final Parcelable.Creator CREATOR = new ParcelableCreator(13);
}
