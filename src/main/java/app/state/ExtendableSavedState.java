/*
 * Parcelable saved state that carries, next to its superclass state, a states collection pairing
 * string keys with Bundles. writeToParcel writes the entry count, then all keys as a string array,
 * then all Bundles as a typed array, all in index order. The Parcel constructor reads them back in
 * that same order, so both sides must change together.
 */
package app.state;

import creators.SavedStateCreator;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import b1.b_2;

import t.k_2;

public final class ExtendableSavedState extends b_2 {
  public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new SavedStateCreator(21);
  public final k_2 states;

  @Override
  public final String toString() {
    return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + this.states + "}";
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    super.writeToParcel(parcel, flags);
    int count = this.states.y;
    // The count goes first so the reader can size both arrays before reading them.
    parcel.writeInt(count);
    String[] keys = new String[count];
    Bundle[] states = new Bundle[count];

    for (int i = 0; i < count; ++i) {
      keys[i] = (String)this.states.f(i);
      states[i] = (Bundle)this.states.j(i);
    }

    parcel.writeStringArray(keys);
    parcel.writeTypedArray(states, 0);
  }

  public ExtendableSavedState(Parcelable superState) {
    super(superState);
    this.states = new k_2(0);
  }

  public ExtendableSavedState(Parcel in, ClassLoader loader) {

    super(in, loader);

    int size = in.readInt();
    String[] keys = new String[size];
    in.readStringArray(keys);
    Bundle[] states = new Bundle[size];
    in.readTypedArray(states, Bundle.CREATOR);
    // Sized from the count read above; keys[i] pairs with states[i] because both arrays were
    // written in the same index order.
    this.states = new k_2(size);

    for (int i = 0; i < size; ++i) {
      this.states.put(keys[i], states[i]);
    }
  }
}
