package app.ads2;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Service;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.internal.play_billing.k0_2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import androidx.navigation.Navigator;

import com.j256.ormlite.support.DatabaseResults;

import com.google.android.material.circularreveal.CircularRevealWidget;

import com.j256.ormlite.field.FieldType;

/**
 * Static helpers, plus an abstract base with default identity conversions for SQL values.
 */
public abstract class AndroidCompat {
    /**
     * Reads an int flag first; 0 means null and nothing else is read, otherwise the creator
     * consumes the following data.
     */
    public static <E> Object readNullableParcelable(Parcel parcel, Parcelable.Creator<E> creator) {
        if (parcel.readInt() != 0) {
            return creator.createFromParcel(parcel);
        }
        return null;
    }
    public static void hideKeyboard( Activity activity) {
        // A null activity is ignored; failures from the input service are printed and swallowed.
        if (activity != null) {
            View lv = activity.getWindow().getDecorView().getRootView();

            try {
                InputMethodManager imm = (InputMethodManager) lv.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(lv.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds a set that animates the reveal property and the platform circular reveal together
     * from the view's current radius.
     */
    public static AnimatorSet createRevealAnimator(final CircularRevealWidget rv,
                                                   float x, float y, float endRadius) {
        // Animator for the reveal center and radius
        ObjectAnimator revealAnimator = ObjectAnimator.ofObject(
                rv, CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL,
                CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL,
                new CircularRevealWidget.RevealInfo(x, y, endRadius));

        CircularRevealWidget.RevealInfo revealInfo = rv.getRevealInfo();
        // Without a current RevealInfo there is no start radius, so this throws.
        if (revealInfo != null) {
            // The reveal starts from the view's current radius
            float startRadius = revealInfo.radius;
            // Animator for the circular reveal
            Animator circularRevealAnimator = ViewAnimationUtils.createCircularReveal((View) rv, (int) x, (int) y,
                    startRadius, endRadius);

            final AnimatorSet set = new AnimatorSet();
            // Revealing animator plays together with the reveal animator
            set.playTogether(revealAnimator, circularRevealAnimator);
            return set;
        }
        throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
    }
    public static long startTime,deadline;
    public static boolean isTimerRunning;
    /**
     * Clears the timer and sets the deadline to five seconds after now, on the elapsed-realtime
     * clock, under the class lock.
     */
    public static void resetTiming() {
        synchronized (AndroidCompat.class) {
            isTimerRunning = false;
            startTime = 0;
            deadline = SystemClock.elapsedRealtime() + 5 * 1000;
        }
    }


    public static boolean useTransitionApi = true;
    public static Field field;
    public static boolean fieldFetched;
    /** @return The alpha for the view in a way that takes into account our transition alpha value. */
    public float getTransitionAlpha(View view) {
        // A NoSuchMethodError turns the flag off for good, so later calls go straight to plain
        // alpha.
        if (useTransitionApi) {
            try {
                return view.getTransitionAlpha();
            } catch (NoSuchMethodError nsme) {
                useTransitionApi = false;
            }
        }
        // Fall back to the default value.
        return view.getAlpha();
    }
    /**@param alpha The alpha value of the view. This may be modified by any transitions which are currently affecting the view. */
    public void setTransitionAlpha(View view, float alpha) {
        // Same one-way fallback as getTransitionAlpha; the flag is static and shared by both.
        if (useTransitionApi) {
            try {
                view.setTransitionAlpha(alpha);
                return;
            } catch (NoSuchMethodError nsme) {
                useTransitionApi = false;
            }
        }
        // Fall back to the default set/get value.
        view.setAlpha(alpha);
    }

    /**
     * Subclasses map one data type; the two sqlTo methods below return input unchanged unless
     * overridden.
     */
    public abstract int getSqlType();
    /**
     * Converts a SQL argument to its Java form.
     * @param fieldType
     *   Our mapped field information.
     */
    public Object sqlArgToJava(FieldType fieldType, Object obj)  {
        // the default is to just return whatever was passed in
        return obj;
    }
    /**
     * Converts a value read from a result column to its Java form.
     * @param columnPos
     *  Column position in the database result.
     * @param fieldType
     *  Our mapped field information.
     */
    public Object sqlResultToJava(FieldType fieldType, Object obj, int columnPos) throws SQLException {
        // the default is to just return whatever was passed in
        return obj;
    }
    /**
     * Return an object read from the given column of the results.
     * @param resultColumn
     * Underlying results of the row. @param columnPos
     * Column position that we are working with.
     */
    public abstract Object resultToJava(DatabaseResults resultColumn, int columnPos) throws SQLException;
    /**
     * Convert to an object from a string returned from the database configuration.
     * @param fieldType
     *   Our mapped field information.
     * @param defaultStr
     *   String that we parse to create the default value for this data-type.
     */
    public abstract Object parseDefaultString(FieldType fieldType, String defaultStr) throws SQLException;




    public static void throwModuleInstantiationError(Class<?> clazz, ReflectiveOperationException e) {
        throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz, e);
    }
    /**
     * Never returns normally: every path ends in an exception, including a successful
     * instantiation.
     */
    public static void loadGlideModule(String className) {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
        }

        Object module = null;
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            module = constructor.newInstance();
        } catch (InstantiationException e) {
            throwModuleInstantiationError(clazz, e);
        } catch (IllegalAccessException e) {
            throwModuleInstantiationError(clazz, e);
        } catch (NoSuchMethodException e) {
            throwModuleInstantiationError(clazz, e);
        } catch (InvocationTargetException e) {
            throwModuleInstantiationError(clazz, e);
        }

        // Reached only when the constructor succeeded.
        throw new RuntimeException("Expected instanceof GlideModule, but found: " + module);
    }

    /**
     * Stores a copy of the text before the cursor and the selection bounds in extras under fixed
     * keys; null text is stored as null.
     */
    public static void setSurroundingText(EditorInfo editorInfo, CharSequence textBeforeCursor,
                                             int selectionHead, int selectionEnd) {
        if (editorInfo.extras == null) {  editorInfo.extras = new Bundle(); }
        CharSequence text = textBeforeCursor != null ? new SpannableStringBuilder(textBeforeCursor) : null;
        editorInfo.extras.putCharSequence(
                "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", text);
        editorInfo.extras.putInt( "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead);
        editorInfo.extras.putInt( "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd);
    }


    /**
     * Tries the plain name first, then the backtick-quoted name, which throws if that is also
     * absent.
     */
    public static int getColumnIndexCompat(Cursor mCursor, String columnName) {
        int index = mCursor.getColumnIndex(columnName);
        if (index >= 0) {
            return index;
        }

        // retry with the column name quoted in backticks
        return mCursor.getColumnIndexOrThrow("`" + columnName + "`");
    }
    /** Navigator names found so far, by navigator class. */
    public static final LinkedHashMap navigatorNames = new LinkedHashMap();

    /**
     * Results are cached per class in a shared map; only non-empty names are cached.
     */
    public static String getNavigatorName(Class<?> navigatorClass) {
        LinkedHashMap navNameMap = navigatorNames;
        String name = (String) navNameMap.get(navigatorClass);
        if (name != null) return name;

        Navigator.Name annotation = navigatorClass.getAnnotation(Navigator.Name.class);

        if (annotation != null) {
            name = annotation.value();
        } else {
            name = null;
        }
        // Missing annotation and empty value both throw IllegalArgumentException.
        if (!(name == null || name.length() <= 0 ) ) {
            navNameMap.put(navigatorClass, name);
        } else {
            StringBuilder inflate = new StringBuilder();
            inflate.append("No @Navigator.Name annotation found for ");
            inflate.append(navigatorClass.getSimpleName());
            String it = inflate.toString();
            throw new IllegalArgumentException(it);
        }
        return name;
    }

    /**
     * Retries compareAndSet while the field still holds expect; returns false once another thread
     * changes it.
     */
    public static boolean compareAndSyncLoop(AtomicReferenceFieldUpdater updater, k0_2 target,
                                             Object expect, Object update) {
        do {
            if (updater.compareAndSet(target, expect, update)) {
                return true;
            }
        } while (updater.get(target) == expect);
        return false;
    }

    /**
     * Picks the lazy kind by ordinal: 0 synchronized, 1 publication, 2 unsafe; any other ordinal
     * throws.
     */
    public static Lazy createFactory(LazyThreadSafetyMode param, Function0 initializer) {
        // Kotlin keeps its lazy classes internal; its public lazy(mode, initializer) makes the
        // same choice by mode.
        return LazyKt.lazy(param, initializer);
    }
}
