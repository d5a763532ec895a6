/*
 * Hosts the main screen. It finds the NavigationController attached to the nav host view and wires
 * the bottom bar to it in both directions. For users without a purchase, it submits a consent task
 * whose state can trigger ad initialization. Receiver registration follows visibility: onStart
 * registers ScreenReceiver (kind 17) for the rapid-edit and insert-clip actions, and onStop and onDestroy
 * unregister it. On the first window focus, a rapid-edit file path from the launching Intent is
 * rebroadcast as Notice_Rapid_Edit_Audio, an action that receiver listens for.
 */
package com.midatia.ezaudiocut_mt_android;

import recovery.ScreenReceiver;

import androidx.core.app.ActivityCompat;

import kotlin.jvm.internal.Intrinsics;

import tasks.ConsentTask;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import java.util.Iterator;

import appcallbacks.ConsentFormCallback;

import app.common.UpdateChecker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.internal.consent_sdk.P_2;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingsHolder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashSet;

import androidx.navigation.NavController;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

public class MainActivity extends BaseActivity {
    public static final int DEFAULT_FLAG = 0;

    public NavController navController;
    public BottomNavigationView bottomNav;
    public ScreenReceiver noticeReceiver;
    /**
     * Ensures the Intent extras in onWindowFocusChanged are handled only on the first focus gain
     * of this activity instance.
     */
    public boolean firstFocus = true;
    public P_2 consentInfo;

    /**
     * Calls removeNotice first, so repeated calls replace the receiver rather than leaving an
     * earlier one registered.
     */
    public void addNotice() {
        removeNotice();
        IntentFilter filter = new IntentFilter();
        filter.addAction("Notice_Rapid_Edit_Audio");
        filter.addAction("com.midatia.rmaudiostudio.EZAudioCut_MT_INSERT_NEW_CLIP");
        this.noticeReceiver = new ScreenReceiver(17, this);
        // The three-argument registerReceiver taking a flags int exists only from API 33, so older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= (byte) 33) {
            registerReceiver(this.noticeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(this.noticeReceiver, filter);
        }
    }

    /**
     * true hides the bar with GONE (8) so it takes no layout space, and false shows it with
     * VISIBLE (0); a null argument throws when unboxed.
     */
    public void updateNavVisibility(Boolean hide) {
        if (hide) {
            this.bottomNav.setVisibility(View.GONE);
        } else {
            this.bottomNav.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        this.bottomNav = findViewById(R.id.nav_view);
        // The three top-level destinations are collected into a set and passed, through
        // AppBarConfiguration, to the action-bar destination listener added below.
        int[] topLevelIds = {R.id.navigation_cliplist, R.id.navigation_temp, R.id.navigation_audiolist};
        HashSet<Integer> topLevelSet = new HashSet<>();
        for (int index = 0; index < 3; index++) {
            topLevelSet.add(topLevelIds[index]);
        }
        AppBarConfiguration dialogBuilder = new AppBarConfiguration.Builder(topLevelSet).build();
        int navHostFragment = R.id.nav_host_fragment;
        View view;
        // Both branches throw when the nav host view is missing: from API 28 through
        // requireViewById, and before that through the explicit null check.
        if (Build.VERSION.SDK_INT >= (byte) 28) {
            view = ActivityCompat.requireViewById(this, navHostFragment);
        } else {
            view = findViewById(navHostFragment);
            if (view == null) {
                throw new IllegalArgumentException("ID does not reference a View inside this Activity");
            }
        }
        Intrinsics.checkNotNullExpressionValue(view, "requireViewById<View>(activity, viewId)");
        // walk up from the host view and take the first controller attached on the way
        Sequence<View> parentChain = SequencesKt.generateSequence(view, (Function1<View, View>) v -> v.getParent() instanceof View ? (View) v.getParent() : null);
        Function1<View, NavController> controllerLookup = MainActivity::viewNavController;
        Sequence<NavController> controllers = SequencesKt.map(parentChain, controllerLookup);
        Sequence<NavController> foundControllers = SequencesKt.filterNotNull(controllers);
        Iterator<NavController> iterator = foundControllers.iterator();
        // Takes the first controller found, or null when none is attached, in which case onCreate
        // ends with the IllegalStateException at the bottom.
        NavController navController1 = !iterator.hasNext() ? null : iterator.next();
        if (navController1 != null) {
            this.navController = navController1;
            NavigationUI.setupActionBarWithNavController(this, navController1, dialogBuilder);
            final NavigationBarView view2 = this.bottomNav;
            final NavController navController2 = this.navController;
            Intrinsics.checkNotNullParameter(view2, "navigationBarView");
            Intrinsics.checkNotNullParameter(navController2, "navController");
            // Wiring runs both ways: a selected item goes to the controller, and destination
            // changes update the bar through a weak reference so the listener does not keep the
            // view alive.
            NavigationUI.setupWithNavController(this.bottomNav, navController2);
            this.bottomNav.setOnNavigationItemSelectedListener(new app.ui.NavigationItemListener(this));
            BaseActivity currentActivity = UpdateChecker.activity;
            // Example: a stored check two days old skips the task, while one older than 259200000
            // ms runs it after currentActivity is set to this; without a stored value, the fixed
            // default is compared.
            long last = SettingsHolder.instance.preferences.getLong("lastAutoCheckUpdateDate", 1627747200000L);
            // check for updates at most every three days
            if (new Date().getTime() > last + 259200000) {
                UpdateChecker.activity = this;
                new UpdateChecker().execute(new String[0]);
            }
            // billingHelper is dereferenced without a null check, so it must be assigned before
            // this activity is created; when isPurchased() is true, the consent block is skipped
            // entirely.
            if (!EZAudioCutMTAPP.instance.billingHelper.isPurchased()) {
                permission.PermissionManager listener = new permission.PermissionManager(9);
                P_2 consentInfo = (P_2) com.google.android.gms.internal.consent_sdk.b_2.f(this).J.b_3();
                this.consentInfo = consentInfo;
                listeners.ClickListener consentListener = new listeners.ClickListener(1, this);
                ConsentFormCallback errorListener = new ConsentFormCallback(0);
                synchronized (consentInfo.c) {
                    consentInfo.d = true;
                }
                com.google.android.gms.internal.consent_sdk.b_2 consentClient = consentInfo.b;
                // The consent task receives the permission listener, this activity's click
                // listener and the error callback, and is handed to the consent client's executor.
                ConsentTask consentTask = new ConsentTask(consentClient, this, listener, consentListener, errorListener, 8);
                consentClient.F.execute(consentTask);
                // initAds is called here only if consentInfo.a() is already true right after the
                // task is handed off; every path in this block then returns.
                if (this.consentInfo.a()) {
                    EZAudioCutMTAPP.instance.initAds();
                    return;
                }
                return;
            }
            return;
        }
        throw new IllegalStateException("Activity " + this + " does not have a NavController set on " + navHostFragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeNotice();
    }

    @Override
    public void onStart() {
        super.onStart();
        addNotice();
    }

    @Override
    public void onStop() {
        super.onStop();
        removeNotice();
    }

    /**
     * Runs once, on the first focus gain, after onStart has registered the receiver that listens
     * for the broadcast sent here.
     */
    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        if (z && this.firstFocus) {
            this.firstFocus = false;
            Intent intent = getIntent();
            String path = intent.getStringExtra("Rapid_Edit_Audio_PATH");
            String mark = intent.getStringExtra("Rapid_Edit_Audio_MARK");
            // The extras are blanked on this Intent right after reading, so later reads of it no
            // longer return the path.
            intent.putExtra("Rapid_Edit_Audio_PATH", "");
            intent.putExtra("Rapid_Edit_Audio_MARK", "");
            // A broadcast is sent only for an existing file while no edit is in progress; it
            // carries the path and the mark name, which may be null.
            if (path != null && new File(path).exists() && !EZAudioCutMTAPP.instance.editState.isOpen()) {
                Intent item = new Intent("Notice_Rapid_Edit_Audio");
                item.putExtra("filePath", path);
                item.putExtra("markName", mark);
                sendBroadcast(item);
            }
        }
    }

    /** The controller a view holds under the navigation library's view tag, or null. */
    static NavController viewNavController(View v) {
        Object tag = v.getTag(androidx.navigation.R.id.nav_controller_view_tag);
        return tag instanceof WeakReference ? (NavController) ((WeakReference<?>) tag).get() : tag instanceof NavController ? (NavController) tag : null;
    }

    /**
     * Unregisters only when a receiver is held and then clears the field, so a second call does
     * nothing.
     */
    public void removeNotice() {
        if (this.noticeReceiver != null) {
            unregisterReceiver(this.noticeReceiver);
            this.noticeReceiver = null;
        }
    }
}
