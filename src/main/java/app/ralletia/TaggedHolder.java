package app.ralletia;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.w0_2;

import com.google.android.gms.internal.ads.fu1;
import com.google.android.gms.internal.measurement.s4_2;
import com.google.android.material.navigationrail.NavigationRailView;
import com.midatia.core.RMPrj;
import com.midatia.core.RMWavFileWriter;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.concurrent.CopyOnWriteArrayList;

import accessibility.NodeInfo;
import accessibility.NodeProvider;
import app.analytics.ActivityTracker;
import app.analytics.ConsentSource;
import app.analytics.ConsentType;
import app.analytics.DiagnosticsLogger;
import app.analytics.MeasurementController;
import app.analytics.PersistedConfig;
import app.analytics.SessionMonitor;
import app.audio.source.AudioEncoder;
import app.audio.source.AudioSpec;
import appbar.ToolbarBar;
import bridges.ActionItemClickBridge;
import display.DensityUtils;
import errors.ExceptionUtils;
import failures.Failures;
import fontload.FontCallback;
import fragmenthost.FragmentEntry;
import fragmenthost.FragmentRef;
import gating.StartCondition;
import graphicscompat.InsetValues;
import importui.ImportPanel;
import jsonutil.JsonErrors;
import materialui.CollapsingText;
import materialui.InsetsListener;
import materialui.LayoutUtils;
import menu.CascadingItem;
import menu.CascadingPopup;
import menu.MenuEntry;
import menu.MenuModel;
import menu.MenuModelCallback;
import menumode.MenuModeCallback;
import objectinit.InstanceFactory;
import providers.ValueFactory;
import reflection.ReflectionText;
import reflectmeta.ClassRef;
import reflectmeta.ClassRefs;
import stateholder.StateModels;
import strings.Strings;
import suppliers.ValueProvider;
import tasks.IndexedRunnable;
import uiutil.MenuClickBridge;
import uiutil.PaddingState;
import viewcompat.ContentInfoApi;
import viewcompat.ContentInfoSource;
import viewcompat.MenuEntryProvider;
import viewcompat.WindowInsetsWrapper;
import viewmodelinit.Extras;
import viewmodelinit.Initializer;
import widgetcompat.ActionItemClickListener;
import widgetcompat.ActionPresenter;
import widgetcompat.MenuClickListener;
import widgetcompat.MenuHoverListener;

/**
 * Multi-purpose holder whose behaviour depends on kind; each method casts payload to the type that
 * its kind stores, so calling a method meant for another kind fails with ClassCastException.
 */
public class TaggedHolder implements HolderCallback, FragmentEntry, FontCallback, InstanceFactory, MenuHoverListener,
        ValueFactory, MenuModelCallback, InsetsListener, w0_2, AudioEncoder, StartCondition, ContentInfoSource {

    // 该包装器的类型
    public final int kind;

    public Object payload;

    /**
     * Kind 27 wraps a NodeProvider around this holder; every other kind starts with an empty
     * consent map, which putSetting, putConsent and toString case 11 expect.
     */
    public TaggedHolder(int kind) {
        this.kind = kind;

        switch (kind) {
            case 27:
                this.payload = new NodeProvider(this);
                return;
            default:
                this.payload = new EnumMap<>(ConsentType.class);
                return;
        }
    }

    public void putSetting(ConsentType consentType, ConsentSource status) {
        ((EnumMap<ConsentType, ConsentSource>) this.payload).put(consentType, status);
    }

    @Override
    public ClipData getClip() {
        return ContentInfoApi.getClip((ContentInfo) this.payload);
    }

    @Override
    public void onDismissed() {
        ImportAudioActivity activity = ((ImportPanel) payload).activity;
        if (activity.isBackAllowed()) {
            activity.onBackPressed();
        }
    }

    /**
     * Clears the handle after closing so a second close, or a later write, becomes a no-op instead
     * of reaching the native writer with a stale handle.
     */
    @Override
    public void close() {
        RMWavFileWriter writer = (RMWavFileWriter) payload;
        long handle = writer.handle;
        if (handle != 0L) {
            writer.close(handle);
            writer.handle = 0L;
        }
    }

    /**
     * Drops every pending hover callback, then schedules one for the submenu after the one that
     * holds menu; a menu that is not showing schedules nothing.
     */
    @Override
    public void postMenuItem(MenuModel menu, MenuEntry menuItem) {
        CascadingPopup popup = (CascadingPopup) payload;
        Handler handler = popup.handler;
        handler.removeCallbacksAndMessages(null);
        ArrayList items = popup.showingMenus;
        int menuCount = items.size();
        int menuIndex = -1;
        for (int i = 0; i < menuCount; i++) {
            if (menu == ((CascadingItem) items.get(i)).menu) {
                menuIndex = i;
                break;
            }
        }
        if (menuIndex == -1) {
            return;
        } else {
            // The callback targets the next cascading level; when menu is the last level, nextInfo
            // is null.
            ++menuIndex;
        }
        CascadingItem nextInfo = menuIndex < items.size() ? (CascadingItem) items.get(menuIndex) : null;
        // The token is menu so cancelPending can remove just this menu's callbacks; the 200 ms
        // delay stops brief hovers from switching submenus.
        handler.postAtTime(
                new IndexedRunnable(this, nextInfo, menuItem, menu, 5, false), menu, SystemClock.uptimeMillis() + 200L);
    }

    @Override
    public void cancelPending(MenuModel menu, MenuItem item) {
        ((CascadingPopup) this.payload).handler.removeCallbacksAndMessages(menu);
    }

    @Override
    public int getFlags() {
        return ContentInfoApi.getFlags((ContentInfo) this.payload);
    }

    @Override
    public void onMenuOpen(MenuModel menu) {
        // Kind 15 forwards to the ActionMenuView's callback; any other kind treats payload as a
        // Toolbar.
        switch (kind) {
            case 15: {
                MenuModelCallback callback = ((ActionMenuView) this.payload).R;
                if (callback != null) {
                    callback.onMenuOpen(menu);
                }
                return;
            }
            default: {
                Toolbar toolbar = (Toolbar) this.payload;
                ActionPresenter innerMenuPresenter = toolbar.w.P;
                // 溢出菜单未显示时通知各菜单提供者
                if (innerMenuPresenter == null || !innerMenuPresenter.isOverflowShowing()) {
                    for (MenuEntryProvider menuProvider : (CopyOnWriteArrayList<MenuEntryProvider>) toolbar.f0.providers) {
                        ((androidx.fragment.app.h0_2) menuProvider).a.s();
                    }
                }
                MenuModeCallback modeCallback = toolbar.n0;
                if (modeCallback != null) {
                    modeCallback.onModeChange(menu);
                }
                return;
            }
        }
    }

    /**
     * The provider contract forbids null, so a null package name throws rather than being
     * returned.
     */
    @Override
    public Object get() {
        String packageName = ((Context) ((ValueProvider) payload).get()).getPackageName();
        if (packageName != null) {
            return packageName;
        }
        ExceptionUtils.throwNull("Cannot return null from a non-@Nullable @Provides method");
        return null;
    }

    public NodeInfo getViewHelper(int index) {
        return null;
    }

    /**
     * Copies the initializer array before scanning it; only the first initializer whose type
     * equals the requested class counts, and with no match the call fails with the class named.
     */
    @Override
    public androidx.lifecycle.u0_2 i(Class modelClass, Extras extras) {
        ClassRef classRef = ClassRefs.of(modelClass);
        Initializer[] initializers = (Initializer[]) this.payload;
        Initializer[] copy = Arrays.copyOf(initializers, initializers.length);
        Initializer found = null;
        for (Initializer initializer : copy) {
            if (initializer.type.equals(classRef)) {
                found = initializer;
                break;
            }
        }
        StateModels.Model model = null;
        if (found != null) {
            model = new StateModels.Model();
        }
        if (model != null) {
            return model;
        }
        Failures.fail(Strings.concat("No initializer set for given class ", s4_2.e(classRef)));
        return null;
    }

    /**
     * Writes are silently dropped once close has zeroed the handle or when open returned 0.
     */
    @Override
    public void write(byte[] data, int offset, int size) {
        RMWavFileWriter writer = (RMWavFileWriter) payload;
        long handle = writer.handle;
        if (handle != 0L) {
            writer.write(handle, data, offset, size);
        }
    }

    public NodeInfo createHelper(int index) {
        return null;
    }

    /**
     * Only kind 15 can consume a selection: the toolbar's menu providers go first, then the window
     * callback; other kinds always report false.
     */
    @Override
    public boolean onMenuSelected(MenuModel menu, MenuItem menuItem) {
        switch (kind) {
            case 15: {
                ActionItemClickListener listener = ((ActionMenuView) this.payload).W;
                boolean handled = false;
                if (listener != null) {
                    Toolbar toolbar = (Toolbar) ((ActionItemClickBridge) listener).toolbar;
                    boolean consumed;
                    if (toolbar.f0.dispatchItemSelected(menuItem)) {
                        consumed = true;
                    } else {
                        MenuClickListener clickListener = toolbar.h0;
                        consumed = clickListener != null
                                ? ((ToolbarBar) ((MenuClickBridge) clickListener).actionBar).windowCallback
                                        .onMenuItemSelected(0, menuItem)
                                : false;
                    }
                    if (consumed) {
                        handled = true;
                    }
                }
                return handled;
            }
            default:
                return false;
        }
    }

    /**
     * Type mask 7 selects the system bar insets. Each side's flag overrides getFitsSystemWindows
     * when it is non-null; start uses the right inset in RTL layouts. The end padding is never
     * adjusted.
     */
    @Override
    public WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insets, PaddingState padding) {
        InsetValues systemBars = insets.impl.getInsets(7);
        NavigationRailView rail = (NavigationRailView) this.payload;
        Boolean paddingTopFlag = rail.E;
        boolean applyTop = paddingTopFlag != null ? paddingTopFlag : rail.getFitsSystemWindows();
        if (applyTop) {
            padding.top += systemBars.top;
        }
        Boolean paddingBottomFlag = rail.F;
        boolean applyBottom = paddingBottomFlag != null ? paddingBottomFlag : rail.getFitsSystemWindows();
        if (applyBottom) {
            padding.bottom += systemBars.bottom;
        }
        Boolean paddingStartFlag = rail.G;
        boolean applyStart = paddingStartFlag != null ? paddingStartFlag : rail.getFitsSystemWindows();
        if (applyStart) {
            padding.start += LayoutUtils.isRtl(view) ? systemBars.right : systemBars.left;
        }
        view.setPaddingRelative(padding.start, padding.top, padding.end, padding.bottom);
        return insets;
    }

    @Override
    public void applyTypeface(Typeface typeface) {
        CollapsingText text = (CollapsingText) this.payload;
        if (text.applyCollapsedTypeface(typeface)) {
            text.recalculate(false);
        }
    }

    @Override
    public boolean start() {
        return true;
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) this.payload;
    }

    @Override
    public int getSource() {
        return ContentInfoApi.getSource((ContentInfo) this.payload);
    }

    /**
     * Frames per dp across the content width; for example, a 441000-frame project on a 100 dp view
     * gives 4410.
     */
    public float getFramesPerDp() {
        STTrackControl control = (STTrackControl) payload;
        int widthDp = DensityUtils.pxToDp(control.contentView.getWidth(), control.contentView.getContext());
        RMPrj prj = EZAudioCutMTAPP.instance.projectManager.getProject();
        if (widthDp > 0 && prj != null) {
            // Requiring widthDp > 0 avoids dividing by zero before the view is laid out.
            return prj.getLength() / widthDp;
        }
        // 无工程或宽度为 0 时的默认值
        return 44100.0F;
    }

    public boolean performAction(final int action, final int flags, final Bundle args) {
        return false;
    }

    /**
     * Kind 11 encodes consent as "1" followed by one code per ConsentType in enum order, with
     * UNSET for absent entries, so the string length is fixed by the enum.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 2:
                return super.toString() + "{fragment=" + ((FragmentRef) this.payload) + "}";
            case 11:
                StringBuilder ss = new StringBuilder("1");
                for (ConsentType type : ConsentType.values()) {
                    ConsentSource val = ((EnumMap<ConsentType, ConsentSource>) this.payload).get(type);
                    if (val == null) {
                        val = ConsentSource.UNSET;
                    }
                    ss.append(val.code);
                }
                return ss.toString();
            case 25:
                return "ContentInfoCompat{" + this.payload + "}";
            default:
                return super.toString();
        }
    }

    /**
     * On an expired session, marks that a new one is needed, but starts it here only when the
     * process importance is 100 (foreground).
     */
    public void checkForegroundSession() {
        SessionMonitor monitor = (SessionMonitor) this.payload;
        monitor.checkOnWorker();
        MeasurementController controller = (MeasurementController) monitor.controller;
        PersistedConfig config = controller.config;
        MeasurementController.checkConfig(config);
        if (config.isSessionExpired(System.currentTimeMillis())) {
            PersistedConfig config2 = controller.config;
            MeasurementController.checkConfig(config2);
            config2.newSessionFlag.set(true);
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            if (runningAppProcessInfo.importance == 100) {
                DiagnosticsLogger logger = controller.logger;
                MeasurementController.checkLogger(logger);
                logger.infoLog.log("Detected application was in foreground");
                startSession(System.currentTimeMillis());
            }
        }
    }

    /**
     * True only when no log tag override is set and the logger's tag is loggable at level 3
     * (DEBUG).
     */
    public boolean isLoggingEnabled() {
        MeasurementController controller = (MeasurementController) this.payload;
        if (TextUtils.isEmpty(controller.logTagOverride)) {
            DiagnosticsLogger logger = controller.logger;
            MeasurementController.checkLogger(logger);
            if (Log.isLoggable(logger.getTag(), 3)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Expiry is checked before lastActivityTime is updated; updating first would make the session
     * look fresh and prevent the reset.
     */
    public void updateSession(long currentTimeMillis) {
        SessionMonitor monitor = (SessionMonitor) this.payload;
        monitor.checkOnWorker();
        monitor.checkInitialized();
        MeasurementController controller = (MeasurementController) monitor.controller;
        PersistedConfig config = controller.config;
        MeasurementController.checkConfig(config);
        if (config.isSessionExpired(currentTimeMillis)) {
            MeasurementController.checkConfig(config);
            config.newSessionFlag.set(true);
            controller.getSessionStore().resetSession();
        }
        MeasurementController.checkConfig(config);
        config.lastActivityTime.set(currentTimeMillis);

        if (config.newSessionFlag.get()) {
            startSession(currentTimeMillis);
        }
    }

    /**
     * Session id is in whole seconds, e.g. 1700000123456 ms gives 1700000123. The flag is cleared
     * only while measurement is enabled, so a disabled controller leaves the new session pending.
     */
    public void startSession(long currentTimeMillis) {
        SessionMonitor monitor = (SessionMonitor) this.payload;
        monitor.checkOnWorker();
        MeasurementController controller = (MeasurementController) monitor.controller;
        if (controller.isEnabled()) {
            PersistedConfig config = controller.config;
            MeasurementController.checkConfig(config);
            config.lastActivityTime.set(currentTimeMillis);

            long elapsedRealtime = SystemClock.elapsedRealtime();
            DiagnosticsLogger logger = controller.logger;
            MeasurementController.checkLogger(logger);
            logger.infoLog.logWithValue(elapsedRealtime, "Session started, time");
            long sessionId = currentTimeMillis / 1000L;
            Long boxedSessionId = sessionId;
            ActivityTracker tracker = controller.activityTracker;
            MeasurementController.checkTracker(tracker);
            tracker.setUserProperty(currentTimeMillis, boxedSessionId, "auto", "_sid");
            MeasurementController.checkConfig(config);
            config.sessionId.set(sessionId);
            config.newSessionFlag.set(false);
            Bundle bundle = new Bundle();
            bundle.putLong("_sid", sessionId);
            MeasurementController.checkTracker(tracker);
            tracker.logEvent(currentTimeMillis, bundle, "auto", "_s");

            String rollouts = config.featureRollouts.get();
            if (!TextUtils.isEmpty(rollouts)) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("_ffr", rollouts);
                MeasurementController.checkTracker(tracker);
                tracker.logEvent(currentTimeMillis, bundle2, "auto", "_ssr");
            }
        }
    }

    /**
     * Maps a quality value to its consent source: both -20 and 0 map to API, and any unlisted
     * value becomes UNSET.
     */
    public void putConsent(ConsentType consentType, int quality) {
        ConsentSource consentSettingValue;
        switch (quality) {
            case -30:
                consentSettingValue = ConsentSource.TCF;
                break;
            case -20:
                consentSettingValue = ConsentSource.API;
                break;
            case -10:
                consentSettingValue = ConsentSource.MANIFEST;
                break;
            case 0:
                consentSettingValue = ConsentSource.API;
                break;
            case 30:
                consentSettingValue = ConsentSource.INITIALIZATION;
                break;
            default:
                consentSettingValue = ConsentSource.UNSET;
                break;
        }

        ((EnumMap<ConsentType, ConsentSource>) this.payload).put(consentType, consentSettingValue);
    }

    /**
     * Kind 5 builds an empty EnumSet and needs a parameterized type whose argument is a Class.
     * Other kinds call a no-arg constructor, wrapping reflection failures with the constructor's
     * description.
     */
    @Override
    public Object construct() {
        Object instance = null;
        switch (kind) {
            case 5: {
                Type newEnumSetType = (Type) this.payload;
                if (newEnumSetType instanceof ParameterizedType) {
                    Type elementType = ((ParameterizedType) newEnumSetType)
                            .getActualTypeArguments()[0];
                    if (elementType instanceof Class) {
                        instance = EnumSet.noneOf((Class) elementType);
                    } else {
                        JsonErrors.throwInvalidType(newEnumSetType, "Invalid EnumSet type: ");
                    }
                } else {
                    JsonErrors.throwInvalidType(newEnumSetType, "Invalid EnumSet type: ");
                }
                return instance;
            }
            default: {
                Constructor<?> constructor = (Constructor<?>) this.payload;
                try {
                    instance = constructor.newInstance();
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionText.describe(constructor)
                            + "' with no args", e);
                } catch (InvocationTargetException e) {
                    ExceptionUtils.throwWrapped(
                            "Failed to invoke constructor '" + ReflectionText.describe(constructor) + "' with no args",
                            e.getCause());
                } catch (IllegalAccessException e) {
                    ExceptionUtils.throwWrapped(
                            "Unexpected IllegalAccessException occurred (Gson 2.11.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                            e);
                }
                return instance;
            }
        }
    }

    /**
     * Leaves payload null for the caller to set, as findVolumePoint does.
     */
    public TaggedHolder(int kind, boolean payload) {
        this.kind = kind;
    }

    public TaggedHolder(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Copies the map so later changes to the caller's map do not show here.
     */
    public TaggedHolder(EnumMap map) {
        this.kind = 11;
        EnumMap copy = new EnumMap<>(ConsentType.class);
        this.payload = copy;
        copy.putAll(map);
    }

    /**
     * The writer keeps whatever handle open returns; write and close treat 0 as not open.
     */
    public TaggedHolder(String path, AudioSpec spec, boolean flag) {
        this.kind = 22;
        int sampleRate = spec.sampleRate;
        int channelCount = spec.channelCount;
        RMWavFileWriter writer = new RMWavFileWriter();
        writer.handle = writer.open(path, sampleRate, channelCount, flag);
        this.payload = writer;
    }

    public TaggedHolder(ViewGroup group) {
        this.kind = 4;
        this.payload = group.getOverlay();
    }

    /**
     * Kind 25 stores the wrapped ContentInfo used by getClip, getFlags, getSource and
     * getContentInfo.
     */
    public TaggedHolder(ContentInfo info) {
        this.kind = 25;
        this.payload = fu1.q(info);
    }
}
