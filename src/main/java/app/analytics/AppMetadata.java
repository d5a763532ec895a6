/*
 * Immutable Parcelable record of one app's metadata, held in public final fields whose numeric
 * suffixes match the ids that writeToParcel writes. Two constructors fill the same fields. The
 * first passes packageName to w6.b0_2.e and turns an empty string3 into null, while the second
 * copies every argument unchanged. writeToParcel brackets all fields between q3.n_2.t and q3.n_2.v
 * and writes each under its id in ascending order.
 */
package app.analytics;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class AppMetadata extends x6.a_2 {
    public static final Parcelable.Creator<AppMetadata> CREATOR = new ParcelCreator(9);
    public final String packageName;
    public final String string3;
    public final String string4;
    public final String string5;
    public final long long6;
    public final long long7;
    public final String string8;
    public final boolean flag9;
    public final boolean flag10;
    public final long long11;
    public final String string12;
    public final long long14;
    public final int int15;
    public final boolean flag16;
    public final boolean flag18;
    public final String string19;
    public final Boolean flag21;
    public final long long22;
    /**
     * Typed as a raw List in the first constructor and as ArrayList in the second; it is written
     * under id 23 by q3.n_2.o.
     */
    public final List list23;
    public final String string24;
    public final String string25;
    public final String string26;
    public final String string27;
    public final boolean flag28;
    public final long long29;
    public final int int30;
    public final String string31;
    public final int int32;
    public final long long34;
    public final String string35;
    public final String string36;
    public final long long37;
    public final int int38;

    /**
     * Parameter order differs from the second constructor: long11 comes right after string4 here,
     * but after flag10 there. The List versus ArrayList type of list23 also tells the two
     * overloads apart.
     */
    public AppMetadata(String packageName, String string3, String string4, long long11, String string5, long long6, long long7, String string8, boolean flag9, boolean flag10, String string12, long long14, int int15, boolean flag16, boolean flag18, String string19, Boolean flag21, long long22, List list23, String string24, String string25, String string26, String string27, boolean flag28, long long29, int int30, String string31, int int32, long long34, String string35, String string36, long long37, int int38) {
        // packageName goes through w6.b0_2.e before any field is set.
        w6.b0_2.e(packageName);
        // For string3 below, both null and "" end up as null, but a single space is kept, since
        // TextUtils.isEmpty only checks for null or zero length.
        this.packageName = packageName;
        // an empty value is stored as null
        this.string3 = true == TextUtils.isEmpty(string3) ? null : string3;
        this.string4 = string4;
        this.string5 = string5;
        this.long6 = long6;
        this.long7 = long7;
        this.string8 = string8;
        this.flag9 = flag9;
        this.flag10 = flag10;
        this.long11 = long11;
        this.string12 = string12;
        this.long14 = long14;
        this.int15 = int15;
        this.flag16 = flag16;
        this.flag18 = flag18;
        this.string19 = string19;
        this.flag21 = flag21;
        this.long22 = long22;
        this.list23 = list23;
        this.string24 = string24;
        this.string25 = string25;
        this.string26 = string26;
        this.string27 = string27;
        this.flag28 = flag28;
        this.long29 = long29;
        this.int30 = int30;
        this.string31 = string31;
        this.int32 = int32;
        this.long34 = long34;
        this.string35 = string35;
        this.string36 = string36;
        this.long37 = long37;
        this.int38 = int38;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned value marks where this object's data starts and must be passed to q3.n_2.v
        // at the end.
        int objectStart = q3.n_2.t(parcel, 20293);
        q3.n_2.m(parcel, 2, packageName);
        q3.n_2.m(parcel, 3, string3);
        q3.n_2.m(parcel, 4, string4);
        q3.n_2.m(parcel, 5, string5);
        // Each fixed-size field is preceded by q3.n_2.s with its id and byte width: 8 before
        // writeLong and 4 before writeInt.
        q3.n_2.s(parcel, 6, 8);
        parcel.writeLong(long6);
        q3.n_2.s(parcel, 7, 8);
        parcel.writeLong(long7);
        q3.n_2.m(parcel, 8, string8);
        q3.n_2.s(parcel, 9, 4);
        // Booleans go out as ints, 1 for true and 0 for false.
        parcel.writeInt(flag9 ? 1 : 0);
        q3.n_2.s(parcel, 10, 4);
        parcel.writeInt(flag10 ? 1 : 0);
        q3.n_2.s(parcel, 11, 8);
        parcel.writeLong(long11);
        q3.n_2.m(parcel, 12, string12);
        // Ids 13, 17, 20 and 33 are never written; here the sequence jumps from 12 to 14.
        q3.n_2.s(parcel, 14, 8);
        parcel.writeLong(long14);
        q3.n_2.s(parcel, 15, 4);
        parcel.writeInt(int15);
        q3.n_2.s(parcel, 16, 4);
        parcel.writeInt(flag16 ? 1 : 0);
        q3.n_2.s(parcel, 18, 4);
        parcel.writeInt(flag18 ? 1 : 0);
        q3.n_2.m(parcel, 19, string19);
        Boolean bool = flag21;
        // Unlike the other flags, this Boolean is written only when non-null, so a null value adds
        // neither an id nor a value to the parcel.
        if (bool != null) {
            q3.n_2.s(parcel, 21, 4);
            parcel.writeInt(bool.booleanValue() ? 1 : 0);
        }
        q3.n_2.s(parcel, 22, 8);
        parcel.writeLong(long22);
        q3.n_2.o(parcel, 23, list23);
        q3.n_2.m(parcel, 24, string24);
        q3.n_2.m(parcel, 25, string25);
        q3.n_2.m(parcel, 26, string26);
        q3.n_2.m(parcel, 27, string27);
        q3.n_2.s(parcel, 28, 4);
        parcel.writeInt(flag28 ? 1 : 0);
        q3.n_2.s(parcel, 29, 8);
        parcel.writeLong(long29);
        q3.n_2.s(parcel, 30, 4);
        parcel.writeInt(int30);
        q3.n_2.m(parcel, 31, string31);
        q3.n_2.s(parcel, 32, 4);
        parcel.writeInt(int32);
        q3.n_2.s(parcel, 34, 8);
        parcel.writeLong(long34);
        q3.n_2.m(parcel, 35, string35);
        q3.n_2.m(parcel, 36, string36);
        q3.n_2.s(parcel, 37, 8);
        parcel.writeLong(long37);
        q3.n_2.s(parcel, 38, 4);
        parcel.writeInt(int38);
        // Must stay last: it receives objectStart after every field has been written.
        q3.n_2.v(parcel, objectStart);
    }

    /**
     * Copies arguments as given, with no check on packageName and no empty-to-null change for
     * string3.
     */
    public AppMetadata(String packageName, String string3, String string4, String string5, long long6, long long7, String string8, boolean flag9, boolean flag10, long long11, String string12, long long14, int int15, boolean flag16, boolean flag18, String string19, Boolean flag21, long long22, ArrayList list23, String string24, String string25, String string26, String string27, boolean flag28, long long29, int int30, String string31, int int32, long long34, String string35, String string36, long long37, int int38) {
        this.packageName = packageName;
        this.string3 = string3;
        this.string4 = string4;
        this.string5 = string5;
        this.long6 = long6;
        this.long7 = long7;
        this.string8 = string8;
        this.flag9 = flag9;
        this.flag10 = flag10;
        this.long11 = long11;
        this.string12 = string12;
        this.long14 = long14;
        this.int15 = int15;
        this.flag16 = flag16;
        this.flag18 = flag18;
        this.string19 = string19;
        this.flag21 = flag21;
        this.long22 = long22;
        this.list23 = list23;
        this.string24 = string24;
        this.string25 = string25;
        this.string26 = string26;
        this.string27 = string27;
        this.flag28 = flag28;
        this.long29 = long29;
        this.int30 = int30;
        this.string31 = string31;
        this.int32 = int32;
        this.long34 = long34;
        this.string35 = string35;
        this.string36 = string36;
        this.long37 = long37;
        this.int38 = int38;
    }
}
