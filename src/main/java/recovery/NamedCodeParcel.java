package recovery;

import android.os.Parcel;
import android.os.Parcelable;

import common.ParcelWriter;
import parcel.BaseParcelable;

/**
 * A {@link Parcelable} tuple with a String name and an integer code.
 */
public final class NamedCodeParcel extends BaseParcelable {

    public static final Parcelable.Creator<NamedCodeParcel> CREATOR = new app.listeners.ParcelableCreator(17);

    public final String name;
    public final int code;

    /**
     * Creates a new {@link NamedCodeParcel} with the given name and the given code.
     *
     * @param name The name of this pair, which can be null.
     * @param code The code of this pair.
     */
    public NamedCodeParcel(String name, int code) {
        // A null name is stored as an empty string, so name is never null.
        this.name = (name == null ? "" : name);
        this.code = code;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Field 1 is the name and field 2 the code. writeHeader declares a 4-byte payload that the
        // raw writeInt then fills. finishObject closes the object opened at start.
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, this.name);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.code);
        ParcelWriter.finishObject(parcel, start);
    }
}
