/*
 * Serves two uses, chosen by constructor. For tinting, loadFromAttributes applies the button
 * drawable and tint attributes from XML to the button. applyButtonTint or applyCheckMarkTint then
 * mutates the current drawable and applies tintList and tintMode when hasTint or hasTintMode is
 * set. For the ad use, registerLayoutListener adds the listener to the activity's decor view
 * observer and, through a zx registrar, to the ad view's own observer. It does this once per
 * helper.
 */
package recovery;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import app.analytics.MultiTask;
import attrs.StyleableAttrs;
import drawablecompat.DrawableTints;
import tintmode.TintModes;
import viewcompat.ViewAttributes;
import widgetcompat.ButtonDrawables;
import widgetcompat.ButtonTints;

import com.google.android.gms.ads.internal.l_2;
import com.google.android.gms.internal.ads.ap;
import com.google.android.gms.internal.ads.l00;
import com.google.android.gms.internal.ads.zx;
import com.google.android.gms.internal.measurement.s4_2;

import java.lang.ref.WeakReference;

public final class CompoundButtonTintHelper {
    public boolean pendingUpdate;
    // Shared fields: for the layout-listener use, tintMode holds the activity and tintList the listener.
    public Object tintMode;
    public final View view;
    public Object tintList;
    /**
     * In the apply methods this gates tintList. In registerLayoutListener it marks that
     * registration already happened. Fields start false, so the first call registers.
     */
    public boolean hasTint;
    /**
     * Gates tintMode in the apply methods.
     */
    public boolean hasTintMode;

    public CompoundButtonTintHelper(Activity activity, l00 adView, l00 listener) {
        this.tintMode = activity;
        this.view = adView;
        this.tintList = listener;
    }

    public void applyButtonTint() {
        CompoundButton compoundButton = (CompoundButton) this.view;
        Drawable buttonDrawable = ButtonDrawables.getButtonDrawable(compoundButton);
        if (buttonDrawable != null) {
            // With neither flag set, the drawable is left untouched and not mutated.
            if (this.hasTint || this.hasTintMode) {
                // mutate gives this drawable its own state, so tinting it does not change other
                // drawables loaded from the same resource.
                Drawable mutatedDrawable = buttonDrawable.mutate();
                if (this.hasTint) {
                    DrawableTints.setTintList(mutatedDrawable, (ColorStateList) this.tintList);
                }
                if (this.hasTintMode) {
                    DrawableTints.setTintMode(mutatedDrawable, (PorterDuff.Mode) this.tintMode);
                }
                // A stateful drawable gets the button's current drawable state, so the tint
                // matches checked or pressed state at once rather than on the next state change.
                if (mutatedDrawable.isStateful()) {
                    mutatedDrawable.setState(compoundButton.getDrawableState());
                }
                // Setting the drawable back makes the button use and redraw the tinted copy.
                compoundButton.setButtonDrawable(mutatedDrawable);
            }
        }
    }

    /**
     * Same steps as applyButtonTint, applied to the check mark drawable of the checked text view.
     */
    public void applyCheckMarkTint() {
        AppCompatCheckedTextView appCompatCheckedTextView = (AppCompatCheckedTextView) this.view;
        Drawable checkMarkDrawable = appCompatCheckedTextView.getCheckMarkDrawable();
        if (checkMarkDrawable != null) {
            if (this.hasTint || this.hasTintMode) {
                Drawable mutatedDrawable = checkMarkDrawable.mutate();
                if (this.hasTint) {
                    DrawableTints.setTintList(mutatedDrawable, (ColorStateList) this.tintList);
                }
                if (this.hasTintMode) {
                    DrawableTints.setTintMode(mutatedDrawable, (PorterDuff.Mode) this.tintMode);
                }
                if (mutatedDrawable.isStateful()) {
                    mutatedDrawable.setState(appCompatCheckedTextView.getDrawableState());
                }
                appCompatCheckedTextView.setCheckMarkDrawable(mutatedDrawable);
            }
        }
    }

    public void loadFromAttributes(AttributeSet attributeSet, int defStyleAttr) {
        CompoundButton compoundButton = (CompoundButton) this.view;
        Context context = compoundButton.getContext();
        // The wrapper holds the TypedArray in its second field. The finally block recycles it even
        // if a lookup or drawable load throws.
        MultiTask styledAttributes = MultiTask.obtain(context, attributeSet, StyleableAttrs.COMPOUND_BUTTON, defStyleAttr);
        TypedArray typedArray = (TypedArray) styledAttributes.second;
        // saveAttributeData reads the same TypedArray, so it must run before the recycle in
        // finally.
        ViewAttributes.saveAttributeData(compoundButton, compoundButton.getContext(), StyleableAttrs.COMPOUND_BUTTON, attributeSet, (TypedArray) styledAttributes.second, defStyleAttr);
        try {
            boolean buttonDrawableSet = false;
            if (typedArray.hasValue(1)) {
                int resourceId = typedArray.getResourceId(1, 0);
                if (resourceId != 0) {
                    try {
                        // If the resource cannot be found, the exception is swallowed and
                        // buttonDrawableSet stays false, so index 0 is tried next.
                        compoundButton.setButtonDrawable(s4_2.g(compoundButton.getContext(), resourceId));
                        buttonDrawableSet = true;
                    } catch (Resources.NotFoundException ignored) {
                    }
                }
            }
            // Fall back to the second drawable attribute when the first one was not applied
            if (!buttonDrawableSet && typedArray.hasValue(0)) {
                int fallbackResourceId = typedArray.getResourceId(0, 0);
                if (fallbackResourceId != 0) {
                    compoundButton.setButtonDrawable(s4_2.g(compoundButton.getContext(), fallbackResourceId));
                }
            }
            if (typedArray.hasValue(2)) {
                ButtonTints.setTintList(compoundButton, styledAttributes.getColorStateList(2));
            }
            if (typedArray.hasValue(3)) {
                // -1 is the value getInt returns when the attribute holds no integer.
                ButtonTints.setTintMode(compoundButton, TintModes.parse(typedArray.getInt(3, -1), null));
            }
        } finally {
            styledAttributes.recycle2();
        }
    }

    public void registerLayoutListener() {
        l00 listener = (l00) this.tintList;
        // hasTint is set at the end of this method, so a second call returns here without adding
        // the listener twice.
        if (this.hasTint) {
            return;
        }
        Activity activity = (Activity) this.tintMode;
        ViewTreeObserver observer = null;
        // Activity, window, decor view and observer may each be null. Any null skips only the
        // decor registration, not the ad view one.
        if (activity != null) {
            Window window = activity.getWindow();
            ViewTreeObserver decorObserver = null;
            if (window != null) {
                View decorView = window.getDecorView();
                decorObserver = decorView != null ? decorView.getViewTreeObserver() : null;
            }
            if (decorObserver != null) {
                decorObserver.addOnGlobalLayoutListener(listener);
            }
        }
        l00 adView = (l00) this.view;
        ap adsComponent = l_2.C.B;
        zx layoutRegistrar = new zx(adView, listener);
        // The registrar keeps the ad view weakly. If the view has been collected, or its observer
        // is not alive, W1 is not called.
        View trackedView = (View) ((WeakReference) layoutRegistrar.w).get();
        if (trackedView != null) {
            ViewTreeObserver viewTreeObserver = trackedView.getViewTreeObserver();
            if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                observer = viewTreeObserver;
            }
        }
        if (observer != null) {
            layoutRegistrar.W1(observer);
        }
        // Set even when one or both registrations were skipped, so they are not retried.
        this.hasTint = true;
    }

    /**
     * Tint constructor. Tint list and mode start null and both flags false, so the apply methods
     * change nothing until a flag is set.
     */
    public CompoundButtonTintHelper(TextView textView) {
        this.tintList = null;
        this.tintMode = null;
        this.hasTint = false;
        this.hasTintMode = false;
        this.view = textView;
    }
}
