/*
 * Wraps one untyped payload with an integer kind, so a single class can act as a callback,
 * factory, writer, provider or formatter for many library interfaces. Each method casts payload to
 * the type it expects, and kind picks the branch where one interface method has several meanings.
 * The constructors fix the pairing: a ContentInfo gives kind 25, an EnumMap copy gives 11, a WAV
 * writer path gives 22 and a ViewGroup gives 4. The bare int constructor builds an accessibility
 * provider for kind 27 and an empty consent map for any other kind. A method whose cast doesn't
 * match the payload throws ClassCastException, so callers must use the methods that fit the holder
 * they built.
 */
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
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.MenuItemHoverListener;
import androidx.core.graphics.Insets;
import androidx.core.view.MenuProvider;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.InitializerViewModelFactory;
import androidx.lifecycle.viewmodel.ViewModelInitializer;

import com.google.android.material.internal.CollapsingTextHelper;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.resources.CancelableFontCallback;
import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.reflect.ReflectionHelper;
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
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Provider;

import ads.dynamite.DensityUtils;
import app.ads.AdCloseListener;
import app.analytics.ActivityTracker;
import app.analytics.ConsentSource;
import app.analytics.ConsentType;
import app.analytics.DiagnosticsLogger;
import app.analytics.MeasurementController;
import app.analytics.PersistedConfig;
import app.analytics.SessionMonitor;
import app.audio.source.AudioEncoder;
import app.audio.source.EncoderConfig;
import importaudio.listeners.ImportMenuClickListener;

public class TaggedHolder implements AdCloseListener, CancelableFontCallback.ApplyFont, ObjectConstructor, MenuItemHoverListener,
        Provider, MenuBuilder.Callback, ViewUtils.OnApplyWindowInsetsListener, ViewModelProvider.Factory, AudioEncoder {

    // 该包装器的类型
    public final int kind;

    /**
     * Public and mutable. Constructors set it, and callers may assign it later, as findVolumePoint
     * does after using the boolean constructor. Its runtime class, not kind alone, decides which
     * methods can run without a ClassCastException.
     */
    public Object payload;

    public TaggedHolder(int kind) {
        this.kind = kind;

        // Kind 27 hands this instance to an AccessibilityNodeProviderCompat. Every other kind
        // starts with an empty ConsentType-keyed EnumMap, ready for putSetting, putConsent and the
        // kind-11 branch of toString.
        switch (kind) {
            case 27:
                this.payload = new AccessibilityNodeProviderCompat(this);
                return;
            default:
                this.payload = new EnumMap<>(ConsentType.class);
                return;
        }
    }

    /**
     * Replaces any source already stored for the same type. The payload must be the consent
     * EnumMap.
     */
    public void putSetting(ConsentType consentType, ConsentSource status) {
        ((EnumMap<ConsentType, ConsentSource>) this.payload).put(consentType, status);
    }

    public ClipData getClip() {
        // Needs a ContentInfo payload, which the kind-25 constructor stores. getFlags, getSource
        // and getContentInfo read the same object.
        return ((ContentInfo) this.payload).getClip();
    }

    @Override
    public void onDismissed() {
        ImportAudioActivity activity = ((ImportMenuClickListener) payload).activity;
        // The back press happens only while isUsable returns true, so a dismissal reported after
        // that leaves the activity alone.
        if (activity.isUsable()) {
            activity.onBackPressed();
        }
    }

    @Override
    public void close() {
        RMWavFileWriter writer = (RMWavFileWriter) payload;
        long handle = writer.nativeHandle;
        // A zero handle means nothing is open, so the native close is skipped. Zeroing the handle
        // after closing turns any later close or write into a no-op.
        if (handle != 0L) {
            writer.close(handle);
            writer.nativeHandle = 0L;
        }
    }

    @Override
    public void onItemHoverEnter(MenuBuilder menu, MenuItem menuItem) {
        // appcompat keeps CascadingMenuPopup (payload), its handler, showing menus and hover
        // runnable package-private.
        Handler handler = libraryInternal("CascadingMenuPopup.mSubMenuHoverHandler");
        handler.removeCallbacksAndMessages(null);
        ArrayList items = libraryInternal("CascadingMenuPopup.mShowingMenus");
        int menuCount = items.size();
        int menuIndex = -1;
        for (int i = 0; i < menuCount; i++) {
            if (menu == this.<MenuBuilder>libraryInternal("CascadingMenuPopup.CascadingMenuInfo.menu")) {
                menuIndex = i;
                break;
            }
        }
        if (menuIndex == -1) {
            return;
        } else {
            ++menuIndex;
        }
        Object nextInfo = menuIndex < items.size() ? items.get(menuIndex) : null;
        handler.postAtTime(
                libraryInternal("CascadingMenuPopup hover runnable"), menu, SystemClock.uptimeMillis() + 200L);
    }

    @Override
    public void onItemHoverExit(MenuBuilder menu, MenuItem item) {
        this.<Handler>libraryInternal("CascadingMenuPopup.mSubMenuHoverHandler").removeCallbacksAndMessages(menu);
    }

    public int getFlags() {
        return ((ContentInfo) this.payload).getFlags();
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        switch (kind) {
            case 15: {
                // appcompat keeps ActionMenuView's and Toolbar's menu callbacks private.
                MenuBuilder.Callback callback = libraryInternal("ActionMenuView.mMenuBuilderCallback");
                if (callback != null) {
                    callback.onMenuModeChange(menu);
                }
                return;
            }
            default: {
                Toolbar toolbar = (Toolbar) this.payload;
                // 溢出菜单未显示时通知各菜单提供者
                if (!toolbar.isOverflowMenuShowing()) {
                    for (MenuProvider menuProvider : this.<CopyOnWriteArrayList<MenuProvider>>libraryInternal("Toolbar.mMenuHostHelper.mMenuProviders")) {
                        menuProvider.onPrepareMenu(toolbar.getMenu());
                    }
                }
                MenuBuilder.Callback modeCallback = libraryInternal("Toolbar.mMenuBuilderCallback");
                if (modeCallback != null) {
                    modeCallback.onMenuModeChange(menu);
                }
                return;
            }
        }
    }

    @Override
    public Object get() {
        // Unwraps two layers: payload must be a Provider whose get returns a Context. A null
        // package name throws NullPointerException instead of being returned.
        String packageName = ((Context) ((Provider) payload).get()).getPackageName();
        if (packageName != null) {
            return packageName;
        }
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }

    public AccessibilityNodeInfoCompat getViewHelper(int index) {
        return null;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
        // lifecycle keeps ViewModelInitializer's class and lambda internal; its public
        // InitializerViewModelFactory does this scan and fails the same way with no match.
        ViewModelInitializer<?>[] initializers = (ViewModelInitializer<?>[]) this.payload;
        // Hands a shallow copy of the stored initializer array to a new public factory on each
        // call, and that factory does the matching.
        ViewModelInitializer<?>[] copy = Arrays.copyOf(initializers, initializers.length);
        return new InitializerViewModelFactory(copy).create(modelClass, extras);
    }

    @Override
    public void write(byte[] data, int offset, int size) {
        RMWavFileWriter writer = (RMWavFileWriter) payload;
        long handle = writer.nativeHandle;
        // Writes size bytes starting at offset, but only while the handle is nonzero. After close,
        // calls return without writing anything.
        if (handle != 0L) {
            writer.write(handle, data, offset, size);
        }
    }

    public AccessibilityNodeInfoCompat createHelper(int index) {
        return null;
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
        switch (kind) {
            case 15: {
                // appcompat keeps ActionMenuView's and Toolbar's listeners and menu host private.
                ActionMenuView.OnMenuItemClickListener listener = libraryInternal("ActionMenuView.mOnMenuItemClickListener");
                boolean handled = false;
                if (listener != null) {
                    Toolbar toolbar = libraryInternal("Toolbar's ActionMenuView listener");
                    boolean consumed;
                    if (this.<Boolean>libraryInternal("Toolbar.mMenuHostHelper.onMenuItemSelected")) {
                        consumed = true;
                    } else {
                        Toolbar.OnMenuItemClickListener clickListener = libraryInternal("Toolbar.mOnMenuItemClickListener");
                        consumed = clickListener != null
                                ? this.<android.view.Window.Callback>libraryInternal("ToolbarActionBar.mWindowCallback")
                                        .onMenuItemSelected(0, menuItem)
                                : false;
                    }
                    if (consumed) {
                        handled = true;
                    }
                }
                return handled;
            }
            // Any kind other than 15 reports the item as not handled.
            default:
                return false;
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding padding) {
        Insets systemBars = insets.getInsets(7);
        NavigationRailView rail = (NavigationRailView) this.payload;
        // material keeps NavigationRailView's three padding flags private.
        Boolean paddingTopFlag = libraryInternal("NavigationRailView.paddingTopSystemWindowInsets");
        // Each side uses its own flag when the flag is set and falls back to the rail's
        // fitsSystemWindows when it is null. The end padding is passed through unchanged.
        boolean applyTop = paddingTopFlag != null ? paddingTopFlag : rail.getFitsSystemWindows();
        if (applyTop) {
            padding.top += systemBars.top;
        }
        Boolean paddingBottomFlag = libraryInternal("NavigationRailView.paddingBottomSystemWindowInsets");
        boolean applyBottom = paddingBottomFlag != null ? paddingBottomFlag : rail.getFitsSystemWindows();
        if (applyBottom) {
            padding.bottom += systemBars.bottom;
        }
        Boolean paddingStartFlag = libraryInternal("NavigationRailView.paddingStartSystemWindowInsets");
        boolean applyStart = paddingStartFlag != null ? paddingStartFlag : rail.getFitsSystemWindows();
        if (applyStart) {
            // Start takes the right inset in right-to-left layouts and the left inset otherwise.
            // Example: RTL with left 0 and right 48 adds 48 to start.
            padding.start += ViewUtils.isLayoutRtl(view) ? systemBars.right : systemBars.left;
        }
        // The padding fields were changed in place, so the view gets the passed padding plus the
        // chosen insets. The insets are returned unconsumed.
        view.setPaddingRelative(padding.start, padding.top, padding.end, padding.bottom);
        return insets;
    }

    @Override
    public void apply(Typeface typeface) {
        CollapsingTextHelper text = (CollapsingTextHelper) this.payload;
        // Applies the collapsed typeface and recalculates only when it changed.
        text.setCollapsedTypeface(typeface);
    }

    @Override
    public boolean start() {
        return true;
    }

    public ContentInfo getContentInfo() {
        return (ContentInfo) this.payload;
    }

    public int getSource() {
        return ((ContentInfo) this.payload).getSource();
    }

    public float getFramesPerDp() {
        // Divides the project length by the track view's width in dp. Example: 441000 over 300 dp
        // gives 1470. Any width below 1 dp also takes the fallback.
        STTrackControl control = (STTrackControl) payload;
        int widthDp = DensityUtils.pxToDp(control.trackView.getWidth(), control.trackView.getContext());
        RMPrj prj = EZAudioCutMTAPP.instance.editState.getProject();
        if (widthDp > 0 && prj != null) {
            return prj.getPrjLen() / widthDp;
        }
        // 无工程或宽度为 0 时的默认值
        return 44100.0F;
    }

    public boolean performAction(final int action, final int flags, final Bundle args) {
        return false;
    }

    @Override
    public String toString() {
        // Kind 11 encodes the consent map as "1" followed by one code per ConsentType, in
        // declaration order, with UNSET standing in for missing entries. So with two types where
        // only the second is set, the result is "1", then UNSET's code, then the second type's
        // code. Kinds 2 and 25 embed the payload's own string.
        switch (this.kind) {
            case 2:
                return super.toString() + "{fragment=" + ((Fragment) this.payload) + "}";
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

    public void checkForegroundSession() {
        SessionMonitor monitor = (SessionMonitor) this.payload;
        // The payload must be a SessionMonitor whose controller is a MeasurementController. The
        // checkOnWorker and check* calls run before each use of that state.
        monitor.checkOnWorker();
        MeasurementController controller = (MeasurementController) monitor.controller;
        PersistedConfig config = controller.config;
        MeasurementController.checkConfig(config);
        // An expired session is only flagged here. It starts at once just when the process is in
        // the foreground.
        if (config.isSessionExpired(System.currentTimeMillis())) {
            PersistedConfig config2 = controller.config;
            MeasurementController.checkConfig(config2);
            config2.newSessionFlag.set(true);
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            // Importance 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND. In any other state
            // newSessionFlag stays set, so the next updateSession call starts the session.
            if (runningAppProcessInfo.importance == 100) {
                DiagnosticsLogger logger = controller.logger;
                MeasurementController.checkLogger(logger);
                logger.infoLog.log("Detected application was in foreground");
                startSession(System.currentTimeMillis());
            }
        }
    }

    public boolean isLoggingEnabled() {
        MeasurementController controller = (MeasurementController) this.payload;
        // Returns true only when no tag override is set and the platform allows DEBUG (level 3)
        // logging for the logger's tag. A non-empty override returns false whatever the level.
        if (TextUtils.isEmpty(controller.logTagOverride)) {
            DiagnosticsLogger logger = controller.logger;
            MeasurementController.checkLogger(logger);
            if (Log.isLoggable(logger.getTag(), 3)) {
                return true;
            }
        }
        return false;
    }

    public void updateSession(long currentTimeMillis) {
        SessionMonitor monitor = (SessionMonitor) this.payload;
        monitor.checkOnWorker();
        monitor.checkInitialized();
        MeasurementController controller = (MeasurementController) monitor.controller;
        PersistedConfig config = controller.config;
        MeasurementController.checkConfig(config);
        // The expiry test runs before lastActivityTime is overwritten. On expiry the stored
        // session is reset before the new one starts.
        if (config.isSessionExpired(currentTimeMillis)) {
            MeasurementController.checkConfig(config);
            config.newSessionFlag.set(true);
            controller.getSessionStore().resetSession();
        }
        MeasurementController.checkConfig(config);
        // Activity time is recorded on every call, even when no session starts.
        config.lastActivityTime.set(currentTimeMillis);

        // Also starts a session that was flagged earlier, for example by checkForegroundSession
        // while the app was in the background.
        if (config.newSessionFlag.get()) {
            startSession(currentTimeMillis);
        }
    }

    public void startSession(long currentTimeMillis) {
        SessionMonitor monitor = (SessionMonitor) this.payload;
        monitor.checkOnWorker();
        MeasurementController controller = (MeasurementController) monitor.controller;
        // While the controller is disabled nothing changes, including newSessionFlag, so a pending
        // start stays pending.
        if (controller.isEnabled()) {
            PersistedConfig config = controller.config;
            MeasurementController.checkConfig(config);
            config.lastActivityTime.set(currentTimeMillis);

            long elapsedRealtime = SystemClock.elapsedRealtime();
            DiagnosticsLogger logger = controller.logger;
            MeasurementController.checkLogger(logger);
            logger.infoLog.logWithValue(elapsedRealtime, "Session started, time");
            // The id is the start time in whole seconds, e.g. 12345678 ms gives 12345. It is set
            // as the "_sid" user property, saved in config and sent with the "_s" event, and then
            // the pending flag is cleared.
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

            // The "_ssr" event follows only when a non-empty rollout string is stored.
            String rollouts = config.featureRollouts.get();
            if (!TextUtils.isEmpty(rollouts)) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("_ffr", rollouts);
                MeasurementController.checkTracker(tracker);
                tracker.logEvent(currentTimeMillis, bundle2, "auto", "_ssr");
            }
        }
    }

    public void putConsent(ConsentType consentType, int quality) {
        ConsentSource consentSettingValue;
        // Mapping: -30 gives TCF, -20 and 0 both give API, -10 gives MANIFEST, 30 gives
        // INITIALIZATION, and any other value gives UNSET. The result replaces any earlier entry
        // for the type.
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

    @Override
    public Object construct() {
        Object instance = null;
        switch (kind) {
            // Kind 5 expects a parameterized Type and builds an empty EnumSet of its first type
            // argument, e.g. EnumSet<Color> gives EnumSet.noneOf(Color.class). A raw type, or an
            // argument that isn't a Class (a wildcard or type variable), throws JsonIOException.
            case 5: {
                Type newEnumSetType = (Type) this.payload;
                if (newEnumSetType instanceof ParameterizedType) {
                    Type elementType = ((ParameterizedType) newEnumSetType)
                            .getActualTypeArguments()[0];
                    if (elementType instanceof Class) {
                        instance = EnumSet.noneOf((Class) elementType);
                    } else {
                        throw new JsonIOException("Invalid EnumSet type: " + newEnumSetType);
                    }
                } else {
                    throw new JsonIOException("Invalid EnumSet type: " + newEnumSetType);
                }
                return instance;
            }
            // Other kinds call a stored no-argument Constructor and rethrow any reflective failure
            // as a RuntimeException naming that constructor.
            default: {
                Constructor<?> constructor = (Constructor<?>) this.payload;
                try {
                    instance = constructor.newInstance();
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor)
                            + "' with no args", e);
                } catch (InvocationTargetException e) {
                    // Uses the exception thrown inside the constructor as the cause, not the
                    // reflective wrapper around it.
                    throw new RuntimeException(
                            "Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args",
                            e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(
                            "Unexpected IllegalAccessException occurred (Gson 2.11.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                            e);
                }
                return instance;
            }
        }
    }

    /**
     * Leaves payload null because the boolean is ignored, so the caller has to assign payload
     * afterwards.
     */
    public TaggedHolder(int kind, boolean payload) {
        this.kind = kind;
    }

    public TaggedHolder(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Copies the entries into a fresh ConsentType map, so later changes to either map don't reach
     * the other. The source keys must be ConsentType values.
     */
    public TaggedHolder(EnumMap map) {
        this.kind = 11;
        EnumMap copy = new EnumMap<>(ConsentType.class);
        this.payload = copy;
        copy.putAll(map);
    }

    /**
     * Opens the native file at once with the spec's channel count and sample rate. write and close
     * check the handle stored here against zero.
     */
    public TaggedHolder(String path, EncoderConfig spec, boolean flag) {
        this.kind = 22;
        int sampleRate = spec.sampleRate;
        int channelCount = spec.channels;
        RMWavFileWriter writer = new RMWavFileWriter();
        // The engine's WAV writer takes no flag.
        writer.nativeHandle = writer.open(path, channelCount, sampleRate);
        this.payload = writer;
    }

    public TaggedHolder(ViewGroup group) {
        this.kind = 4;
        // Stores the group's overlay, not the group itself.
        this.payload = group.getOverlay();
    }

    public TaggedHolder(ContentInfo info) {
        this.kind = 25;
        // Fails fast with NullPointerException on a null ContentInfo, so the getters never start
        // from a null set here.
        this.payload = Objects.requireNonNull(info);
    }

    /** Stands for a step of a served library that it keeps private: fails loudly if ever reached. */
    private <T> T libraryInternal(String what) {
        throw new UnsupportedOperationException("No public route to library internal: " + what);
    }
}
