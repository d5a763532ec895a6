/*
 * Converts between slider gain and decibels and formats dB labels, keeps a one-entry byte cache,
 * runs a save on a background thread behind a modal progress dialog, and compares or flattens
 * Bundles. The members are static and independent of one another, apart from cachedKey and
 * cachedBytes, which are read and cleared under the class lock. saveAudioWithProgress must be
 * called on the main thread. It shows the dialog there, then hands the dialog, a lifecycle
 * observer and the caller's callbacks to a BlockingSaveTask on a new thread.
 */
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

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.BlockingSaveTask;
import com.midatia.ezaudiocut_mt_android.ui.common.DispatchingLifecycleObserver;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;


import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

// Static audio and UI helpers: the noise sample cache, gain/dB conversion, the save-with-progress
// dialog and bundle helpers. (Roles re-implementing library internals are in NoiseSampleStoreLeftOut.)
public abstract class NoiseSampleStore {

    // 0.6666666 is the gain that maps to 0 dB
    public static float gainToDb(float gain) {
        // Gains at or below 0.0001, zero and negatives included, return the -90 dB floor instead
        // of taking log10 of zero.
        if (gain < 0.0001) return -90.0f;
        double eps = 0.0125;
        double diff = gain - 0.6666666;
        double db;
        // Gains within 0.0125 of unity snap to exactly 0 dB.
        if (Math.abs(diff) < eps) {
            db = 0.0;
        } else if (gain < 0.6666666) {
            // Below unity the curve is plain 20·log10 of the ratio, so gain 0.3333 gives s = 0.5,
            // which is about -6.0 dB.
            double s = gain / 0.6666666;
            db = 20.0 * Math.log10(s);
        } else {
            // Above unity the distance from unity is stretched fivefold before the log. For
            // example, gain 1.0 gives diff 0.3333, logical 2.3333 and s = 3.5, which is about
            // +10.9 dB.
            double logical = diff * 5.0 + 0.6666666;
            double s = logical / 0.6666666;
            db = 20.0 * Math.log10(s);
        }
        // The result is clamped to the range -90 to +15 dB.
        return (float) Math.max(-90.0, Math.min(15.0, db));
    }

    /**
     * Undoes gainToDb on each branch. For example, +10.9 dB gives ratio 3.5 and a gain of 0.6667 +
     * 2.5 × 0.6667 / 5 ≈ 1.0.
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

    public static String formatDb(float dB) {
        // Values below -60 dB show as minus infinity, although gainToDb can return values down to
        // -90.
        if (dB < -60.0f) return "-∞";
        // From 9.9 dB in magnitude, values round to whole numbers (10.88 shows "+11"), while
        // smaller ones keep one decimal (-6.02 shows "-6.0"). Only positive values get a plus
        // sign.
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
     * Returns a copy, so callers cannot alter the cached array; a null or different key gives
     * null.
     */
    public static synchronized byte[] getCachedBytes(String key) {
        if (cachedBytes != null && cachedKey != null && cachedKey.equals(key)) return cachedBytes.clone();
        return null;
    }
    /**
     * Clears only when the key matches, so bytes cached under another key survive.
     */
    public static synchronized void clearCache(String key) {
        if (cachedKey != null && cachedKey.equals(key)) { cachedBytes = null; cachedKey = null; }
    }

    public static void saveAudioWithProgress(Activity activity, @NonNull Callable callable, @NonNull Consumer onFinish, Runnable runnable) {
        // Off the main thread the method only logs an error with a stack trace; no dialog is shown
        // and the callable never runs.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.e("NoiseSampleStore", "Show HUD on main", new IllegalStateException());
            return;
        }

        String message = activity.getString(R.string.saving_audio_to_list);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        final ProgressDialog2 dlg = new ProgressDialog2(activity);
        dlg.addContentView(inflater.inflate(R.layout.dialog_progress_rm, null),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();
        // The dialog is 90% of the screen width.
        attributes.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9F);
        dlg.getWindow().setAttributes(attributes);
        if (message != null) {
            dlg.setMessage(message);
        }
        // Cancelling is disabled both before and after show(), so neither the back button nor an
        // outside touch dismisses the dialog.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.prepare();
        dlg.show();
        dlg.setProgress(0);
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);

        Lifecycle lifecycle = null;

        // The observer is registered only when the activity is a LifecycleOwner; otherwise the
        // task receives a null lifecycle.
        if (activity instanceof LifecycleOwner) lifecycle = ((LifecycleOwner) activity).getLifecycle();

        final Lifecycle albumLifecycle = lifecycle;

        final DispatchingLifecycleObserver obs = new DispatchingLifecycleObserver(0, dlg);
        if( lifecycle != null )
            albumLifecycle.addObserver(obs);

        // Returns right after starting the thread; nothing here waits for the callable or
        // dismisses the dialog.
        new Thread( new BlockingSaveTask(callable, activity, onFinish, runnable, albumLifecycle, obs, dlg), "audio-library-save").start();
    }


    /**
     * Keeps only String values, because getString gives null for non-String entries and those are
     * skipped. A null bundle gives an empty map.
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



    // A key whose values are both null counts as equal, and comparison goes on with the next key.
    public static boolean bundlesEqual(@Nullable Bundle left, @Nullable Bundle right) {
        if (left == null || right == null) {
            return left == null && right == null;
        }
        // Equal sizes plus every left key being present on the right means the key sets match, so
        // no reverse pass is needed.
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
                if (leftValue != null || rightValue != null) {
                    return false;
                }
                continue;
            }
            if (leftValue instanceof Bundle) {
                if (!(rightValue instanceof Bundle) || !bundlesEqual((Bundle) leftValue, (Bundle) rightValue)) {
                    return false;
                }
            } else if (leftValue.getClass().isArray()) {
                int leftLength = Array.getLength(leftValue);
                if (rightValue.getClass().isArray() && leftLength == Array.getLength(rightValue)) {
                    for (int i = 0; i < leftLength; i++) {
                        if (!java.util.Objects.equals(Array.get(leftValue, i), Array.get(rightValue, i))) {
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

        // Uses the configuration's height in dp, not the display's pixel height.
        return dpToPx( activity, c.screenHeightDp);
    }

    public static int dpToPx( Activity activity, int dp )
    {
        // Adding 0.5 before the cast rounds to the nearest pixel: 100 dp at density 2.625 gives
        // 262.5 + 0.5, which casts to 263 px.
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }


}
