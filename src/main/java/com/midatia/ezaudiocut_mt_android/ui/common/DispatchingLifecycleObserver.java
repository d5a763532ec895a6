package com.midatia.ezaudiocut_mt_android.ui.common;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/** Lifecycle observer whose behaviour on each event is selected by {@code kind}. */
public final class DispatchingLifecycleObserver implements LifecycleEventObserver {
    /**
     * Picks the cast and action in onStateChanged. The target's type must fit the kind, or the cast
     * throws ClassCastException. Kind 0 is the only role the app uses; the library roles 1, 2 and
     * the default are in DispatchingLifecycleObserverLeftOut.
     */
    public final int kind;
    public final Object target;

    public DispatchingLifecycleObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
        switch (this.kind) {
            case 0: {
                ProgressDialog2 progressDialog = (ProgressDialog2) this.target;
                // Dismisses the dialog when its owner is destroyed, so it doesn't outlive the
                // window.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    progressDialog.dismiss();
                }
                break;
            }
        }
    }
}
