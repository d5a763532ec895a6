// Roles of DispatchingLifecycleObserver that re-implement library internals and that nothing in the app uses
// (the app only builds kind 0); kept out of the build (README). Kind 2: androidx.navigation NavController's
// lifecycle observer (sets each back-stack entry's host lifecycle state; private fields); default:
// androidx.navigation.fragment FragmentNavigator's fragment observer (marks the transition of a destroyed
// fragment's entry complete; internal state). Kind 1: a library holder f9.j_2 whose started flag follows
// ON_START/ON_STOP (library not identified).
// Moved unchanged from the switch in DispatchingLifecycleObserver.b (now onStateChanged). Not compiled.
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.util.Log;

final class DispatchingLifecycleObserverLeftOut {
    public final int kind;
    public final Object target;

    public final void b(androidx.lifecycle.u_2 owner, androidx.lifecycle.n_2 event) {
        switch (this.kind) {
            case 1: {
                f9.j_2 holder = (f9.j_2) this.target;
                // ON_START sets c and ON_STOP clears it. Any other event leaves c unchanged.
                if (event != androidx.lifecycle.n_2.ON_START) {
                    if (event == androidx.lifecycle.n_2.ON_STOP) {
                        holder.c = false;
                    }
                } else {
                    holder.c = true;
                }
                break;
            }
            case 2: {
                u1.y_2 controller = (u1.y_2) this.target;
                controller.q = event.a();
                // Entries are updated only when c is non-null. The controller's q is set either
                // way.
                if (controller.c != null) {
                    for (u1.f_2 entry : (Iterable<u1.f_2>) controller.g) {
                        entry.z = event.a();
                        entry.b();
                    }
                }
                break;
            }
            default: {
                // Any kind other than 0, 1 or 2 lands here, so the target must be a w1.f_2.
                u1.m0_2 navigator = (w1.f_2) this.target;
                if (event == androidx.lifecycle.n_2.ON_DESTROY) {
                    androidx.fragment.app.w_2 fragment = (androidx.fragment.app.w_2) owner;
                    // The last entry belonging to the destroyed fragment wins.
                    Object match = null;
                    for (Object candidate : (Iterable) navigator.b().f.w.I()) {
                        if (pd.h_2.a(((u1.f_2) candidate).B, fragment.V)) {
                            match = candidate;
                        }
                    }
                    u1.f_2 entry = (u1.f_2) match;
                    // If no entry belongs to the destroyed fragment, nothing is marked complete.
                    if (entry != null) {
                        if (w1.f_2.n()) {
                            Log.v("FragmentNavigator", "Marking transition complete for entry " + entry + " due to fragment " + owner + " lifecycle reaching DESTROYED");
                        }
                        navigator.b().b(entry);
                    }
                }
                break;
            }
        }
    }
}
