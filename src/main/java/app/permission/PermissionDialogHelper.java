/*
 * Gathers many unrelated callback implementations in one class; the int mode given to the
 * constructor decides what newInstance, toString and readFlag do. getInstance lazily creates a
 * shared instance with mode 0. The other methods delegate view model creation to AudioDateFormat,
 * write a GIF drawable's raw bytes to a file, compare module versions, wrap a binder as an
 * HsdpService, log profile installer results and build SchedulerSettings. The methods share no
 * state apart from the lazily created singleton; each works on its arguments, the mode and static
 * values of other classes.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.IBinder;
import android.os.IInterface;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;
import android.webkit.CookieManager;

import androidx.lifecycle.u0_2;
import androidx.lifecycle.w0_2;

import recovery.AdLog;
import recovery.AdsUtil;

import com.google.android.gms.internal.ads.x0_2;
import com.google.android.gms.internal.measurement.k6_2;
import com.google.android.gms.internal.measurement.l6;
import com.google.android.gms.internal.measurement.m6_2;
import com.google.android.gms.internal.measurement.m7_2;
import com.google.android.gms.internal.measurement.n6_2;
import com.google.android.gms.internal.measurement.n7_2;
import com.google.android.gms.internal.measurement.s7_2;
import com.google.android.gms.internal.measurement.t7_2;
import com.google.android.gms.internal.measurement.u6_2;
import com.google.android.gms.internal.measurement.u7_2;
import com.google.android.gms.internal.measurement.v6_2;
import com.google.android.gms.internal.measurement.v7_2;
import com.google.android.gms.internal.measurement.y7_2;
import com.google.android.gms.internal.measurement.z7_2;
import com.midatia.ezaudiocut_mt_android.ui.common.AudioDateFormat;

import media.RetrieverInitializer;

import hsdp.HsdpClient;
import hsdp.HsdpService;
import hsdp.HsdpServiceProxy;

import app.project2.BinderConverter;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import job.Job;
import job.JobCallback;

import factory.InstanceFactory;

import app.analytics.FeatureFlags;
import app.analytics.CheckedChangeListener;
import app.analytics.ListenerFactory;
import app.analytics.FlagSupplier;

import errors.ExceptionUtils;

import ads.dynamite.ModuleLoaderFactory;
import ads.dynamite.ModuleVersionReader;

import text.TimeFormat;

import engine.MessageTask;

import strings.StringUtil;

import load.Options;
import load.MenuItemClickListener;

import profile.ProfileCallback;

import lookup.NameResolver;

import inject.ValueProvider;

import logging.ClientLogger;

import gif.AnimatedDrawable;
import gif.FrameSource;

import buffer.ByteBufferWriter;

import reflection.ClassProvider;
import reflection.ClassRegistry;

import viewmodel.Extras;

import extras.ExtraValue;

import scheduling.ScheduleConfig;
import scheduling.ScheduleFlag;
import scheduling.SchedulerSettings;

import priority.Priority;

public class PermissionDialogHelper implements w0_2, ModuleLoaderFactory, ProfileCallback, RetrieverInitializer, NameResolver, BinderConverter, MenuItemClickListener, JobCallback, ValueProvider, InstanceFactory, CheckedChangeListener, FlagSupplier {
    /**
     * Fixed per instance: 17 makes newInstance return an ArrayDeque, 2 changes toString, and 21 to
     * 28 pick the flag that readFlag returns.
     */
    public final int mode;
    public static volatile PermissionDialogHelper sSingleton;
    public static PermissionDialogHelper sTreeInstance;
    public static PermissionDialogHelper sInstance;
    public static volatile SparseArray sCache;

    public PermissionDialogHelper(int id) {
        this.mode = id;
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first read see a fully built
     * instance, and the second check inside the lock stops two threads that both saw null from
     * each creating one.
     */
    public static PermissionDialogHelper getInstance() {
        if (sSingleton == null) {
            synchronized (PermissionDialogHelper.class) {
                if (sSingleton == null) {
                    sSingleton = new PermissionDialogHelper(0);
                }
            }
        }

        return sSingleton;
    }

    /**
     * Returns null instead of throwing. Any Throwable from CookieManager.getInstance is logged to
     * ClientLogger and passed to adsInternal.h.e with the tag ApiLevelUtil.getCookieManager, and
     * then null is returned, so callers must check for null.
     */
    public static CookieManager getCookieManager() {
        com.google.android.gms.ads.internal.l_2 adsInternal = com.google.android.gms.ads.internal.l_2.C;
        AdsUtil adsUtil = adsInternal.c;
        int myUid = android.os.Process.myUid();
        // Root (0) and system (1000) uids get no CookieManager.
        if (myUid != 0 && myUid != 1000) {
            try {
                return CookieManager.getInstance();
            } catch (Throwable e) {
                int logLevel = AdLog.LOG_LEVEL;
                ClientLogger.logError("Failed to obtain CookieManager.", e);
                adsInternal.h.e("ApiLevelUtil.getCookieManager", e);
                return null;
            }
        } else {
            return null;
        }
    }


    /**
     * p, i and c form one chain: the class is unwrapped from the ClassProvider, the extras are
     * dropped, and AudioDateFormat.createViewModel builds the instance from the class alone.
     */
    @Override
    public u0_2 p(ClassProvider modelClass, Extras extras) {
        Class javaClass = modelClass.javaClass;
        return this.i(javaClass, extras);
    }

    @Override
    public u0_2 i(Class modelClass, Extras extras) {
        return this.c(modelClass);
    }

    @Override
    public u0_2 c(Class modelClass) {
        return AudioDateFormat.createViewModel(modelClass);
    }



    /**
     * Ignores the AudioManager and always returns 0.
     */
    public int getAudioMode(AudioManager audioManager) {
        return 0;
    }

    public int getNetworkType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        return telephonyManager.getNetworkType();
    }

    /**
     * Expects source to be a MessageTask whose get() yields an AnimatedDrawable; any other type
     * throws a ClassCastException that is not caught. asReadOnlyBuffer gives a separate view, so
     * writing the file does not move the decoder's own buffer position. Only an IOException
     * becomes false, and it is logged at warning level (5) when GifEncoder logging allows that
     * level.
     */
    @Override
    public boolean encode(Object source, File file, Options options) {
        Object resource = ((MessageTask) source).get();
        AnimatedDrawable gifDrawable = (AnimatedDrawable) resource;
        boolean isSuccess = false;
        try {
            ByteBuffer data = ((FrameSource) gifDrawable.state.frameLoader).decoder.data.asReadOnlyBuffer();
            ByteBufferWriter.writeToFile(data, file);
            isSuccess = true;
        } catch (IOException e) {
            if (Log.isLoggable("GifEncoder", 5)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
            }
        }

        return isSuccess;
    }



    /**
     * Sets a to the local version. Sets b to the flag-false version when a is nonzero, else to the
     * flag-true version. Sets c to 0 if both are zero, to -1 if a >= b, and to 1 otherwise.
     * Examples: a=3, b=5 gives c=1; a=5, b=3 gives -1; a=0, b=4 gives 1; a=0, b=0 gives 0.
     */
    @Override
    public x0_2 loadModule(Context context, String name, ModuleVersionReader moduleVersionReader) {
        x0_2 result = new x0_2();
        int value;
        value = moduleVersionReader.getLocalVersion(context, name);
        result.a = value;
        if (result.a != 0) {
            value = moduleVersionReader.getVersionWithFlag(context, name, false);
            result.b = value;
        } else {
            value = moduleVersionReader.getVersionWithFlag(context, name, true);
            result.b = value;
        }

        int localVersion;
        // The labelled block lets the both-zero case leave with value 0 and skip the comparison
        // below.
        select:
        {
            if (result.a != 0) {
                localVersion = result.a;
            } else {
                value = result.b;
                if (value == 0) {
                    value = 0;
                    break select;
                }

                localVersion = result.a;
            }

            value = 1;
            if (localVersion >= result.b) {
                value = -1;
            }
        }

        result.c = value;
        return result;
    }



    /**
     * Returns 1 whatever the options are.
     */
    @Override
    public int getStrategy(Options options) {
        return 1;
    }


    /**
     * Reads only the descriptor's byte range, from its start offset for its length, so a
     * descriptor that points into part of a larger file is read in place.
     */
    @Override
    public void initializeRetriever(MediaMetadataRetriever mediaMetadataRetriever, Object obj) {
        AssetFileDescriptor fd = (AssetFileDescriptor) obj;
        mediaMetadataRetriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
    }

    /**
     * A null binder yields null. When the binder lives in this process, queryLocalInterface
     * returns the HsdpService object itself and it is used directly; otherwise calls go through an
     * HsdpServiceProxy built for the same interface descriptor.
     */
    @Override
    public Object fromBinder(IBinder binder) {
        int clientId = HsdpClient.id;
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.play.core.hsdp.protocol.IHsdpService");
        if (localInterface instanceof HsdpService) {
            return (HsdpService) localInterface;
        }
        return new HsdpServiceProxy(binder, "com.google.android.play.core.hsdp.protocol.IHsdpService", 5);
    }

    /**
     * Always returns null, whatever name and class name are given.
     */
    @Override
    public String lookup(String name, String className) {
        String info = null;
        return info;
    }

    @Override
    public void startJob(Job params) {
        params.start();
    }

    /**
     * Maps the code to its result name; codes 0 and 9 and any code above 11 get an empty message.
     * Codes 6, 7 and 8 are logged as errors with the second argument cast to Throwable, so for
     * those codes it must be a Throwable or null. All other codes are logged at debug level and
     * the argument is ignored.
     */
    @Override
    public void onResult(int code, Object preDownloadUrlSpec) {
        String message;
        switch (code) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                message = "";
        }

        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", message, (Throwable) preDownloadUrlSpec);
            return;
        }

        Log.d("ProfileInstaller", message);
    }

    @Override
    public void onDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Does nothing, while startJob only calls start on the job.
     */
    @Override
    public void stopJob(Job params) {
    }

    /**
     * Mode 17 gives a new empty ArrayDeque. Every other mode, including the singleton's 0, gives a
     * new empty TreeMap.
     */
    @Override
    public Object newInstance() {
        switch (this.mode) {
            case 17: {
                return new ArrayDeque();
            }

            default: {
                return new TreeMap<>();
            }
        }
    }

    public void onActivity(Activity activity) {
    }

    /**
     * Mode 2 gives CreationExtras.Key@, then the hash code in hex, then the ExtraValue qualified
     * name in angle brackets; a hash of 255 gives CreationExtras.Key@ff<...>, and a negative hash
     * keeps its minus sign. Other modes use Object.toString.
     */
    @Override
    public String toString() {
        switch (this.mode) {
            case 2: {
                int hashCode = this.hashCode();
                TimeFormat.checkRadix(16);
                String hash = Integer.toString(hashCode, 16);
                String cls = ClassRegistry.of(ExtraValue.class).qualifiedName();
                return StringUtil.concat("CreationExtras.Key@", hash, "<", cls, ">");
            }

            default: {
                return super.toString();
            }
        }
    }

    // The mode selects which stored flag value is read.
    @Override
    public Object readFlag() {
        // The return type depends on the mode. Modes 21, 23, 24, 25, 26 and 28 give a Boolean.
        // Modes 22 and 27 narrow a Long to an Integer. Any other mode, the singleton's 0 included,
        // returns the Long unchanged. The results of the calls made before each read are not used.
        switch (this.mode) {
            case 21: {
                List allFlags = FeatureFlags.ALL;
                v6_2 flagSource = (v6_2) u6_2.x.w.w;
                Boolean value = (Boolean) v6_2.c.b();
                return value;
            }

            case 27: {
                List allFlags = FeatureFlags.ALL;
                k6_2.x.get();
                // The int cast keeps only the low 32 bits: a stored 4294967297 comes back as 1.
                return (int) ((Long) l6.k0.b()).longValue();
            }

            case 28: {
                t7_2 flagSource = (t7_2) s7_2.x.w.w;
                Boolean value = (Boolean) t7_2.a.b();
                return value;
            }

            case 26: {
                List allFlags = FeatureFlags.ALL;
                m7_2.x.get();
                Boolean value = (Boolean) n7_2.f.b();
                return value;
            }

            case 25: {
                List allFlags = FeatureFlags.ALL;
                y7_2.x.get();
                Boolean value = (Boolean) z7_2.b.b();
                return value;
            }

            case 24: {
                List allFlags = FeatureFlags.ALL;
                y7_2.x.get();
                Boolean value = (Boolean) z7_2.h.b();
                return value;
            }

            case 23: {
                List allFlags = FeatureFlags.ALL;
                v7_2 flagSource = (v7_2) u7_2.x.w.w;
                Boolean value = (Boolean) v7_2.a.b();
                return value;
            }

            case 22: {
                List allFlags = FeatureFlags.ALL;
                n6_2 flagSource = (n6_2) m6_2.x.w.w;
                return (int) ((Long) n6_2.a.b()).longValue();
            }

            default: {
                List allFlags = FeatureFlags.ALL;
                k6_2.x.get();
                Long value = (Long) l6.a.b();
                return value;
            }
        }

    }

    /**
     * Builds SchedulerSettings from three configs: DEFAULT with 30000 and 86400000 and HIGHEST
     * with 1000 and 86400000, both with no flags, and VERY_LOW with 86400000 twice and only
     * DEVICE_IDLE.
     */
    @Override
    public Object get() {
        ListenerFactory listenerFactory = new ListenerFactory(23);
        HashMap backendRegistry = new HashMap<>();
        Set emptyFlags = Collections.EMPTY_SET;
        if (emptyFlags != null) {
            ScheduleConfig defaultConfig = new ScheduleConfig(30000L, 86400000L, emptyFlags);
            backendRegistry.put(Priority.DEFAULT, defaultConfig);
            if (emptyFlags != null) {
                ScheduleConfig highestConfig = new ScheduleConfig(1000L, 86400000L, emptyFlags);
                backendRegistry.put(Priority.HIGHEST, highestConfig);
                if (emptyFlags != null) {
                    ScheduleFlag[] idleFlags = {ScheduleFlag.DEVICE_IDLE};
                    // The flags are copied into an unmodifiable set, so the VERY_LOW config's
                    // flags cannot be changed after this point.
                    Set veryLowFlags = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(idleFlags)));
                    if (veryLowFlags != null) {
                        ScheduleConfig veryLowConfig = new ScheduleConfig(86400000L, 86400000L, veryLowFlags);
                        backendRegistry.put(Priority.VERY_LOW, veryLowConfig);
                        // Three keys are set above, so this check passes only if Priority has at
                        // most three constants; otherwise ExceptionUtils.stateError is reached.
                        if (backendRegistry.keySet().size() >= Priority.values().length) {
                            new HashMap<>();
                            return new SchedulerSettings(listenerFactory, backendRegistry);
                        }
                        ExceptionUtils.stateError("Not all priorities have been configured");
                    } else {
                        ExceptionUtils.nullError("Null flags");
                    }
                } else {
                    ExceptionUtils.nullError("Null flags");
                }
            } else {
                ExceptionUtils.nullError("Null flags");
            }
        } else {
            ExceptionUtils.nullError("Null flags");
        }
        return null;
    }
}
