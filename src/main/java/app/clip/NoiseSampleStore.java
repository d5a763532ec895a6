package app.clip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;

import com.google.android.gms.internal.measurement.s4_2;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.BlockingSaveTask;
import com.midatia.ezaudiocut_mt_android.ui.common.DispatchingLifecycleObserver;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import cards.PauseScheduler;
import checks.Checks;
import compat.ConfigHelper;
import curves.ConstantCurve;
import curves.LinearCurve;
import curves.MonotonicCurve;
import diagnostics.ExceptionUtils;
import emoji.ConfigHelperApi28;
import emoji.FontMetadataLoader;
import emoji.NoiseProfileStore;
import emoji.PrefsUtil;
import enums.FormatIndexMapper;
import errors.Failures;
import extras.Extras;
import fontcontract.FontFileInfo;
import fontfiles.FontFamilyEntry;
import models.StateViewModel;
import reflect.ClassRef;
import reflect.Encoder;
import requests.FontQuery;
import shapes.RoundRectBackground;
import shapes.ShadowMath;
import strings.AdCallbackToken;
import util.TrackPanViewHolder;
import viewmodels.ClipTask;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

// Base of the interpolating curves and typeface factories, plus static audio and UI helpers.
public abstract class NoiseSampleStore {
    public abstract long getNativePointer();

    /**
     * Picks the curve by method: 0 is monotonic, 2 is constant, any other value is linear. A
     * single knot always forces the constant curve, whatever method was asked for.
     */
    public static NoiseSampleStore createInterpolator(int method, double[] listx, double[][] listy) {
        if (listx.length == 1)
            method = 2;
        switch (method) {
            case 0:
                return new MonotonicCurve(listx, listy);
            case 2:
                ConstantCurve constant = new ConstantCurve();
                // The constant curve keeps only the first knot's time and value row.
                constant.time = listx[0];
                constant.value = listy[0];
                return constant;
            default:
                LinearCurve result = new LinearCurve();

                // Every value row is expected to have the first row's length, because slopeTemp is
                // sized from it. listx and listy are stored by reference, so later changes to them
                // show up in the curve.
                int dim = listy[0].length;

                result.slopeTemp = new double[dim];
                result.times = listx;
                result.values = listy;

                if (dim > 2) {
                    double previousPoint = 0;
                    for (int i = 0; i < listx.length; i++) {
                        final double point = listy[i][0];
                        final double segmentLength;
                        if (i > 0)
                            segmentLength = Math.hypot(point - previousPoint, point - previousPoint);
                        previousPoint = point;
                    }
                }

                return result;
        }
    }

    //region typeFaces
    public abstract Typeface createFromFontInfo(Context context, FontFamilyEntry entry, Resources resources, int i);

    public abstract Typeface createFromFontFiles(Context context, FontFileInfo[] files, int codePoint);

    public abstract Typeface createFromResourceFile(Context context, Resources resources, int id,
                                                    String path);
    //endregion

    public abstract double[] getKnots();

    public abstract void fillValues(double i, double[] values);
    public abstract void fillFloatValues(double i, float[] floatValues);

    public abstract double valueAt(double i);

    public abstract void fillDerivatives(double i, double[] values);
    public abstract double derivativeAt(double i);

    // 0.6666666 is the gain that maps to 0 dB
    public static float gainToDb(float gain) {
        // Zero, negative and tiny gains return the floor directly, so log10 is never taken of
        // zero.
        if (gain < 0.0001) return -90.0f;
        double eps = 0.0125;
        double diff = gain - 0.6666666;
        double db;
        // Gains within ±0.0125 of unity snap to exactly 0 dB.
        if (Math.abs(diff) < eps) {
            db = 0.0;
        } else if (gain < 0.6666666) {
            double s = gain / 0.6666666;
            db = 20.0 * Math.log10(s);
        } else {
            double logical = diff * 5.0 + 0.6666666;
            double s = logical / 0.6666666;
            db = 20.0 * Math.log10(s);
        }
        // The result always lies in [-90, +15] dB.
        return (float) Math.max(-90.0, Math.min(15.0, db));
    }

    /**
     * This inverts gainToDb outside its snap zone and clamp. For example, +6.02 dB gives a ratio
     * of about 2 and a gain of 0.6666666 + 0.6666666/5 ≈ 0.8. -6.02 dB gives 0.5·0.6666666 ≈
     * 0.333. Values within 1e-5 of zero return exactly unity.
     */
    public static float dbToGain(float dB) {
        double eps = 1e-5;
        if (Math.abs(dB) <= eps) {
            return (float) 0.6666666;
        } else if (dB < 0.0) {
            double ratio = Math.pow(10.0, dB / 20.0f);
            return (float) (ratio * 0.6666666);
        } else {
            double ratio = Math.pow(10.0, dB / 20.0f);
            return (float) (0.6666666 + (float) (ratio - 1.0) * 0.6666666 / 5.0);
        }
    }

    /**
     * Below -60 dB the label is "-∞". Magnitudes of 9.9 or more round to whole dB, for example
     * -12.6 gives "-13". Smaller ones keep one decimal, for example 2.5 gives "+2.5". Positive
     * values carry a "+", and the decimal separator follows the default locale.
     */
    public static String formatDb(float dB) {
        if (dB < -60.0f) return "-∞";
        if (Math.abs(dB) >= 9.9) {
            if (dB > 0) return String.format("+%d", Math.round(dB));
            return String.format("%d", Math.round(dB));
        } else {
            if (dB > 0) return String.format("+%.1f", dB);
            return String.format("%.1f", dB);
        }
    }

    public NoiseSampleStore() {
        new ConcurrentHashMap<>();
    }

    public NoiseSampleStore(int i) {}

    public static String cachedKey;
    public static byte[] cachedBytes;
    /**
     * Returns a copy only when the key matches the cached key, so callers cannot change the cached
     * array. An empty cache or another key gives null.
     */
    public static synchronized byte[] getCachedBytes(String key) {
        if (cachedBytes != null && cachedKey != null && cachedKey.equals(key)) return cachedBytes.clone();
        return null;
    }
    /**
     * Only the matching key clears the cache, so clearing a different key leaves the current entry
     * in place.
     */
    public static synchronized void clearCache(String key) {
        if (cachedKey != null && cachedKey.equals(key)) { cachedBytes = null; cachedKey = null; }
    }

    /**
     * Must be called on the main thread. Otherwise the call is reported and returns without
     * running callable, onFinish or runnable. Shows a non-cancelable progress dialog, then runs
     * the save on a new thread.
     */
    public static void saveAudioWithProgress(Activity activity, @NonNull Callable callable, @NonNull Consumer onFinish, Runnable runnable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ExceptionUtils.report("Show HUD on main");
            return;
        }

        String message = activity.getString(R.string.saving_audio_to_list);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        final ProgressDialog2 dlg = new ProgressDialog2(activity);
        dlg.addContentView(inflater.inflate(R.layout.dialog_progress_rm, null),
                new LinearLayout.LayoutParams(-1, -1));
        WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();
        // Shrinks the dialog to 90% of its current layout width.
        attributes.width = (int) (attributes.width * 0.9F);
        dlg.getWindow().setAttributes(attributes);
        if (message != null) {
            dlg.setMessage(message);
        }
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.prepare();
        dlg.show();
        dlg.setProgress(0);
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);

        Lifecycle lifecycle = null;

        // Only a LifecycleOwner activity has a lifecycle. Otherwise no observer is registered and
        // the task gets a null lifecycle.
        if (activity instanceof LifecycleOwner) lifecycle = ((LifecycleOwner) activity).getLifecycle();

        final Lifecycle albumLifecycle = lifecycle;

        final DispatchingLifecycleObserver obs = new DispatchingLifecycleObserver(0, dlg);
        if( lifecycle != null )
            albumLifecycle.a(obs);

        // The task receives the dialog, lifecycle and observer together with the callbacks.
        new Thread( new BlockingSaveTask(callable, activity, onFinish, runnable, albumLifecycle, obs, dlg), "audio-library-save").start();
    }

    /**
     * The background is only updated and redrawn when the padding or either inset flag changed.
     * Without compat padding the shadow padding is zero. Otherwise the left and right sides share
     * one value, and the top and bottom share another.
     */
    public static void updateCardPadding(PauseScheduler delegate, float x) {
        RoundRectBackground background = ((RoundRectBackground) delegate.cardBackground);
        CardView cv = (CardView) delegate.cardView;

        final boolean useCompatPadding = cv.getUseCompatPadding();
        final boolean preventCornerOverlap = cv.getPreventCornerOverlap();

        if (x != background.padding || background.insetForPadding != useCompatPadding || background.insetForRadius != preventCornerOverlap) {
            background.padding = x;
            background.insetForPadding = useCompatPadding;
            background.insetForRadius = preventCornerOverlap;
            background.updateBounds(null);
            background.invalidateSelf();
        }
        final boolean useCompatPadding3 = cv.getUseCompatPadding();

        if (!useCompatPadding3) {
            delegate.setShadowPadding(0, 0, 0, 0);
            return;
        }

        RoundRectBackground current = ((RoundRectBackground) delegate.cardBackground);
        float t = current.padding;
        float radius = current.radius;

        final boolean preventCornerOverlap1 = cv.getPreventCornerOverlap();

        // Rounded up so the padding is never smaller than the computed shadow extent.
        int c = (int) Math.ceil(ShadowMath.horizontalPadding(t, radius, preventCornerOverlap1));
        int d = (int) Math.ceil(ShadowMath.verticalPadding(t, radius, cv.getPreventCornerOverlap()));

        delegate.setShadowPadding(c, d, c, d);
    }

    /**
     * Copies only entries whose value reads as a non-null String; other values are dropped. A null
     * bundle gives an empty map.
     */
    public static HashMap bundleToMap(Bundle extras) {
        HashMap map = new HashMap<String, String>();

        if (extras != null) {
            for (String key : extras.keySet()) {
                String value = extras.getString(key);
                if (value != null)
                    map.put(key, value);
            }
        }

        return map;
    }

    @Nullable
    public static StateViewModel getViewModel(ViewModelStore store) {
        ClipTask provider = new ClipTask(store, StateViewModel.FACTORY, Extras.EMPTY);
        ClassRef modelClass = Encoder.kotlinClass(StateViewModel.class);
        String qualifiedName = s4_2.e(modelClass);
        if (qualifiedName != null) {
            return (StateViewModel) provider.get(modelClass,
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName));
        }
        Failures.fail("Local and anonymous classes can not be ViewModels");
        return null;
    }

    /**
     * Uses the first system-installed content provider that answers the emoji font intent. Returns
     * null when none is found or its package cannot be looked up.
     */
    public static NoiseProfileStore createEmojiFontConfig(Context context) {
        ConfigHelper fontRequestEmojiCompatConfig =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        ? new ConfigHelperApi28(13)
                        : new ConfigHelper(13);
        PackageManager packageManager = context.getPackageManager();
        Checks.checkNotNull(packageManager, "Package manager required to locate emoji font provider");

        Intent fontProviderIntent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        List<ResolveInfo> resolveInfos = packageManager.queryIntentContentProviders(fontProviderIntent, 0);
        ProviderInfo providerInfo = null;
        for (ResolveInfo resolveInfo : resolveInfos) {
            providerInfo = resolveInfo.providerInfo;
            if (providerInfo == null) {
                continue;
            }
            // FLAG_SYSTEM is bit value 1, so comparing the masked flags with 1 tests that bit.
            if (providerInfo.applicationInfo != null
                    && (providerInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                break;
            }
            // Cleared so that a loop ending without a break leaves no provider.
            providerInfo = null;
        }
        FontQuery fontRequest = null;
        if (providerInfo != null) {
            try {
                String providerAuthority = providerInfo.authority;
                String providerPackage = providerInfo.packageName;
                // All of the provider package's signatures form one certificate set for the query.
                Signature[] signatures = fontRequestEmojiCompatConfig.getSignatures(packageManager, providerPackage);
                List<byte[]> byteSignatures = new ArrayList<>();
                for (Signature signature : signatures) {
                    byteSignatures.add(signature.toByteArray());
                }
                List<List<byte[]>> capabilitiesList = Collections.singletonList(byteSignatures);
                String query = "emojicompat-emoji-font";
                fontRequest = new FontQuery(providerAuthority, providerPackage, query, capabilitiesList
                );
            }
            catch (PackageManager.NameNotFoundException e) {
                // A missing package is only logged, and the method then returns null.
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
            }
        }

        return null != fontRequest ? new NoiseProfileStore(new FontMetadataLoader(context, fontRequest)) : null;
    }

    /**
     * Format indexes 2 and 7 both map to "byte". For unsupported types the result is null if raise
     * returns.
     */
    public static String dataTypeName(int dataType) {

        switch (FormatIndexMapper.indexOf(dataType)) {
            case 0:
                return "float";
            case 1:
                return "int";
            case 2:
            case 7:
                return "byte";
            case 3:
                return "long";
            case 4:
                return "string";
            case 5:
                return "bool";
            case 6:
                return "short";
            default: {
                AdCallbackToken.raise(PrefsUtil.typeName(dataType), " is not supported yet", "DataType error: DataType ");
                return null;
            }
        }
    }

    // Stops at the first key whose values are both null and reports the bundles as equal.
    public static boolean bundlesEqual(@Nullable Bundle left, @Nullable Bundle right) {
        if (left == null || right == null) {
            return left == null && right == null;
        }
        if (left.size() != right.size()) {
            return false;
        }
        for (String key: left.keySet()) {
            if (!right.containsKey(key)) {
                return false;
            }
            Object leftValue = left.get(key);
            Object rightValue = right.get(key);
            if (leftValue == null || rightValue == null) {
                return leftValue == null && rightValue == null;
            }
            if (leftValue instanceof Bundle) {
                if (!(rightValue instanceof Bundle) || !bundlesEqual((Bundle) leftValue, (Bundle) rightValue)) {
                    return false;
                }
            } else if (leftValue.getClass().isArray()) {
                int leftLength = Array.getLength(leftValue);
                if (rightValue.getClass().isArray() && leftLength == Array.getLength(rightValue)) {
                    for (int i = 0; i < leftLength; i++) {
                        if (!TrackPanViewHolder.objectsEqual(Array.get(leftValue, i), Array.get(rightValue, i))) {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            } else if (!leftValue.equals(rightValue)) {
                return false;
            }
        }
        return true;
    }

    public static int screenHeightPx( Activity activity )
    {
        Resources r = activity.getResources();
        Configuration c = r.getConfiguration();

        return (int) dpToPx( activity, c.screenHeightDp);
    }

    public static int dpToPx( Activity activity, int dp )
    {
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 10 dp at density
        // 2.625 gives 26.25 + 0.5, which becomes 26.
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }


}
