/*
 * Rebuilds an AppMetadata from a parcel written as one sized object of tagged fields.
 * createFromParcel reads the object's header through readSize to find where the object ends, then
 * loops over the field headers, keeps each known id's value in a local, and after each field moves
 * the read position to that field's recorded end. The locals then go to the AppMetadata
 * constructor in id order, and the parcel is left at the object's end so any data after it is read
 * from the right place.
 */
package app.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Creator of the measurement classes' parcels, the type picked by selector; selector 9 reads an
 * AppMetadata in the field layout its writeToParcel uses (q3.n_2): one object whose fields each
 * carry an id and a byte size (a string or list field is written as an object of its own, whose
 * header is that field's header), so unknown or missing ids are skipped and keep their defaults.
 */
public final class ParcelCreator implements Parcelable.Creator<AppMetadata> {
    public final int selector;

    public ParcelCreator(int selector) {
        this.selector = selector;
    }

    @Override
    public AppMetadata createFromParcel(Parcel parcel) {
        // readSize consumes the object header, so end is counted from just after it: a header read
        // at position 0 whose top 16 bits are 0x0040 (size 64) leaves the position at 4, so end is
        // 68.
        int end = readSize(parcel) + parcel.dataPosition();
        // Each local keeps its type's default until its id is met, so an absent field reaches the
        // constructor as null, 0 or false; flag21 alone is a Boolean, so its absence stays null
        // rather than false.
        String packageName = null;
        String string3 = null;
        String string4 = null;
        String string5 = null;
        long long6 = 0L;
        long long7 = 0L;
        String string8 = null;
        boolean flag9 = false;
        boolean flag10 = false;
        long long11 = 0L;
        String string12 = null;
        long long14 = 0L;
        int int15 = 0;
        boolean flag16 = false;
        boolean flag18 = false;
        String string19 = null;
        Boolean flag21 = null;
        long long22 = 0L;
        ArrayList<String> list23 = null;
        String string24 = null;
        String string25 = null;
        String string26 = null;
        String string27 = null;
        boolean flag28 = false;
        long long29 = 0L;
        int int30 = 0;
        String string31 = null;
        int int32 = 0;
        long long34 = 0L;
        String string35 = null;
        String string36 = null;
        long long37 = 0L;
        int int38 = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            int id = header & 0xFFFF;
            // The size is the header's top 16 bits unless they are all ones, in which case it
            // follows as its own int: header 0x00080006 gives id 6 and size 8, and header
            // 0xFFFF0017 gives id 23 with the size in the next int.
            int size = (header & 0xFFFF0000) == 0xFFFF0000 ? parcel.readInt() : header >>> 16;
            // Taken after any extended size int, so fieldStart plus size is exactly where the next
            // field header begins.
            int fieldStart = parcel.dataPosition();
            switch (id) {
                case 2:
                    packageName = parcel.readString();
                    break;
                case 3:
                    string3 = parcel.readString();
                    break;
                case 4:
                    string4 = parcel.readString();
                    break;
                case 5:
                    string5 = parcel.readString();
                    break;
                case 6:
                    long6 = parcel.readLong();
                    break;
                case 7:
                    long7 = parcel.readLong();
                    break;
                case 8:
                    string8 = parcel.readString();
                    break;
                case 9:
                    // Booleans are stored as ints, and any nonzero value reads as true.
                    flag9 = parcel.readInt() != 0;
                    break;
                case 10:
                    flag10 = parcel.readInt() != 0;
                    break;
                case 11:
                    long11 = parcel.readLong();
                    break;
                case 12:
                    string12 = parcel.readString();
                    break;
                case 14:
                    long14 = parcel.readLong();
                    break;
                case 15:
                    int15 = parcel.readInt();
                    break;
                case 16:
                    flag16 = parcel.readInt() != 0;
                    break;
                case 18:
                    flag18 = parcel.readInt() != 0;
                    break;
                case 19:
                    string19 = parcel.readString();
                    break;
                case 21:
                    flag21 = parcel.readInt() != 0;
                    break;
                case 22:
                    long22 = parcel.readLong();
                    break;
                case 23:
                    list23 = parcel.createStringArrayList();
                    break;
                case 24:
                    string24 = parcel.readString();
                    break;
                case 25:
                    string25 = parcel.readString();
                    break;
                case 26:
                    string26 = parcel.readString();
                    break;
                case 27:
                    string27 = parcel.readString();
                    break;
                case 28:
                    flag28 = parcel.readInt() != 0;
                    break;
                case 29:
                    long29 = parcel.readLong();
                    break;
                case 30:
                    int30 = parcel.readInt();
                    break;
                case 31:
                    string31 = parcel.readString();
                    break;
                case 32:
                    int32 = parcel.readInt();
                    break;
                case 34:
                    long34 = parcel.readLong();
                    break;
                case 35:
                    string35 = parcel.readString();
                    break;
                case 36:
                    string36 = parcel.readString();
                    break;
                case 37:
                    long37 = parcel.readLong();
                    break;
                case 38:
                    int38 = parcel.readInt();
                    break;
                // Unknown ids fall here, including 13, 17, 20 and 33, which no case reads; the
                // position reset below skips their bytes.
                default:
                    break;
            }
            // Moving to the recorded end instead of relying on what the case read keeps the loop
            // aligned even when a field holds more or fewer bytes than were consumed.
            parcel.setDataPosition(fieldStart + size);
        }
        // Leaves the parcel at the object's end even if the last field ran past it or stopped
        // short.
        parcel.setDataPosition(end);
        // Arguments follow ascending field id, the same order as the locals above.
        return new AppMetadata(packageName, string3, string4, string5, long6, long7, string8, flag9, flag10, long11, string12, long14, int15, flag16, flag18, string19, flag21, long22, list23, string24, string25, string26, string27, flag28, long29, int30, string31, int32, long34, string35, string36, long37, int38);
    }

    @Override
    public AppMetadata[] newArray(int size) {
        return new AppMetadata[size];
    }

    /** Reads an object or field header and returns the size of what follows. */
    private static int readSize(Parcel parcel) {
        int header = parcel.readInt();
        // Same size rule as in the field loop; the extended form takes one more int.
        return (header & 0xFFFF0000) == 0xFFFF0000 ? parcel.readInt() : header >>> 16;
    }
}
