/*
 * Reacts to animation events for many unrelated targets through one listener class, choosing the
 * behaviour by the type code fixed at construction. Each callback switches on that type and casts
 * target to the class that type expects. Types with no case in a given callback fall through to
 * the adapter's empty default. Typical uses are toggling enabled state while an animation runs,
 * forwarding to a strategy or drawable callbacks, and resetting or detaching state once the
 * animation ends.
 */
package app.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOverlay;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import com.google.android.gms.ads.internal.overlay.zzu;
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.transformation.ExpandableTransformationBehavior;

import java.lang.ref.Reference;
import java.util.ArrayList;

import app.ralletia.TaggedHolder;

import drawables.CallbackDrawable;

import hosts.OverlayHost;

import indicators.DrawableAnimationListener;
import indicators.IndicatorColorCycler;

import motion.MotionStrategy;

import overlays.OverlayDrawable;

import progress.ProgressAnimation;

import sheets.SlideTransition;

import transitions.ViewTransition;

import viewtools.ViewHelper;

/**
 * Animator listener whose reaction to each event is selected by
 * {@code type}; {@code target} is the object it acts on.
 */
public final class DispatchingAnimatorListener extends AnimatorListenerAdapter {

    /**
     * Decides how target is cast; a target of the wrong class throws ClassCastException at the
     * first event that has a case for this type.
     */
    public final int type;
    public final Object target;

    public DispatchingAnimatorListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (type) {
            // Type 0 disables both views while running; cancel and end both re-enable them, so an
            // interrupted animation never leaves them disabled.
            case 0: {
                zzu l = (zzu) target;
                l.setEnabled(false);
                l.w.setEnabled(false);
                return;
            }
            case 3:
                ((MotionStrategy) target).onStart(animation);
                return;
            case 9: {
                CallbackDrawable c = (CallbackDrawable) target;
                // Iterating over a copy lets a callback add or remove listeners during onStart
                // without disturbing the loop.
                ArrayList<DrawableAnimationListener> nullReceivers = new ArrayList<>(c.callbacks);
                int nullReceiversSize = nullReceivers.size();
                for (int i = 0; i < nullReceiversSize; i++) {
                    nullReceivers.get(i).onStart(c);
                }
                return;
            }
        }
        super.onAnimationStart(animation);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        switch (type) {
            case 0: {
                zzu l = (zzu) target;
                l.setEnabled(true);
                l.w.setEnabled(true);
                return;
            }
            case 3:
                ((MotionStrategy) target).onCancel();
                return;
            // Type 6 clears S and F on cancel exactly as it does on end.
            case 6: {
                ActionBarOverlayLayout l = (ActionBarOverlayLayout) target;
                l.S = null;
                l.F = false;
                return;
            }
        }
        super.onAnimationCancel(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (type) {
            case 0: {
                zzu l = (zzu) target;
                l.setEnabled(true);
                l.w.setEnabled(true);
                return;
            }
            case 1: {
                // Type 1 resets and then starts l.animator again, so it keeps repeating until
                // something else stops it.
                ProgressAnimation l = (ProgressAnimation) target;
                l.reset();
                l.animator.start();
                return;
            }
            case 2: {
                ExpandableTransformationBehavior l = (ExpandableTransformationBehavior) target;
                l.x = null;
                return;
            }
            case 3:
                ((MotionStrategy) target).onEnd();
                return;
            case 4: {
                SlideTransition l = (SlideTransition) target;
                // Type 4 puts the view's vertical translation and the stored offset back to zero.
                l.view.setTranslationY(0.0F);
                l.setOffset(0.0F);
                return;
            }
            case 5: {
                View l = (View) target;
                if (l != null) {
                    // 0 is View.VISIBLE; a null view is skipped.
                    l.setVisibility(0);
                }
                return;
            }
            case 6: {
                ActionBarOverlayLayout l = (ActionBarOverlayLayout) target;
                l.S = null;
                l.F = false;
                return;
            }
            case 8: {
                ViewTransition l = (ViewTransition) target;
                l.finish();
                // Detaching keeps a reused animator from calling finish again.
                animation.removeListener(this);
                return;
            }
            case 9: {
                CallbackDrawable c = (CallbackDrawable) target;
                ArrayList<DrawableAnimationListener> allReceivers = new ArrayList<>(c.callbacks);
                int allReceiversSize = allReceivers.size();
                for (int i = 0; i < allReceiversSize; i++) {
                    allReceivers.get(i).onEnd(c);
                }
                return;
            }
            case 10: {
                HideBottomViewOnScrollBehavior l = (HideBottomViewOnScrollBehavior) target;
                l.E = null;
                return;
            }
            case 11: {
                SideSheetBehavior l = (SideSheetBehavior) target;
                // The child is only relaid out while the Reference still holds a view.
                l.x(5);
                Reference childRef = l.L;
                if (childRef != null && childRef.get() != null) {
                    ((View) l.L.get()).requestLayout();
                }
                return;
            }
            case 12: {
                // The adapter is called first. Without a content group, holder is null and
                // listSize is 0, so nothing is removed. The overlayDrawables list itself is left
                // unchanged.
                super.onAnimationEnd(animation);
                OverlayHost l = (OverlayHost) target;
                ViewGroup rootView = ViewHelper.getContentGroup(l);
                TaggedHolder holder = rootView == null ? null : new TaggedHolder(rootView);
                ArrayList<OverlayDrawable> list = l.overlayDrawables;
                int listSize = holder == null ? 0 : list.size();
                for (int i = 0; i < listSize; i++) {
                    OverlayDrawable item = (OverlayDrawable) list.get(i);
                    ((ViewOverlay) holder.payload).remove(item);
                }
                return;
            }
            case 13: {
                BottomSheetBehavior l = (BottomSheetBehavior) target;
                // Same pattern as type 11, using J(5) and the q0 reference.
                l.J(5);
                Reference sheetRef = l.q0;
                if (sheetRef != null && sheetRef.get() != null) {
                    ((View) l.q0.get()).requestLayout();
                }
                return;
            }
        }
        super.onAnimationEnd(animation);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        switch (type) {
            case 7: {
                super.onAnimationRepeat(animation);
                IndicatorColorCycler l = (IndicatorColorCycler) target;
                int i = l.colorIndex;
                // The colour index wraps modulo the number of colours; for example, with 3
                // colours, index 2 moves to 0. colors must be non-empty, since % 0 throws.
                l.colorIndex = (i + 1) % l.spec.colors.length;
                l.colorChanged = true;
                return;
            }
        }
        super.onAnimationRepeat(animation);
    }
}
