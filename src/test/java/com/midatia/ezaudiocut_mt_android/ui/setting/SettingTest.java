/*
 * Walks through the settings screen and the screens it opens on a simulated device; each test
 * starts from the audio list's settings button. Helpers find rows by their shown text. tap
 * performs the list's own item click on the row that holds the text, and open also settles for a
 * second. detail, switchOf and checked read sibling views in the same row. Started intents are
 * peeked from Robolectric's queue without being taken, so the device can still follow them.
 * Results are checked in SettingsHolder's preferences, the started intents, the opened screens,
 * the clipboard and the latest toast.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.Statics;
import com.midatia.ezaudiocut_mt_android.ui.common.PublicWebViewActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.pdf.PDF2ViewActivity;
import com.midatia.ezaudiocut_mt_android.ui.iap.IAPActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.Help.ContactsActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.Help.HelpAcivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.Language.LanguageSettingActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecFormatSetting.RecFormatSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import purchase.PurchaseQueryListener;
import purchase.PurchaseResultHolder;
import stubs.device.Device;

/** Settings screen and the screens it opens (jobs 58-64), reached from the audio list header. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SettingTest {
    /**
     * The app's package name, joined to the store addresses that the rate and subscription rows
     * start.
     */
    private static final String P = "com.midatia.ezaudiocut_mt_android";

    @After
    public void tearDown() throws Exception {
        Statics.reset();
    }

    private static Device settings(String steps) throws Exception {
        Device device = new Device();
        // Extra steps are joined after a semicolon only when some are given, so an empty string
        // adds no empty step.
        device.run("click:navigation_audiolist;click:settingID" + (steps.isEmpty() ? "" : ";" + steps));
        assertTrue(String.valueOf(device.current()), device.current() instanceof SettingActivity);
        return device;
    }

    private static SharedPreferences prefs() {
        return SettingsHolder.instance.preferences;
    }

    /** Taps the list row showing this text, as a finger does (the list's item click); the caller settles. */
    private static void tap(Device device, String text) {
        View v = device.find(text);
        while (!(v.getParent() instanceof ListView)) v = (View) v.getParent();
        // The climb above stops at the list's direct child, so getPositionForView finds the row
        // and the click carries its real position and item id.
        ListView list = (ListView) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
    }

    private static void open(Device device, String text) throws Exception {
        tap(device, text);
        device.settle(1000);
    }

    /** The intent the last tap started, left for the device to follow. */
    private static Intent started() {
        // Peeking leaves the intent queued, so repeated calls return the same one until
        // getNextStartedActivity removes it.
        return shadowOf(EZAudioCutMTAPP.instance).peekNextStartedActivity();
    }

    private static String detail(Device device, String title) {
        // The detail label is looked up in the title's parent, so it must sit in the same
        // container as the title.
        return ((TextView) ((View) device.find(title).getParent()).findViewById(R.id.detailID)).getText().toString();
    }

    private static CompoundButton switchOf(Device device, String title) {
        return ((View) device.find(title).getParent()).findViewById(R.id.switchID);
    }

    private static boolean checked(Device device, String rowTitle) {
        ImageView check = ((View) device.find(rowTitle).getParent()).findViewById(R.id.checkImageID);
        // A row counts as checked only when its check image is both visible and holding a
        // drawable; either alone is not enough.
        return check.getVisibility() == View.VISIBLE && check.getDrawable() != null;
    }

    private static boolean keepsScreenOn(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void eachSwitchFlipsItsPreferenceAndKeepScreenOnLeavesTheWindow() throws Exception {
        Device device = settings("");
        // Each pair is a switch row's shown title and the preference key that row writes.
        String[][] switches = {{"Lossless export only", "forceLossLess"}, {"Classic waveform", "ClassicWavform"},
                {"Stereo waveform", "ShowStereoWavform"}, {"Auto play", "autoStartPlay"},
                {"Keep screen on", "EnableLockSleep"}, {"Share after export", "EnableShareAfterExport"}};
        for (String[] s : switches) {
            // The state before the click is read first, because the test does not fix the
            // switches' starting values.
            boolean shown = switchOf(device, s[0]).isChecked();
            switchOf(device, s[0]).performClick();
            // contains proves the click wrote the key, rather than getBoolean merely falling back
            // to its default.
            assertTrue(s[1], prefs().contains(s[1]));
            assertEquals(s[1], !shown, prefs().getBoolean(s[1], shown));
        }
        // The settings window itself does not carry the keep-screen-on flag after that switch is
        // flipped.
        assertFalse(keepsScreenOn(device.current()));
        // Rows are rebuilt from preferences when the screen is opened again; other screens no longer keep it on.
        device.step("back");
        assertFalse(keepsScreenOn(device.current()));
        device.step("click:settingID");
        // Each switch on the reopened screen must match its stored value.
        for (String[] s : switches) assertEquals(s[1], prefs().getBoolean(s[1], false), switchOf(device, s[0]).isChecked());
    }

    @Test
    public void recordingFormatIsSavedShownInSettingsAndUsedByTheRecorder() throws Exception {
        Device device = settings("");
        // WAV is shown before any format has been chosen.
        assertEquals("WAV", detail(device, "Recording format"));
        open(device, "Recording format");
        assertTrue(device.current() instanceof RecFormatSettingActivity);
        assertTrue(checked(device, "WAV"));
        open(device, "MP3");
        // Choosing MP3 stores 3 as the recording format.
        assertEquals(3, SettingsHolder.instance.getRecFormat());
        assertTrue(checked(device, "MP3"));
        assertFalse(checked(device, "WAV"));
        // (Device resumes a screen it returns to without onStart, where the rows are rebuilt: open settings anew.)
        device.step("back");
        device.step("back");
        device.step("click:settingID");
        assertEquals("MP3", detail(device, "Recording format"));
        device.step("back");
        // The recorder, opened from the audio list, reads the stored format.
        device.step("click:recorderBtn");
        assertEquals("Recording format: MP3", ((TextView) device.find("textViewID")).getText().toString());
    }

    @Test
    public void languageIsSavedAndScreensOpenedAfterwardsUseIt() throws Exception {
        Device device = settings("");
        assertEquals("Follow system", detail(device, "Language"));
        open(device, "Language");
        assertTrue(checked(device, "Follow system"));
        open(device, "简体中文");
        // Choosing simplified Chinese stores 3 as the language.
        assertEquals(3, SettingsHolder.instance.getLanguage());
        // The language screen is recreated in the chosen locale, its check mark on the new row.
        Activity language = device.current();
        assertTrue(language instanceof LanguageSettingActivity);
        assertEquals(Locale.SIMPLIFIED_CHINESE, language.getResources().getConfiguration().getLocales().get(0));
        assertTrue(checked(device, "简体中文"));
        device.step("back");
        device.step("back");
        device.step("click:settingID");
        assertEquals("简体中文", detail(device, "Language"));
        // Help opens in Chinese, so its quick start is the Chinese PDF.
        open(device, "Help");
        assertEquals(Locale.SIMPLIFIED_CHINESE, device.current().getResources().getConfiguration().getLocales().get(0));
        tap(device, "Quick start");
        // The help test gets the English file in the default locale, so the asset path follows the
        // chosen language.
        assertEquals("pdf/MainHelp_Ch.pdf", started().getStringExtra("asset_path"));
    }

    @Test
    public void cacheSizeIsShownAndDeleteCacheEmptiesIt() throws Exception {
        File junk = new File(EZAudioCutMTAPP.instance.getExternalCacheDir(), "tmp/junk.bin");
        junk.getParentFile().mkdirs();
        // Exactly 1024 * 1024 bytes are written. Showing them as 1.00MB means the size is divided
        // by 1048576 (dividing by 1000000 would give 1.05MB), with two decimals kept.
        Files.write(junk.toPath(), new byte[1024 * 1024]);
        Device device = settings("");
        assertEquals("1.00MB", detail(device, "Delete cache files"));
        open(device, "Delete cache files");
        // Opening the row deletes the cache right away, with no confirmation, and the row's detail
        // is refreshed to 0.00MB.
        assertFalse(junk.exists());
        assertEquals("0.00MB", detail(device, "Delete cache files"));
    }

    @Test
    public void rateOpensTheStoreAndPrivacyAndTermsOpenTheWebView() throws Exception {
        Device device = settings("");
        tap(device, "Rate this app");
        // Rate starts a view intent for the app's store page instead of opening a screen inside
        // the app.
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + P, started().getDataString());
        // Settles so the device deals with that intent before the next row is opened.
        device.settle(500);
        String[][] pages = {{"Privacy policy", "privacy_ch.html"}, {"Terms of use", "termofuse_ch.html"}};
        for (String[] page : pages) {
            open(device, page[0]);
            WebView web = ((PublicWebViewActivity) device.current()).webView;
            // Each page's last loaded address must end in its file name under the app's folder;
            // the failure message shows the actual address.
            assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/EZAudioCutMT/android/" + page[1]));
            device.step("back");
        }
    }

    @Test
    public void webViewKeepsOnlyHttpLinksInsideAndBackWalksItsHistory() throws Exception {
        Device device = settings("");
        open(device, "Privacy policy");
        PublicWebViewActivity activity = (PublicWebViewActivity) device.current();
        WebView web = activity.webView;
        for (String url : new String[] {"http://a.example/x", "https://b.example/y"}) {
            // false here means the web view loads http and https addresses itself.
            assertFalse(url, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        }
        for (String url : new String[] {"mailto:a@b.example", "market://details?id=x", "intent://x", "file:///sdcard/a"}) {
            // true means the web view does not load these itself; that covers mail, store, intent
            // and file schemes alike.
            assertTrue(url, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        }
        // The page history a real web view keeps (Robolectric's records none by itself).
        String first = shadowOf(web).getLastLoadedUrl();
        // Pushing entries gives the shadow a history, so back can step within the pages.
        shadowOf(web).pushEntryToHistory(first);
        web.loadUrl("https://b.example/y");
        shadowOf(web).pushEntryToHistory("https://b.example/y");
        device.step("back");
        // The first back goes to the previous page instead of leaving the screen.
        assertEquals(first, web.getUrl());
        assertFalse(activity.isFinishing());
        device.step("back");
        // With one page left, back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpOpensBundledPdfsAndTheFaqPage() throws Exception {
        Device device = settings("");
        open(device, "Help");
        assertTrue(device.current() instanceof HelpAcivity);
        String[][] pdfs = {{"Quick start", "pdf/MainHelp_En.pdf"}, {"Instructions", "pdf/instuctions.pdf"}};
        for (String[] pdf : pdfs) {
            tap(device, pdf[0]);
            // Each help row passes its bundled PDF to the viewer as the asset_path extra.
            assertEquals(pdf[1], started().getStringExtra("asset_path"));
            device.settle(1000);
            // The viewer lists the PDF's two pages, each drawn at twice its A4 size in points (595 x 842).
            PDF2ViewActivity viewer = (PDF2ViewActivity) device.current();
            RecyclerView pages = (RecyclerView) device.find("recyclerView");
            assertEquals(2, pages.getAdapter().getItemCount());
            Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
            // A page of 595 x 842 points, doubled, gives 1190 x 1684 pixels.
            assertEquals("1190x1684", page.getWidth() + "x" + page.getHeight());
            device.step("back");
            // Back destroys the viewer before the next help row is tapped.
            assertTrue(viewer.isDestroyed());
        }
        open(device, "FAQ");
        assertEquals("https://help.example/faq", shadowOf(((PublicWebViewActivity) device.current()).webView).getLastLoadedUrl());
    }

    @Test
    public void feedbackAsksForAMailAppAndContactsCopyToTheClipboard() throws Exception {
        Device device = settings("");
        open(device, "Help");
        tap(device, "Feedback");
        Intent chooser = started();
        // Feedback wraps a send intent in a chooser, and the message/rfc822 type offers it to mail
        // apps.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Settles so the chooser intent is dealt with before Contact us is opened.
        device.settle(500);
        open(device, "Contact us");
        assertTrue(device.current() instanceof ContactsActivity);
        ClipboardManager clipboard = (ClipboardManager) EZAudioCutMTAPP.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        String[][] buttons = {{"copyWeb", "https://help.example"}, {"copyMail", "feedback@mail.example"},
                {"copyWeChat", "support-wechat.example"}, {"copyQQ", "support-qq.example"}};
        for (String[] b : buttons) {
            device.find(b[0]).performClick();
            // Each copy button puts its text into the clipboard as the clip's first item.
            assertEquals(b[1], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
        // The toast names what was copied; only the last one, from copyQQ, is checked.
        assertEquals("Copied: support-qq.example", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidUserSeesUpgradeWhichOpensThePurchaseScreenAPurchaserManagesTheSubscription() throws Exception {
        Device device = settings("");
        tap(device, "Upgrade");
        // For a user who has not paid, the Upgrade row starts the purchase screen.
        assertEquals(IAPActivity.class.getName(), started().getComponent().getClassName());
        // Taking the intent off the queue stops started() from returning it again at the end of
        // this test.
        shadowOf(EZAudioCutMTAPP.instance).getNextStartedActivity();
        // A purchaser, as the stored purchase flag and the billing query would leave it (set by test code).
        EZAudioCutMTAPP.instance.userInfo.buyAAA = true;
        Purchase purchase = new Purchase(Purchase.PurchaseState.PURCHASED, true);
        purchase.getProducts().add("sub_year");
        // The listener is handed a purchased sub_year result with response code 0, the billing
        // library's OK, as a real purchase query would deliver it.
        new PurchaseQueryListener(new PurchaseResultHolder(), EZAudioCutMTAPP.instance.billingHelper, 0)
                .onQueryPurchasesResponse(new BillingResult(0), List.of(purchase));
        // A freshly started settings screen builds its rows for the purchaser, which is where
        // Manage subscription is tapped.
        device.step("start:class=.ui.setting.SettingActivity");
        tap(device, "Manage subscription");
        // The subscription page address carries the purchased product id and the package name.
        assertEquals("https://play.google.com/store/account/subscriptions?sku=sub_year&package=" + P, started().getDataString());
    }
}
