/*
 * Keeps a controller that works in three roles, picked by which constructor is used, and all three
 * share the same untyped fields. In the ad role, the no-argument constructor is followed by
 * showOverlay: it binds lazily through bindLastMileService, checks the request through g21 and
 * queues it on qi0, while createUpdateRequest and reportError read the same fields. In the result
 * role, the three-argument constructor is followed by onResult: incoming ResultEvents are posted
 * onto a ClientManager handler. In the sheet role, the Activity constructor is followed by addItem
 * calls and then createPopup. Since each role casts the fields to its own types, one instance must
 * stay in one role.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.ConnectionCallback;

import app.analytics.DispatchRunnable;

import app.actions.ActionHandler;

import app.project.PurchaseVerifier;

import recovery.AdLog;

import com.google.android.gms.internal.ads.c21;
import com.google.android.gms.internal.ads.e21;
import com.google.android.gms.internal.ads.ej0;
import com.google.android.gms.internal.ads.g21;
import com.google.android.gms.internal.ads.j21;
import com.google.android.gms.internal.ads.jl;
import com.google.android.gms.internal.ads.ol;
import com.google.android.gms.internal.ads.q1_2;
import com.google.android.gms.internal.ads.qi0;
import com.google.android.gms.internal.ads.vu0;
import com.google.android.gms.internal.ads.vx;
import com.google.android.gms.internal.ads.zz;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.ActionItem;
import com.midatia.ezaudiocut_mt_android.ui.common.ConfirmDialogBuilder;
import com.midatia.ezaudiocut_mt_android.ui.common.PaddingUpdater;

import com.google.android.gms.internal.ads.OverlayDisplayListener;

import popup.ViewFlagHolder;
import base.ActionTaskHandle;

import app.bravinix.handlers.RecordInfoTask;

import androidx.core.content.ContextCompat;

import ads.dynamite.DensityUtils;

import widget.TaskHandle;

import results.ResultEvent;

import internal.callbacks.ResultListener;
import internal.tasks.ClientKey;
import internal.tasks.ClientManager;
import internal.tasks.SignInClient;

import adsettings.AdsSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.WeakHashMap;

public final class AlertSheetController implements ResultListener {

    /**
     * In the ad role this is set once a service wrapper exists in items; in the sheet role it
     * decides whether the cancel view is shown, and the Activity constructor sets it true.
     */
    public boolean bound;

    /**
     * Holds a vu0 after binding in the ad role, the ArrayList of ActionItem in the sheet role, and
     * a ConnectionCallback in the result role.
     */
    public Object items;

    /**
     * Holds the package name (only when flag Wc is on) in the ad role and the subtitle string in
     * the sheet role; the three-argument constructor stores the PurchaseVerifier here, and
     * onStartEditClipOpenAd reads it as a ClientKey.
     */
    public Object detail;

    /**
     * Holds the zz web view in the ad role and the Activity used as Context in the sheet role; the
     * three-argument constructor stores the ActionHandler here.
     */
    public Object host;

    /**
     * Holds the OverlayDisplayListener, the cancel click listener, or a ConnectionCallback,
     * depending on the role; onResult reads it as a ClientManager.
     */
    public Object listener;

    /**
     * Holds the sheet title string, or, in the ad role, the fallback value that
     * createUpdateRequest uses when no package name is kept.
     */
    public Object title;

    public void showOverlay(zz zzVar, c21 adOverlayInfoParcel) {
        String packageName = adOverlayInfoParcel.b;
        if (zzVar == null) {
            // host has not been replaced yet, so reportError only posts a callback if an earlier
            // call stored a web view.
            reportError("adWebview missing", "onLMDShow");
            return;
        }
        this.host = zzVar;
        // Binding is only tried while not yet bound, and a failed bind stops the request here.
        if (!this.bound && !bindLastMileService(zzVar.getContext())) {
            reportError("LMDOverlay not bound", "on_play_store_bind");
            return;
        }
        jl jlVar = ol.Wc;
        // The package name is kept for createUpdateRequest only while this flag is on; otherwise
        // detail keeps its earlier value.
        if (((Boolean) AdsSettings.instance.flags.read(jlVar)).booleanValue()) {
            this.detail = packageName;
        }
        if (this.listener == null) {
            this.listener = new OverlayDisplayListener(1, this);
        }
        vu0 vu0Var = (vu0) this.items;
        if (vu0Var != null) {
            OverlayDisplayListener chipGroupOwner = (OverlayDisplayListener) this.listener;
            g21 g21Var = (g21) vu0Var.x;
            qi0 qi0Var = g21Var.a;
            if (qi0Var == null) {
                g21.c.d("error: %s", "Play Store not found.");
                return;
            }
            // g21.c receives the listener, the message and a list whose first entry is null and
            // whose second is packageName, and only a true result lets the request go further.
            if (g21.c(chipGroupOwner, "Failed to apply OverlayDisplayShowRequest: missing appId and sessionToken.", Arrays.asList(null, packageName))) {
                q1_2 q1_2Var = new q1_2(12, g21Var, adOverlayInfoParcel, chipGroupOwner);
                // The q1_2 request is not run here; it is wrapped in an ej0 and handed to qi0.a.
                qi0Var.a(new ej0(qi0Var, 10, q1_2Var));
            }
        }
    }

    /**
     * Synchronized on this, so concurrent calls cannot interleave their writes to items, listener
     * and bound. When j21.a rejects the context, it returns false and leaves bound unchanged.
     */
    public boolean bindLastMileService(Context context) {
        boolean z;
        synchronized (this) {
            z = false;
            if (j21.a(context)) {
                try {
                    // The application context is preferred, and the given context is used only
                    // when that is null.
                    this.items = new vu0(3, new g21(context.getApplicationContext() != null ? context.getApplicationContext() : context));
                } catch (NullPointerException e10) {
                    AdLog.logVerbose("Error connecting LMD Overlay service");
                    com.google.android.gms.ads.internal.l_2.C.h.d("LastMileDeliveryOverlay.bindLastMileDeliveryService", e10);
                }
                // items is checked whether or not construction threw, so after an exception its
                // earlier value decides the outcome.
                if (((vu0) this.items) != null) {
                    if (((OverlayDisplayListener) this.listener) == null) {
                        this.listener = new OverlayDisplayListener(1, this);
                    }
                    z = true;
                    this.bound = true;
                } else {
                    this.bound = false;
                }
            }
        }
        return z;
    }

    /**
     * Returns an e21 where the second value is detail if flag Wc is on and detail is non-empty,
     * and the first value is title only when that second value is null. For example, with the flag
     * off and title set, the result is e21(title, null); with both missing, it reports an error
     * and returns e21(null, null).
     */
    public e21 createUpdateRequest() {
        jl jlVar = ol.Wc;
        String str = null;
        String str2 = (!((Boolean) AdsSettings.instance.flags.read(jlVar)).booleanValue() || TextUtils.isEmpty((String) this.detail)) ? null : (String) this.detail;
        if (str2 == null) {
            String titleValue = (String) this.title;
            if (titleValue == null) {
                reportError("Missing session token and/or appId", "onLMDupdate");
            } else {
                str = titleValue;
            }
        }
        return new e21(str, str2);
    }

    /**
     * Always logs the message, but only posts an onError callback carrying message and action when
     * a web view is stored in host.
     */
    public void reportError(String str, String str2) {
        AdLog.logVerbose(str);
        if (((zz) this.host) != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("message", str);
            hashMap.put("action", str2);
            postCallback("onError", hashMap);
        }
    }

    public void postCallback(String str, HashMap hashMap) {
        // The callback is not run on the caller's thread; it is queued as a PostedCallback of type
        // 0 on the executor vx.f.
        vx.f.execute(new PostedCallback(0, this, str, hashMap));
    }

    /**
     * Sets up the result role; the two ConnectionCallbacks differ only in their boolean flag.
     */
    public AlertSheetController(Context context, PurchaseVerifier helper, ActionHandler handler) {
        this.title = context;
        this.detail = helper;
        this.host = handler;
        this.items = new ConnectionCallback(this, true);
        this.listener = new ConnectionCallback(this, false);
    }

    @Override
    public void onResult(ResultEvent result) {
        ((ClientManager) this.listener).handler.post(new DispatchRunnable(this, 20, result));
    }

    public void onStartEditClipOpenAd(ResultEvent result) {
        // When no client is registered under the key, the result is dropped without error.
        SignInClient client = ((ClientManager) this.listener).clients.get((ClientKey) this.detail);
        if (client != null) {
            client.handleResult(result);
        }
    }

    /**
     * Needs the sheet role: host must be a Context and items either null or an ArrayList of
     * ActionItem. The method builds and fills the dialog but does not show it; it only returns a
     * TaskHandle wrapping the builder.
     */
    public TaskHandle createPopup() {
        TaskHandle popup = new TaskHandle(14, false);
        Context ctx = (Context) this.host;

        ConfirmDialogBuilder h = new ConfirmDialogBuilder();
        h.baseContext = ctx;
        h.init();

        ViewFlagHolder config = new ViewFlagHolder();
        config.state = 0;
        config.contentRootId = R.id.base_popup_content_root;
        config.flags = 151912637;
        config.gravity = 0;

        config.backgroundDrawable = new ColorDrawable(ActionTaskHandle.BACKGROUND_COLOR);
        config.backgroundGravity = 48;
        config.softInputMode = 16;

        config.overlayMode = 805306368;
        config.navigationBarMode = 268435456;

        config.layoutListener = new RecordInfoTask(16, config);

        config.anchorRect = new Rect();
        config.contentRect = new Rect();
        config.insetRect = new Rect();

        config.owner = h;
        config.observers = new WeakHashMap<>();

        // A fade-in and a fade-out, both timed to the system short animation duration; fill-after
        // keeps the final alpha once each one ends.
        config.showAnimation = new AlphaAnimation(0f, 1f);
        config.dismissAnimation = new AlphaAnimation(1f, 0f);

        config.showAnimation.setFillAfter(true);
        config.showAnimation.setInterpolator(new DecelerateInterpolator());
        config.showAnimation.setDuration(Resources.getSystem().getInteger(android.R.integer.config_shortAnimTime));
        config.dismissAnimation.setFillAfter(true);
        config.dismissAnimation.setInterpolator(new DecelerateInterpolator());
        config.dismissAnimation.setDuration(Resources.getSystem().getInteger(android.R.integer.config_shortAnimTime));

        h.config = config;
        h.context = (Context) this.host;

        // Inflate the sheet layout and take its gravity and margins from its layout params
        Activity activity = h.activity;
        View sheetView;
        try {
            FrameLayout parent = new FrameLayout(activity);
            sheetView = LayoutInflater.from(activity).inflate(R.layout.view_alert_sheet, parent, false);
            ViewGroup.LayoutParams lp = sheetView.getLayoutParams();
            if (lp != null) {
                // The gravity from the layout only applies while it is still 0; it is overwritten
                // at the bottom-centre step further down anyway.
                if (config.gravity == 0) {
                    if (lp instanceof LinearLayout.LayoutParams) {
                        config.gravity = ((LinearLayout.LayoutParams) lp).gravity;
                    } else if (lp instanceof FrameLayout.LayoutParams) {
                        config.gravity = ((FrameLayout.LayoutParams) lp).gravity;
                    }
                }
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    // Copying into a new MarginLayoutParams keeps config from sharing the params
                    // object of the inflated view.
                    config.layoutParams = new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) lp);
                } else {
                    config.layoutParams = new ViewGroup.MarginLayoutParams(lp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sheetView = null;
        }
        // If inflation failed, sheetView is null here and is still handed to the task.
        h.initTask = new DispatchRunnable(h, 10, sheetView);

        // Without an activity, the init task is only stored on h and is not run here.
        if (h.activity != null) {
            h.initTask.run();
        }

        // 0x20 is always set just before the check, so both overlay modes are assigned
        config.flags |= 0x20;
        config.navigationBarMode = config.statusBarMode;
        if ((config.flags & 0x20) != 0) {
            config.navigationBarMode = 805306368;
            config.statusBarMode = 805306368;
        } else {
            config.statusBarMode = 805306368;
        }

        View rootView = h.rootView;
        if (rootView != null) {
            // The current padding is captured once and applied immediately, then again after the
            // next layout pass through post.
            int left = rootView.getPaddingLeft();
            int top = rootView.getPaddingTop();
            int right = rootView.getPaddingRight();
            int bottom = rootView.getPaddingBottom();
            PaddingUpdater paddingUpdater = new PaddingUpdater(h, rootView, left, top, right,
                    bottom);
            paddingUpdater.run();
            rootView.post(paddingUpdater);
        }

        h.container = (LinearLayout) h.findView(R.id.itemsContainer);
        h.valueView = (TextView) h.findView(R.id.cancel);
        h.titleView = (TextView) h.findView(R.id.titleviewID);
        h.subtitleView = (TextView) h.findView(R.id.detailID);

        // This overrides any gravity read from the layout, so the sheet always sits at the bottom,
        // centred horizontally.
        config.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // Title and subtitle are only made visible when a value is set; otherwise they keep the
        // visibility from the layout.
        if (title != null) {
            h.titleView.setText((String) title);
            h.titleView.setVisibility(View.VISIBLE);
        }

        if (detail != null) {
            h.subtitleView.setText((String) detail);
            h.subtitleView.setVisibility(View.VISIBLE);
        }

        if (items != null && h.container != null) {
            h.container.removeAllViews();
            int count = ((ArrayList<?>) items).size();
            int dp50 = DensityUtils.dpToPx(50.0F, h.context);
            int redColor = ContextCompat.getColor(h.activity, R.color.redColor);
            int blueColor = ContextCompat.getColor(h.activity, R.color.coloriOSBlue);
            int lineColor = ContextCompat.getColor(h.activity, R.color.colorAlertViewItem_Pressed);

            for (int i = 0; i < ((ArrayList<?>) items).size(); i++) {
                ActionItem item = ((ArrayList<ActionItem>) items).get(i);
                LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        dp50);
                p1.setMargins(0, 0, 0, 0);

                TextView textView = new TextView(h.context);
                textView.setText(item.label);
                textView.setTypeface(Typeface.DEFAULT);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                Drawable pressedBackgroundPressed = ContextCompat.getDrawable(h.context, R.drawable.share_menu_selector);
                textView.setOnClickListener(item.clickListener);
                textView.setBackground(pressedBackgroundPressed);
                // enabled only chooses the colour, red or blue; the click listener is attached
                // either way.
                textView.setTextColor(item.enabled ? redColor : blueColor);
                // This padding is in raw pixels, not dp.
                textView.setPadding(20, 0, 20, 0);

                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setMaxLines(1);

                h.container.addView(textView, p1);

                if (i != count - 1) {
                    LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            1);
                    View line = new View(h.context);
                    line.setBackgroundColor(lineColor);
                    h.container.addView(line, p2);
                }
            }
        }

        if (listener != null) {
            h.valueView.setOnClickListener((View.OnClickListener) listener);
        }

        // Without bound the cancel view is removed from layout entirely (GONE), not just hidden.
        int visibility = bound ? View.VISIBLE : View.GONE;
        h.valueView.setVisibility(visibility);

        popup.popup = h;

        return popup;
    }

    /**
     * Starts the sheet role with an empty item list and a visible cancel view; title, detail and
     * listener stay null until a caller assigns them.
     */
    public AlertSheetController(Activity activity) {
        this.items = new ArrayList<ActionItem>();
        this.bound = true;

        host = activity;
    }

    /**
     * Leaves every field null and bound false, which is the starting state showOverlay expects in
     * the ad role.
     */
    public AlertSheetController() {}

    /**
     * items must be the ArrayList set by the Activity constructor. Rows appear in call order, and
     * duplicates are kept.
     */
    public void addItem(String label, boolean enabled, View.OnClickListener clickListener) {
        ActionItem item = new ActionItem();
        item.label = label;
        item.enabled = enabled;
        item.clickListener = clickListener;
        ((ArrayList<ActionItem>) this.items).add(item);
    }

}
