/*
 * Opens the onboarding screen on top of MainActivity, with a page list and a back permission in
 * its extras, then follows the pager as next, back and start are used. onboarding starts the
 * device and calls open, which a test can call again to open a second onboarding on the same
 * device. state reduces the screen to one string: pager position, dot count and selection, and
 * which buttons show.
 */
package com.midatia.ezaudiocut_mt_android.ui.introvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.Statics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.device.Device;

/**
 * Onboarding pages (job 69). No screen of the app opens it; it is started over the main screen with the
 * extras it reads (its pages are raw video ids or addresses, here three addresses).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class OnboardingTest {
    @After
    public void tearDown() throws Exception {
        Statics.reset();
    }

    private static Device onboarding(List<String> pages, boolean canBack) throws Exception {
        Device device = new Device();
        // An empty script starts the app with no steps, so the main screen lies beneath
        // onboarding.
        device.run("");
        return open(device, pages, canBack);
    }

    private static Device open(Device device, List<String> pages, boolean canBack) throws Exception {
        // Started from the application context, which Android only allows with
        // FLAG_ACTIVITY_NEW_TASK.
        EZAudioCutMTAPP.instance.startActivity(new Intent(EZAudioCutMTAPP.instance, OnboardingActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("extra_pages", new ArrayList<>(pages)).putExtra("extra_canback", canBack));
        // Lets the screen start and settle before it is read.
        device.settle(1000);
        return device;
    }

    /** Page, selected dot, next shown, start shown. */
    private static String state(Device device) {
        OnboardingActivity a = (OnboardingActivity) device.current();
        TabLayout dots = a.findViewById(R.id.tabLayout);
        // For example, "1/3 dot 1 next" is the second of three pages with its dot selected and
        // only the next button showing.
        return a.viewPager.getCurrentItem() + "/" + dots.getTabCount() + " dot " + dots.getSelectedTabPosition()
                + (a.nextButton.getVisibility() == View.VISIBLE ? " next" : "")
                + (a.startButton.getVisibility() == View.VISIBLE ? " start" : "");
    }

    @Test
    public void nextAdvancesThePagesAndDotsStartLeavesAndBackIsRefused() throws Exception {
        Device device = onboarding(List.of("file:///intro1.mp4", "file:///intro2.mp4", "file:///intro3.mp4"), false);
        assertEquals("0/3 dot 0 next", state(device));
        device.step("click:nextBtn");
        assertEquals("1/3 dot 1 next", state(device));
        device.step("click:nextBtn");
        assertEquals("2/3 dot 2 start", state(device));
        // With extra_canback false, back on the last page changes nothing.
        device.step("back");
        assertEquals("2/3 dot 2 start", state(device));
        // Start closes onboarding and uncovers MainActivity.
        device.step("click:btnStart");
        assertTrue(String.valueOf(device.current()), device.current() instanceof MainActivity);
    }

    @Test
    public void backLeavesOnlyWhenTheLauncherAllowsItAndNoPagesCloseAtOnce() throws Exception {
        Device device = onboarding(List.of("file:///intro1.mp4", "file:///intro2.mp4"), true);
        assertEquals("0/2 dot 0 next", state(device));
        // With extra_canback true, back on the first page closes onboarding.
        device.step("back");
        assertTrue(String.valueOf(device.current()), device.current() instanceof MainActivity);
        // An empty page list closes the screen at once, so MainActivity is still current after
        // settling.
        open(device, List.of(), true);
        assertTrue(String.valueOf(device.current()), device.current() instanceof MainActivity);
    }
}
