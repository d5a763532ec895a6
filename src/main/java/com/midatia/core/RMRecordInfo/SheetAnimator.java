package com.midatia.core.RMRecordInfo;

import result.CheckResult;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.io.File;
import java.lang.ref.Reference;

import app.audio.clip.TaskRunnable;

import motion.SettleRunnable;

import model.Entry;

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
                SideSheetBehavior sb = (SideSheetBehavior) behavior;
                Reference sideReference = sb.L;
                if (sideReference == null
                        || sideReference.get() == null) {
                    return;
                }

                this.state = state;
                if (!posted) {
                    ((View) sb.L.get()).postOnAnimation((TaskRunnable) callback);
                    posted = true;
                }

                break;
            default:
                BottomSheetBehavior bb = (BottomSheetBehavior) behavior;
                Reference bottomReference = bb.q0;
                if (bottomReference == null
                        || bottomReference.get() == null) {
                    return;
                }

                this.state = state;
                if (!posted) {
                    ((View) bb.q0.get()).postOnAnimation((SettleRunnable) callback);
                    posted = true;
                }
        }
    }

    public SheetAnimator() {
        this.kind = 1;
    }

    public SheetAnimator(BottomSheetBehavior bottomSheetBehavior) {
        this.kind = 4;
        this.behavior = bottomSheetBehavior;
        this.callback = new SettleRunnable(10, this);
    }

    public SheetAnimator(SideSheetBehavior sideSheetBehavior) {
        this.kind = 3;
        this.behavior = sideSheetBehavior;
        this.callback = new TaskRunnable(3, this);
    }

    /**
     * posted is true only when entries is non-null and flag is set.
     */
    public SheetAnimator(SheetAnimator parent, Entry[] entries, boolean flag, int state) {
        this.kind = 2;
        this.behavior = parent;
        this.callback = entries;
        this.posted = entries != null && flag;
        this.state = state;
    }
}
