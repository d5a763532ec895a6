package parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.model.EditableMediaItem;
import app.model.IndexedMediaItem;
import app.model.MediaItem;
import app.model.StringArrayItem;

/**
 * The shared creator of the app.model parcels; the kind picks the type, and each reads the
 * fields in the order that type's writeToParcel writes them:
 * 9 MediaItem (id, name, uri), 10 EditableMediaItem (id, name, uri, subtitle, comment, then a
 * 1/0 flag and the nested StringArrayItem inline), 11 StringArrayItem (label, items, count),
 * 12 IndexedMediaItem (id, name, uri, index).
 */
public final class ParcelableCreator implements Parcelable.Creator<Object> {

    public final int kind;

    public ParcelableCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        switch (kind) {
            case 9: {
                long id = parcel.readLong();
                String name = parcel.readString();
                Uri uri = parcel.readParcelable(MediaItem.class.getClassLoader());
                return new MediaItem(id, name, uri);
            }
            case 10: {
                long id = parcel.readLong();
                String name = parcel.readString();
                Uri uri = parcel.readParcelable(EditableMediaItem.class.getClassLoader());
                String subtitle = parcel.readString();
                String comment = parcel.readString();
                StringArrayItem edit = parcel.readInt() == 0 ? null
                        : (StringArrayItem) StringArrayItem.CREATOR.createFromParcel(parcel);
                return new EditableMediaItem(id, name, uri, subtitle, comment, edit);
            }
            case 11:
                return new StringArrayItem(parcel.readString(), parcel.createStringArray(), parcel.readInt());
            case 12: {
                long id = parcel.readLong();
                String name = parcel.readString();
                Uri uri = parcel.readParcelable(IndexedMediaItem.class.getClassLoader());
                return new IndexedMediaItem(id, name, uri, parcel.readInt());
            }
            default:
                throw new IllegalStateException("unknown parcel kind " + kind);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 9:
                return new MediaItem[size];
            case 10:
                return new EditableMediaItem[size];
            case 11:
                return new StringArrayItem[size];
            case 12:
                return new IndexedMediaItem[size];
            default:
                return new Object[size];
        }
    }
}
