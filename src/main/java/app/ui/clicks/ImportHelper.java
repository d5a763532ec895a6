/*
 * Combines a lazily created singleton, file-cleanup helpers, builders for rating-star and tint
 * drawables, and a builder that checks required properties before constructing an h_2. The six
 * fields are untyped and read under different types. The constructor fills them with a main-thread
 * Handler, a listener set, counters, the Context and a single-thread executor. build() casts them
 * to strings, longs and a map, and getTintForDrawable() casts three of them to int arrays. Each
 * field must therefore hold the type the calling method casts it to before that method runs.
 */
package app.ui.clicks;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.project.NamedThreadFactory;
import util.ExceptionUtils;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.ImportClipActivity;

import f5.h_2;
import f5.k_2;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import n.k2_2;
import n.t_2;
import n.w1_2;

public final class ImportHelper {
    /**
     * getInstance publishes this with double-checked locking; volatile ensures other threads see a
     * fully constructed object.
     */
    public static volatile ImportHelper instance;
    // These fields are shared by the singleton, the event builder and the tint lookup
    public Object mainHandler;
    public Object listeners;
    public Serializable eventMillis;
    public Serializable uptimeMillis;
    public Object transportName;
    public Object autoMetadata;

    /**
     * getInstance passes the application context here, so the singleton does not keep an activity
     * alive.
     */
    public ImportHelper(Context context) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.listeners = new CopyOnWriteArraySet();
        this.eventMillis = new AtomicLong(1L);
        this.uptimeMillis = new AtomicInteger(0);
        this.transportName = context;
        // The single-thread executor runs submitted tasks one at a time, in submission order.
        this.autoMetadata = Executors.newSingleThreadExecutor(new NamedThreadFactory(6));
    }

    /**
     * Linear scan that returns true at the first match and false for an empty array. For example,
     * ids {3, 7} with target 7 match on the second element. A null array throws
     * NullPointerException when its length is read.
     */
    public static boolean containsId(int[] ids, int target) {
        int[] iterator = ids;
        int length = iterator.length;
        int i = 0;
        while (i < length) {
            int id = iterator[i];
            if (id != target) {
                i++;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a four-state list. The first state gets colorButtonNormal, the middle two get
     * colorControlHighlight combined with the given color through l0.a_2.c, and the last gets the
     * given color unchanged.
     */
    public static ColorStateList createTintStateList(Context context, int stateful) {
        int disabled = k2_2.c(context, R.attr.colorControlHighlight);
        int[][] states4 = new int[4][];
        states4[0] = k2_2.b;
        states4[1] = k2_2.d;
        states4[2] = k2_2.c;
        states4[3] = k2_2.f;
        int[] colors4 = new int[4];
        colors4[0] = k2_2.b(context, R.attr.colorButtonNormal);
        colors4[1] = l0.a_2.c(disabled, stateful);
        colors4[2] = l0.a_2.c(disabled, stateful);
        colors4[3] = stateful;
        return new ColorStateList(states4, colors4);
    }

    /**
     * Deletes the directory only when its listing is empty. A null file, a non-directory or a null
     * listing leaves it in place, and a failed delete is only logged.
     */
    public static void deleteEmptyDirectory(File file) {
        if (file == null || !file.isDirectory()) return;
        File[] files = file.listFiles();
        if (files != null && files.length == 0 && !file.delete()) {
            Log.w("RMProjectImport", "Unable to delete empty temporary directory: " + file);
        }
    }

    /**
     * Null or missing files are skipped, and a failed delete is logged, not thrown.
     */
    public static void deleteTempFile(File file) {
        if (file != null && file.exists() && !file.delete()) {
            Log.w("RMProjectImport", "Unable to delete temporary file: " + file);
        }
    }

    /**
     * Works depth-first: children go before their directory, because a non-empty directory cannot
     * be deleted. Failures are logged and the walk continues, so part of the tree can remain.
     */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) return;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                File[] fileArray = files;
                int length = fileArray.length;
                int i = 0;
                while (i < length) {
                    deleteRecursively(fileArray[i]);
                    i++;
                }
            }
        }
        if (!file.delete()) {
            Log.w("RMProjectImport", "Unable to delete temporary path: " + file);
        }
    }

    /**
     * The unlocked first read skips the lock once an instance exists. The second read, inside the
     * lock, stops two threads from both creating one. Later calls ignore the activity argument.
     */
    public static ImportHelper getInstance(ImportClipActivity activity) {
        ImportHelper local = instance;
        if (local == null) {
            synchronized (ImportHelper.class) {
                local = instance;
                if (local == null) {
                    local = new ImportHelper(activity.getApplicationContext());
                    instance = local;
                }
            }
        }

        return local;
    }

    /**
     * Builds a three-layer star drawable with background, secondaryProgress and progress layers.
     * starSize is a dimension resource id, converted to pixels before any sizing.
     */
    public static LayerDrawable createRatingStars(w1_2 cache, Context context, int starSize) {
        Drawable ratingProgress;
        Drawable starsRating;
        BitmapDrawable secondaryProgressImage;
        BitmapDrawable starOutline;
        BitmapDrawable halfStar;
        LayerDrawable starsRating3;
        int starSizePx;
        starSizePx = context.getResources().getDimensionPixelSize(starSize);
        ratingProgress = cache.e(context, R.drawable.abc_star_black_48dp);
        starsRating = cache.e(context, R.drawable.abc_star_half_black_48dp);
        // The full star is reused only if it is already a bitmap exactly starSizePx square.
        // Otherwise it is drawn into a new ARGB bitmap of that size; a 48x48 star with starSizePx
        // 36 is redrawn at 36x36.
        if (ratingProgress instanceof BitmapDrawable && ratingProgress.getIntrinsicWidth() == starSizePx && ratingProgress.getIntrinsicHeight() == starSizePx) {
            secondaryProgressImage = (BitmapDrawable) ratingProgress;
            // The progress layer shares the bitmap but is a separate drawable, so setting its tile
            // mode leaves the background layer untouched.
            starOutline = new BitmapDrawable(((BitmapDrawable) ratingProgress).getBitmap());
        } else {
            Bitmap bitmap = Bitmap.createBitmap(starSizePx, starSizePx, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            ratingProgress.setBounds(0, 0, starSizePx, starSizePx);
            ratingProgress.draw(canvas);
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            starOutline = new BitmapDrawable(bitmap);
            secondaryProgressImage = drawable;
        }
        // Repeating along X lets one star bitmap draw as a row of stars across the progress
        // layer's width.
        Shader.TileMode tileModeStar = Shader.TileMode.REPEAT;
        starOutline.setTileModeX(tileModeStar);
        // The half star goes through the same size check but is never tiled.
        if (starsRating instanceof BitmapDrawable && starsRating.getIntrinsicWidth() == starSizePx && starsRating.getIntrinsicHeight() == starSizePx) {
            halfStar = (BitmapDrawable) starsRating;
        } else {
            Bitmap bitmap = Bitmap.createBitmap(starSizePx, starSizePx, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            starsRating.setBounds(0, 0, starSizePx, starSizePx);
            starsRating.draw(canvas);
            halfStar = new BitmapDrawable(bitmap);
        }
        // The layer order matches the ids set below: full star as background, half star as
        // secondaryProgress, tiled full star as progress.
        starsRating3 = new LayerDrawable(new Drawable[]{secondaryProgressImage, halfStar, starOutline});
        starsRating3.setId(0, android.R.id.background);
        starsRating3.setId(1, android.R.id.secondaryProgress);
        starsRating3.setId(2, android.R.id.progress);
        return starsRating3;
    }

    /**
     * mutate() keeps the color filter from reaching other drawables that share this one's constant
     * state. A null mode falls back to t_2.b.
     */
    public static void setTintColor(Drawable drawable, int color, PorterDuff.Mode mode) {
        Drawable wrapped = drawable.mutate();
        if (mode == null) {
            mode = t_2.b;
        }
        wrapped.setColorFilter(t_2.c(color, mode));
    }

    /**
     * Adds the pair only when autoMetadata holds a HashMap; otherwise the missing property is
     * reported through ExceptionUtils.throwIllegalState.
     */
    public final void putMetadata(String key, String value) {
        HashMap registry;
        registry = this.autoMetadata instanceof HashMap ? (HashMap) this.autoMetadata : null;
        if (registry != null) {
            ((HashMap) this.autoMetadata).put(key, value);
            return;
        }

        ExceptionUtils.throwIllegalState("Property \"autoMetadata\" has not been set");
    }

    /**
     * Appends the name of each null required property, then builds h_2 only when none is missing.
     * With transportName and autoMetadata null, the message reads "Missing required properties:
     * transportName autoMetadata". Each field is cast before its null check, so a field of another
     * type throws ClassCastException instead. The listeners field is reported under the name
     * encodedPayload.
     */
    public final h_2 build() {
        StringBuilder sb = new StringBuilder();
        String msg = "";
        if ((String) this.transportName == null) {
            sb.append(msg).append(" transportName");
        }
        if ((k_2) this.listeners == null) {
            sb.append(msg).append(" encodedPayload");
        }
        if ((Long) this.eventMillis == null) {
            sb.append(msg).append(" eventMillis");
        }
        if ((Long) this.uptimeMillis == null) {
            sb.append(msg).append(" uptimeMillis");
        }
        if ((HashMap) this.autoMetadata == null) {
            sb.append(msg).append(" autoMetadata");
        }
        msg = sb.toString();
        if (msg.isEmpty()) {
            // mainHandler is passed as an Integer and is not among the required properties, so it
            // may be null here.
            return new h_2((String) this.transportName, (Integer) this.mainHandler, (k_2) this.listeners, (Long) this.eventMillis, (Long) this.uptimeMillis, (HashMap) this.autoMetadata);
        }
        ExceptionUtils.throwIllegalState("Missing required properties:".concat(msg));
        // null is returned only if the call above does not throw.
        return null;
    }

    /**
     * Maps a drawable resource id to its tint list. Fixed ids are checked first, then the id
     * arrays held in mainHandler, uptimeMillis and autoMetadata, and null is returned when nothing
     * matches.
     */
    public final ColorStateList getTintForDrawable(Context context, int resId) {
        if (resId == R.drawable.abc_edit_text_material) {
            return i0.h_2.b(context, R.color.abc_tint_edittext);
        }
        if (resId == R.drawable.abc_switch_track_mtrl_alpha) {
            return i0.h_2.b(context, R.color.abc_tint_switch_track);
        }
        if (resId == R.drawable.abc_switch_thumb_material) {
            int[][] states;
            int[] colors;
            ColorStateList thumbColor = k2_2.d(context, R.attr.colorSwitchThumbNormal);
            // A stateful thumb color list supplies the first and last colors itself; otherwise
            // both are resolved from colorSwitchThumbNormal. The middle state uses
            // colorControlActivated in both branches.
            if (thumbColor != null && thumbColor.isStateful()) {
                states = new int[3][];
                colors = new int[3];
                states[0] = k2_2.b;
                colors[0] = thumbColor.getColorForState(states[0], 0);
                states[1] = k2_2.e;
                colors[1] = k2_2.c(context, R.attr.colorControlActivated);
                states[2] = k2_2.f;
                colors[2] = thumbColor.getDefaultColor();
                return new ColorStateList(states, colors);
            } else {
                states = new int[3][];
                colors = new int[3];
                states[0] = k2_2.b;
                colors[0] = k2_2.b(context, R.attr.colorSwitchThumbNormal);
                states[1] = k2_2.e;
                colors[1] = k2_2.c(context, R.attr.colorControlActivated);
                states[2] = k2_2.f;
                colors[2] = k2_2.c(context, R.attr.colorSwitchThumbNormal);
                return new ColorStateList(states, colors);
            }
        }
        if (resId == R.drawable.abc_btn_default_mtrl_shape) {
            return createTintStateList(context, k2_2.c(context, R.attr.colorButtonNormal));
        }
        if (resId == R.drawable.abc_btn_borderless_material) {
            // Borderless buttons pass 0 as the base color, so the last state gets color 0.
            return createTintStateList(context, 0);
        }
        if (resId == R.drawable.abc_btn_colored_material) {
            return createTintStateList(context, k2_2.c(context, R.attr.colorAccent));
        }
        if (resId == R.drawable.abc_spinner_mtrl_am_alpha || resId == R.drawable.abc_spinner_textfield_background_material) {
            return i0.h_2.b(context, R.color.abc_tint_spinner);
        }
        // These casts need the fields to hold int arrays. A null array makes containsId throw
        // NullPointerException.
        if (containsId((int[]) this.mainHandler, resId)) {
            return k2_2.d(context, R.attr.colorControlNormal);
        }
        if (containsId((int[]) this.uptimeMillis, resId)) {
            return i0.h_2.b(context, R.color.abc_tint_default);
        }
        if (containsId((int[]) this.autoMetadata, resId)) {
            return i0.h_2.b(context, R.color.abc_tint_btn_checkable);
        }
        if (resId == R.drawable.abc_seekbar_thumb_material) {
            return i0.h_2.b(context, R.color.abc_tint_seek_thumb);
        }
        return null;
    }

    /**
     * Leaves every field null, so build() reports all five required properties missing.
     * getTintForDrawable throws once it reaches the array lookups.
     */
    public ImportHelper() {}
}
