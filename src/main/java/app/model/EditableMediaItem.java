/*
 * A media item that also carries an editable subtitle, comment and optional StringArrayItem. It
 * writes them to a Parcel in a fixed order: id, name, uri, subtitle, comment, then the edit block.
 */
package app.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelableCreator;

public final class EditableMediaItem extends MediaItem
{
    public final long id;

    public final String name;

    public final Uri uri;

    public String subtitle;

    public String comment;

    public StringArrayItem edit;


    public EditableMediaItem(long id, String n, Uri u, String s, String c, StringArrayItem ed) {
        super(id, n, u);
        this.id = id;
        this.name = n;
        this.uri = u;
        this.subtitle = s;
        this.comment = c;
        this.edit = ed;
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
        dest.writeString(this.subtitle);
        dest.writeString(this.comment);

        // A presence flag comes before the edit block: 1 followed by its fields, or 0 alone when
        // it is null, so a reader knows whether to read it.
        StringArrayItem i = this.edit;
        if(i != null) {
            dest.writeInt(1);
            i.writeToParcel(dest, 0);
        } else {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator CREATOR = new ParcelableCreator(10);
}
