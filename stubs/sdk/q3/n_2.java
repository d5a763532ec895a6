// Stand-in for a Google Play services base internal class (not served here; scrambled name), the writer of
// its "safe parcel" format that the app's measurement classes use: only the members the app calls.
// A field is a header int (id in the low 16 bits, byte size in the high 16 bits, or 0xFFFF there and the
// size in a second int) followed by the value; an object is a field whose value holds the fields.
package q3;

import android.os.Parcel;

import java.util.List;

public final class n_2 {
    private n_2() {
    }

    /** Starts an object with the given id; returns the position to pass to v. */
    public static int t(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Ends the object started at start by writing its size. */
    public static void v(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /** Header of a field of size bytes that the caller writes next. */
    public static void s(Parcel parcel, int id, int size) {
        if (size >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(size);
        } else {
            parcel.writeInt((size << 16) | id);
        }
    }

    /** A string field; a null string writes nothing. */
    public static void m(Parcel parcel, int id, String value) {
        if (value == null) {
            return;
        }
        int start = t(parcel, id);
        parcel.writeString(value);
        v(parcel, start);
    }

    /** A string list field; a null list writes nothing. */
    public static void o(Parcel parcel, int id, List value) {
        if (value == null) {
            return;
        }
        int start = t(parcel, id);
        parcel.writeStringList(value);
        v(parcel, start);
    }
}
