package popup;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.animation.Animation;

import java.util.WeakHashMap;

import base.ActionTaskHandle;

/**
 * Settings of one popup (see AlertSheetController.createPopup): content root, flags, gravity,
 * background, window modes, fade animations and the owning popup. The popup reads gravity,
 * backgroundDrawable and the animations when it is shown.
 */
public final class ViewFlagHolder {
    public int state;
    public int contentRootId;
    public int flags;
    public int gravity;
    public Drawable backgroundDrawable;
    public int backgroundGravity;
    public int softInputMode;
    public int overlayMode;
    public int navigationBarMode;
    public int statusBarMode;
    public Runnable layoutListener;
    public Rect anchorRect;
    public Rect contentRect;
    public Rect insetRect;
    public ActionTaskHandle owner;
    public WeakHashMap<Object, Object> observers;
    public Animation showAnimation;
    public Animation dismissAnimation;
    public ViewGroup.MarginLayoutParams layoutParams;
}
