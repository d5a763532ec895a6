/*
 * Drives the purchase screen the way an unpaid user reaches it, through the audio list, settings
 * and the settings row reading "Upgrade", then checks what the screen shows and what it asks of
 * billing. purchaseScreen does that walk for every test and returns the Device with IAPActivity on
 * top. The buy and restore tests then put a recording Store into the app's billing helper, so the
 * calls the screen makes can be read back in order. Each test changes app-wide objects reached
 * through EZAudioCutMTAPP.instance, and tearDown puts them back with Statics.reset.
 */
package com.midatia.ezaudiocut_mt_android.ui.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.Statics;
import com.midatia.ezaudiocut_mt_android.ui.setting.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import billing.CacheTaskRunnable;
import stubs.device.Device;

/** Purchase screen (job 68), opened as an unpaid user does: audio list, settings, the Upgrade row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PurchaseTest {
    /** The billing stand-in's answers, with the calls the app makes written down (test code only). */
    static class Store extends BillingClientImpl {
        /**
         * Entries are kept in call order: "sku=responseCode" for each launched billing flow and
         * "purchases" for each purchase query, compared whole against List.of in the tests.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // The result comes from the real implementation first, so the recorded code is the one
            // the app itself receives.
            BillingResult result = super.launchBillingFlow(activity, params);
            calls.add(params.getSkuDetails().getSku() + "=" + result.getResponseCode());
            return result;
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
            // Recorded before delegating, so a query counts even if its listener is answered later
            // or never.
            calls.add("purchases");
            super.queryPurchasesAsync(params, listener);
        }
    }

    /**
     * Runs after each test because the tests replace the billing client and set purchase flags on
     * the shared app instance.
     */
    @After
    public void tearDown() throws Exception {
        Statics.reset();
    }

    private static Device purchaseScreen() throws Exception {
        Device device = new Device();
        device.run("click:navigation_audiolist;click:settingID");
        // The found view is the label inside the row; climbing parents until the parent is the
        // ListView yields the row itself, which performItemClick needs together with its adapter
        // position and id.
        View row = device.find("Upgrade");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Gives the settings list's click time to open the next screen before the check below.
        device.settle(1000);
        // The failure message is the current activity, so a failure names the screen that opened
        // instead.
        assertTrue(String.valueOf(device.current()), device.current() instanceof IAPActivity);
        return device;
    }

    private static String shown(TextView v) {
        // INVISIBLE and GONE both read as "", so an assertion of "" means the text is not shown,
        // whatever it holds.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    @Test
    public void pricesComeFromTheBillingStandInsProductDetails() throws Exception {
        IAPActivity iap = (IAPActivity) purchaseScreen().current();
        assertEquals("Upgrade", String.valueOf(iap.titleTextView.getText()));
        assertEquals("$1.99/month", shown(iap.skuOneMonthButton.titleView));
        // Without an intro offer the monthly card has no second line; compare the last test, where
        // an offer fills it.
        assertEquals("", shown(iap.skuOneMonthButton.detailView));
        assertEquals("$11.99/year", shown(iap.skuOneYearButton.titleView));
        // 11.99 a year against 1.99 a month.
        assertEquals("50% off", shown(iap.skuOneYearButton.offTextView));
        assertEquals("$29.99", shown(iap.skuForeverButton.titleView));
        assertEquals(iap.getString(R.string.foreverBuy), shown(iap.skuForeverButton.detailView));
        // The lifetime card hides its whole discount card, not only the badge text.
        assertEquals(View.GONE, iap.skuForeverButton.offCardView.getVisibility());
    }

    @Test
    public void buyButtonsStartTheBillingFlowWhichAnswersUnavailableAndTheUserStaysUnpaid() throws Exception {
        Device device = purchaseScreen();
        Store store = new Store();
        // Installed after the screen is open, so this Store, not the client the app built,
        // receives the three launches.
        EZAudioCutMTAPP.instance.billingHelper.billingClient = store;
        IAPActivity iap = (IAPActivity) device.current();
        // Month, year and lifetime are clicked in that order, which fixes the order of entries in
        // store.calls; settling lets each launch finish before the next click.
        for (IAPSkuButton card : new IAPSkuButton[] {iap.skuOneMonthButton, iap.skuOneYearButton, iap.skuForeverButton}) {
            card.actionButton.performClick();
            device.settle(300);
        }
        // Every launch answered code 3, and none of them made the user a buyer or moved the user
        // off the screen.
        assertEquals(List.of("1001=3", "1002=3", "9001=3"), store.calls);
        assertFalse(EZAudioCutMTAPP.instance.billingHelper.isPurchased());
        assertTrue(device.current() instanceof IAPActivity);
    }

    @Test
    public void restoreFindsNothingAndClearsAStalePurchaseFlag() throws Exception {
        Device device = purchaseScreen();
        // The app makes no client, and the stand-in never connects: restore then queries nothing. A connected
        // stand-in holding no purchases answers both queries; the flag set here (test code) is what restore clears.
        Store store = new Store();
        store.setConnectionState(2);
        EZAudioCutMTAPP.instance.billingHelper.billingClient = store;
        // Set here so that a false isPurchased below can only come from restore clearing it.
        EZAudioCutMTAPP.instance.userInfo.buyAAA = true;
        device.step("click:recoverIAPID");
        // Restore issues two purchase queries against this client, and the Store holds nothing for
        // either.
        assertEquals(List.of("purchases", "purchases"), store.calls);
        assertFalse(EZAudioCutMTAPP.instance.billingHelper.isPurchased());
        assertTrue(device.current() instanceof IAPActivity);
    }

    @Test
    public void thePurchaseNoticeClosesTheScreenBackToSettings() throws Exception {
        Device device = purchaseScreen();
        // Sent through the application context; the open purchase screen reacts by finishing,
        // which leaves SettingActivity, the screen that opened it, on top.
        EZAudioCutMTAPP.instance.sendBroadcast(new Intent("AD_REMOVE_NOTICE"));
        device.settle(500);
        assertTrue(String.valueOf(device.current()), device.current() instanceof SettingActivity);
    }

    @Test
    public void aFreeIntroOfferShowsTheIntroThenThePriceAndPeriodsReadAsText() throws Exception {
        IAPActivity iap = (IAPActivity) purchaseScreen().current();
        // The stand-in's products have no intro offer: a monthly one with a free week, cached as a query would.
        SkuDetails month = new SkuDetails("1001", "subs", "$1.99", 1990000L, "P1M", "P1W");
        // Cached under "1001", the id the monthly card launched in the buy test, so the monthly
        // card is the one that changes.
        EZAudioCutMTAPP.instance.billingHelper.skuDetails.put("1001", new CacheTaskRunnable(month, true));
        // Redraws the cards from the cache just changed.
        iap.refreshSkuButtons();
        assertEquals("Free for the first week", shown(iap.skuOneMonthButton.titleView));
        assertEquals("then $1.99/month", shown(iap.skuOneMonthButton.detailView));
        // The unit letter is accepted in lower case and the text starts with a space; "P1" with no
        // unit letter yields an empty string.
        assertEquals(" 3 day", iap.formatPeriod("p3d"));
        assertEquals("", iap.formatPeriod("P1"));
    }
}
