package com.midatia.core.RMRecordInfo;

import app.callback.CheckResult;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.io.File;
import java.lang.ref.Reference;

import app.audio.clip.TaskRunnable;


/**
 * One class with several roles chosen by kind; behavior, callback and posted mean different things
 * for each constructor.
 */
public final class SheetAnimator {
    public final int kind;
    public Object behavior;
    public Object callback;
    public int state;
    public boolean posted;
    /**
     * The side sheet's view (kind 3). Material keeps the behavior's view reference private, so
     * nothing here can fill it; while it is empty scheduleSettle does nothing.
     */
    public Reference<View> sheetView;

    public SheetAnimator(int state, CheckResult callback, File behavior, boolean posted) {
        this.kind = 0;
        this.state = state;
        this.callback = callback;
        this.behavior = behavior;
        this.posted = posted;
    }

    public static SheetAnimator create(int state, CheckResult callback) {
        return new SheetAnimator(state, callback, null, false);
    }

    /**
     * Does nothing while the sheet's view reference is empty; otherwise the latest state is stored
     * and only one settle runnable is posted until posted is cleared.
     */
    public void scheduleSettle(int state) {
        switch (this.kind) {
            case 3:
                Reference sideReference = sheetView;
                if (sideReference == null
                        || sideReference.get() == null) {
                    return;
                }

                this.state = state;
                if (!posted) {
                    ((View) sideReference.get()).postOnAnimation((TaskRunnable) callback);
                    posted = true;
                }

                break;
            default:
                // The bottom-sheet role (kind 4) reads Material's private fields; it stays out of
                // the build in SheetAnimatorLeftOut.java.
                return;
        }
    }

    public SheetAnimator() {
        this.kind = 1;
    }

    public SheetAnimator(SideSheetBehavior sideSheetBehavior) {
        this.kind = 3;
        this.behavior = sideSheetBehavior;
        this.callback = new TaskRunnable(3, this);
    }
}
