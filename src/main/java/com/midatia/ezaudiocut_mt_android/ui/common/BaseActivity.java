/*
 * Applies the language chosen in SettingsHolder before resources load, fixes orientation by screen
 * size class, installs a custom action bar with a back button and colors the window. Each resume
 * may keep the screen awake per the EnableLockSleep setting and registers a relogin receiver that
 * the matching pause unregisters. onStart and onStop maintain the static isBackground flag, and
 * onRequestPermissionsResult routes results to callbacks held by PermissionManager.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.listeners.ViewClickDispatcher;
import app.permission.PermissionListener;
import app.project.LocaleMapper;

import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import recovery.ScreenReceiver;

import support.PermissionManager;

public class BaseActivity extends AppCompatActivity {

    /**
     * Records that this activity added window flag 128, so onPause clears it only when it was set.
     */
    private boolean bEnble = false;
    private BroadcastReceiver mReceiver;
    public TextView titleTextView;
    public ImageButton backBtn;
    /**
     * Static, so it is shared by all activities: set when a stopping activity finds no foreground
     * process for the app, cleared by the next onStart.
     */
    public static boolean isBackground;

    String TAG = "BaseActivity";

    /**
     * The pending debounced layout pass of the content view (WindowResizeListener), or null; kept
     * so the next resize can cancel it.
     */
    public Runnable responsiveWindowLayoutPass;

    /** Colors the status bar and the navigation bar with the given color resources. */
    public void applyUnifiedSystemBarColors(int statusBarColorRes, int navigationBarColorRes) {
        getWindow().setStatusBarColor(getColor(statusBarColorRes));
        getWindow().setNavigationBarColor(getColor(navigationBarColorRes));
    }

    /**
     * Lets the content view follow window size changes (split screen, insets): each real resize
     * of the content schedules one debounced layout pass (WindowResizeListener).
     */
    public void enableResponsiveWindowContentLayout() {
        View content = findViewById(android.R.id.content);
        if (content != null) {
            content.addOnLayoutChangeListener(new WindowResizeListener(this));
        }
    }

    /**
     * True for the large and xlarge screen size classes only; normal and small screens take the
     * phone path.
     */
    public boolean isTablet() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                        == Configuration.SCREENLAYOUT_SIZE_LARGE
                || (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                        == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Returns true only on the first call ever for these preferences, because it writes false at
     * once; apply saves asynchronously, but the stored value changes immediately in memory.
     */
    public boolean isFirstTimeStart() {
        SharedPreferences sharedPreferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
        boolean firstRun = sharedPreferences.getBoolean("isFirstRun", true);
        if (firstRun) {
            sharedPreferences.edit().putBoolean("isFirstRun", false).apply();
        }
        return firstRun;
    }

    /**
     * The locale must be set here, before the activity's resources exist, so its strings and
     * layouts resolve in the chosen language; the locale list is replaced by that single locale.
     */
    @Override
    public void attachBaseContext(Context newBase) {

        SettingsHolder holder = SettingsHolder.instance;

        int languageCode = holder.getLanguage();

        Locale targetLocale = LocaleMapper.getLocale(languageCode);

        Configuration config = newBase.getResources().getConfiguration();
        config.setLocale(targetLocale);
        config.setLocales(new LocaleList(targetLocale));
        Context newContext = newBase.createConfigurationContext(config);
        super.attachBaseContext(newContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置屏幕方向
        if (isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        int actionbarLayouy = R.layout.default_actionbar;

        ActionBar bar = getSupportActionBar();

        if (bar != null) {
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            bar.setCustomView(actionbarLayouy);

            View actionBarCustomView = bar.getCustomView();
            if (actionBarCustomView != null) {
                titleTextView = actionBarCustomView.findViewById(R.id.titleID);
                backBtn = actionBarCustomView.findViewById(R.id.backBtnID);
                backBtn.setOnClickListener(new ViewClickDispatcher(2, this));
            }
        }

        // The same colorPrimary resource colors both the navigation bar and, as a solid drawable,
        // the window background.
        int colorResId = R.color.colorPrimary;

        Drawable bg = ContextCompat.getDrawable(this, colorResId);

        int colorResId3 = R.color.colorPrimary;

        getWindow().setNavigationBarColor(getColor(colorResId3));

        getWindow().setBackgroundDrawable(bg);
    }

    @Override
    public void onStart() {
        // Runs before super.onStart, so the wake-up is logged once, by the first activity started
        // after the app went to the background.
        if (isBackground) {
            isBackground = false;
            Log.i("ACTIVITY", "程序从后台唤醒");
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // Checked after this activity is no longer visible, so switching to another of the app's
        // activities still finds a foreground process and leaves the flag clear.
        if (!isAppOnForeground()) {
            isBackground = true;
            Log.i("ACTIVITY", "程序进入后台");
        }
        super.onStop();
    }

    /**
     * Scans running processes for one whose name equals the package name and whose importance is
     * 100; a null list or no match returns false.
     */
    public boolean isAppOnForeground() {
        String packageName;
        Context context = this.getApplicationContext();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        packageName = context.getPackageName();
        List appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        } else {
            Iterator iterator = appProcesses.iterator();
            ActivityManager.RunningAppProcessInfo appProcess;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
                appProcess = (ActivityManager.RunningAppProcessInfo) iterator.next();
            } while (!appProcess.processName.equals(packageName) || appProcess.importance != 100);
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The setting defaults to true, so with no stored value the flag is added.
     */
    @Override
    public void onResume() {
        super.onResume();

        // 检查用户设置，是否锁屏
        SettingsHolder holder = SettingsHolder.instance;
        String enkey = "EnableLockSleep";
        boolean bLockSleep = holder.preferences.getBoolean(enkey, true);
        // 如果被设置了，锁住屏幕，不让休眠
        if (bLockSleep) {
            bEnble = true;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        addNotice();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (bEnble) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        removeNotice();
    }

    /**
     * Listens only for the relogin action; from API 33 it registers as exported so broadcasts from
     * outside the app can reach it.
     */
    void addNotice() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.midatia.rmaudiostudio.EZAudioCut_MT_Need_Relogin");
        mReceiver = new ScreenReceiver(19, this);

        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, filter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    /**
     * mReceiver is nulled after unregistering so a second call does nothing instead of
     * unregistering twice.
     */
    void removeNotice() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Updates bEnble along with the flag so the next onPause clears it only if it was left on. A
     * null argument throws NullPointerException when unboxed.
     */
    public void setSreenAwalysOn(Boolean bOn) {
        if (bOn) {
            bEnble = true;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            bEnble = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void showReloginNotice() {}

    /**
     * Request code 0, an empty callback table, a missing callback or an empty permission array end
     * here without calling anything.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionManager.getInstance();

        if (requestCode == 0
                || PermissionManager.callbacks == null
                || PermissionManager.callbacks.size() == 0) {
            return;
        }

        Object o = PermissionManager.callbacks.get(requestCode);
        PermissionListener callback = (PermissionListener) o;

        if (callback == null || permissions.length <= 0) {
            return;
        }

        // With no grant results every requested permission goes to shouldExplain, and onDenied
        // follows only if that returns false; a result array shorter than the permission array is
        // ignored.
        if (grantResults == null) {
            boolean isRationale = callback.onDismissAsk(requestCode, Arrays.asList(permissions));
            if (!isRationale)
                callback.onPermissionsDismiss(requestCode, Arrays.asList(permissions));
            return;
        }

        if (grantResults.length < permissions.length)
            return;

        ArrayList permissionsGranted = new ArrayList<>();
        ArrayList permissionsDenied = new ArrayList<>();
        ArrayList isRationalePermissions = new ArrayList<>();
        boolean isRationale = false;

        // A result of 0 counts as granted. A denied permission also goes to the explain list when
        // the system would not show a rationale for it, or when it is POST_NOTIFICATIONS before
        // API 33.
        for (int i = 0; i < permissions.length; ++i) {
            String permission = permissions[i];
            int grantResult = grantResults[i];
            if (grantResult == 0) {
                permissionsGranted.add(permission);

            } else {
                permissionsDenied.add(permission);

                boolean rationalePermission;
                int querySDKVer = Build.VERSION.SDK_INT;

                // Before API 33 the notification permission needs no runtime grant
                if (querySDKVer < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
                    rationalePermission = true;

                } else if (querySDKVer >= 32) {
                    rationalePermission = !ActivityCompat.shouldShowRequestPermissionRationale(this, permission);

                } else if (querySDKVer == 31) {
                    rationalePermission = !ActivityCompat.shouldShowRequestPermissionRationale(this, permission);

                } else {
                    rationalePermission = !ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                }

                if (rationalePermission) {
                    isRationalePermissions.add(permission);
                }
            }
        }

        // shouldExplain returning true suppresses onDenied, and onGranted fires only when every
        // permission was granted. With one granted and one denied permission, onGranted is skipped
        // and the denied one reaches onDenied unless shouldExplain handled it.
        if (!isRationalePermissions.isEmpty())
            isRationale = callback.onDismissAsk(requestCode, isRationalePermissions);
        if (!isRationale && !permissionsDenied.isEmpty())
            callback.onPermissionsDismiss(requestCode, permissionsDenied);
        if (!permissionsGranted.isEmpty() && permissionsGranted.size() == permissions.length)
            callback.onPermissionsAccess(requestCode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // new orientation landscape

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // new orientation is portrait
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
