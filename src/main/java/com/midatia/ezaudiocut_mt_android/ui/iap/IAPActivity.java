/*
 * Shows the upgrade screen and fills three purchase cards from product details cached in the app's
 * BillingHelper. onCreate builds the action bar, loads the background image and finds the cards,
 * then calls refreshSkuButtons last. refreshSkuButtons either fills the cards or, when details are
 * missing, starts a billing query and returns early. formatPeriod and describeIntroPeriod turn
 * billing period strings into the card text. While the activity is started, a receiver listens for
 * the AD_REMOVE_NOTICE broadcast; onStart and onStop pair addNotice with removeNotice.
 */
package com.midatia.ezaudiocut_mt_android.ui.iap;

import recovery.ScreenReceiver;

import billing.BillingHelper;
import billing.CacheTaskRunnable;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;

import java.util.ArrayList;

import com.bumptech.glide.load.resource.gif.GifOptions;

import iapclick.ButtonClickListener;
import app.bravinix.handlers.CallbackRouter;
import app.ui.clicks.IapClickListener;

public class IAPActivity extends BaseActivity {

    /**
     * Assigned in onCreate from the content view; refreshSkuButtons writes into these, so it must
     * not run before those lookups.
     */
    public IAPSkuButton skuOneMonthButton;
    public IAPSkuButton skuOneYearButton;
    public IAPSkuButton skuForeverButton;

    /**
     * Non-null only between addNotice and removeNotice; the null check in removeNotice depends on
     * this field being cleared.
     */
    public ScreenReceiver notificationReceiver ;
    @Override
    public final void onStart() {
        super.onStart();
        addNotice();
    }

    @Override
    public final void onStop() {
        super.onStop();
        removeNotice();
    }

    public final void addNotice() {
        IntentFilter filter;
        filter=new IntentFilter();
        //设置要过滤的广播的名字
        filter.addAction("AD_REMOVE_NOTICE");
        // A fresh receiver is created on every start and replaces the field; the previous one was
        // already unregistered and cleared in onStop.
        notificationReceiver = new ScreenReceiver(16, this);
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action, and ContextCompat
        // applies the flag only where the platform supports it.
        ContextCompat.registerReceiver(this, notificationReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public final void removeNotice() {
        // Guarding on null avoids a second unregister, which the platform rejects with an
        // IllegalArgumentException.
        if(notificationReceiver!=null){
            unregisterReceiver(notificationReceiver);
            notificationReceiver =null;
        }
    }

    /**
     * Returns the first_upgrade_free text followed by the formatted intro period, or an empty
     * string when the product has no intro period; introPeriod must not be null. Callers test the
     * result's length to decide whether a card shows an intro line.
     */
    public final String describeIntroPeriod(CacheTaskRunnable skuDetail){
        StringBuilder sb = new StringBuilder();
        String introPeriod = skuDetail.introPeriod;
        if (introPeriod.length() > 0) {
            sb.append(getString(R.string.first_upgrade_free));
            sb.append(formatPeriod(introPeriod));
            return sb.toString();
        }
        return "";
    }
    /**
     * Turns an ISO 8601 period such as P1M or P3D into display text: the last character picks the
     * unit string, and the characters between the leading P and that unit are the count.
     */
    public final String formatPeriod(String period){
        // Anything shorter than three characters cannot hold P, a digit and a unit, so it yields
        // an empty string.
        if (period.length()<3)
            return "";
        String freePeriod = period.toUpperCase();
        String periodUnit = freePeriod.substring(freePeriod.length()-1);
        // For P12W this gives count "12" and unit "W". The middle must be digits only, because
        // parseInt below throws NumberFormatException on a compound period such as P1Y2M.
        String periodCount = freePeriod.substring(1, freePeriod.length()-1);
        // Stays empty when the unit letter is not D, W, M or Y.
        String unit="";
        if (periodCount.length()>0) {
            int count = Integer.parseInt(periodCount);
            if (periodUnit.equals("D")) {
                unit = getString(R.string. DAY);
            } else if (periodUnit.equals("W")) {
                unit = getString(R.string.WEEK);
            } else if (periodUnit.equals("M")) {
                unit = getString(R.string.MONTH);
            }else if (periodUnit.equals("Y")) {
                unit = getString(R.string.YEAR);
            }
            // A count of one shows the bare unit, so P1Y gives just the YEAR string; larger counts
            // give the count and the unit with spaces.
            if (count <= 1) {
                return unit;
            } else {
                return " " + periodCount + " " + unit;
            }
        }
        return "";
    }
    /**
     * Fills the cards only when the month, year and forever details are all cached. Otherwise it
     * issues one billing query and returns without touching the views, so each card keeps its
     * layout defaults until a later call finds the details.
     */
    public final void refreshSkuButtons() {

        Boolean hasFreeIntro = false;
        BillingHelper adState = EZAudioCutMTAPP.instance.billingHelper;
        // Returns silently when the application has no BillingHelper yet.
        if (null == adState)
            return;
        CacheTaskRunnable sOneMonthSku= adState.getOneMonthDetails();
        CacheTaskRunnable sOneYearSku= adState.getOneYearDetails();
        CacheTaskRunnable sForever= adState.getForeverDetails();
        // The subscription ids are queried first. The forever product is checked only after both
        // subscription details exist, so a call starts at most one query.
        if (null == sOneMonthSku|| null==sOneYearSku) {
            CallbackRouter wrapper = new CallbackRouter(23, this);
            ArrayList<String> subId = new ArrayList<>();
            subId.add("1001");
            subId.add("1002");
            adState.querySkus(subId,BillingClient.SkuType.SUBS, wrapper, true);
            return;
        }
        if (null == sForever) {
            CallbackRouter wrapper2 = new CallbackRouter(24, this);
            ArrayList<String> inAPPgoogle = new ArrayList<>();
            inAPPgoogle.add("9001");
            adState.querySkus(inAPPgoogle,BillingClient.SkuType.INAPP, wrapper2, false);
            return;
        }
        //OneMonth
        String oneMonthPrice = sOneMonthSku.price + "/" + formatPeriod(sOneMonthSku.period);
        // With an intro offer, the title shows the intro text and the detail line shows THEN plus
        // the regular price; without one, the detail line is removed with GONE.
        hasFreeIntro = describeIntroPeriod(sOneMonthSku).length() > 0;

        skuOneMonthButton.titleView.setVisibility(View.VISIBLE);
        if (hasFreeIntro) {
            String introPrice = describeIntroPeriod(sOneMonthSku);
            String thenPrice = getString(R.string.THEN) + " " + oneMonthPrice;
            skuOneMonthButton.titleView.setText(introPrice);
            skuOneMonthButton.detailView.setVisibility(View.VISIBLE);
            skuOneMonthButton.detailView.setText(thenPrice);
        } else {
            skuOneMonthButton.titleView.setText(oneMonthPrice);
            skuOneMonthButton.detailView.setVisibility(View.GONE);
        }

        //set discount to invisible
        skuOneMonthButton.offCardView.setVisibility(View.INVISIBLE);
        //OneMonth end

        //OneYear
        String oneYearPrice = sOneYearSku.price + "/" + formatPeriod(sOneYearSku.period);
        hasFreeIntro = describeIntroPeriod(sOneYearSku).length() > 0;

        skuOneYearButton.titleView.setVisibility(View.VISIBLE);
        if (hasFreeIntro) {
            String introPrice = describeIntroPeriod(sOneYearSku);
            String thenPrice = getString(R.string.THEN) + " " + oneYearPrice;
            skuOneYearButton.titleView.setText(introPrice);
            skuOneYearButton.detailView.setText(thenPrice);
            skuOneYearButton.detailView.setVisibility(View.VISIBLE);
        } else {
            skuOneYearButton.titleView.setText(oneYearPrice);
            skuOneYearButton.detailView.setVisibility(View.GONE);
        }

        //set discount to VISIBLE and calc off
        skuOneYearButton.offCardView.setVisibility(View.VISIBLE);
        // Compares the yearly plan with paying monthly. The yearly amount is divided by 12 as an
        // integer before the float cast, so any remainder is dropped. Example: yearly 120000000
        // and monthly 20000000 give 10000000 per month, 1 - 0.5 = 0.5, which rounds to 50 and is
        // shown as "50% off".
        float oneYearPriceInt  = (float) (sOneYearSku.priceAmount / 12L);
        float oneMonthPriceInt = sOneMonthSku.priceAmount;
        // A yearly plan costing more than twelve monthly payments yields a negative percentage,
        // which is shown as it is.
        int offPercent = Math.round((1.0F - oneYearPriceInt / oneMonthPriceInt) * 100.0F);
        // String.format uses the default locale, so the digits follow the device locale.
        String offWord = String.format("%d%%", offPercent);
        offWord = offWord.concat(" off");
        skuOneYearButton.offTextView.setText(offWord);

        //OneYear end
        //Forever
        skuForeverButton.titleView.setVisibility(View.VISIBLE);
        // The forever card shows only the price and the fixed foreverBuy text, and its discount
        // badge is removed from the layout with GONE rather than just hidden.
        skuForeverButton.titleView.setText(sForever.price);
        skuForeverButton.detailView.setVisibility(View.VISIBLE);
        String detailForeverBuy = getString(R.string.foreverBuy);
        skuForeverButton.detailView.setText(detailForeverBuy);
        skuForeverButton.offCardView.setVisibility(View.GONE);
        // Forever end
    }

    /**
     * Order matters here. The action bar step sets titleTextView and backBtn, the content view
     * must exist before the image and card lookups, and refreshSkuButtons runs last because it
     * writes into the card fields.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_iap_title);
            View v = actionBar.getCustomView();
            if (null != v) {
                // titleTextView and backBtn are inherited from BaseActivity and are assigned here
                // only when the action bar and its custom view exist; the setText further down
                // expects titleTextView to be set by then.
                titleTextView = (TextView) v.findViewById(R.id.titleID);
                backBtn = (ImageButton) v.findViewById(R.id.backBtnID);
                // The integer passed with this activity differs for every button, 0 to 2 in the
                // header and 3 to 5 on the cards, so each click source is distinct.
                backBtn.setOnClickListener(new ButtonClickListener(this, 0));
                Button privacy = v.findViewById(R.id.privacyID);
                privacy.setOnClickListener(new ButtonClickListener(this, 1));
                Button termofuse = v.findViewById(R.id.termofuseID);
                termofuse.setOnClickListener(new ButtonClickListener(this, 2));
                ImageButton recoverIAP = v.findViewById(R.id.recoverIAPID);
                recoverIAP.setOnClickListener(new IapClickListener(this));
            }
        }
        setContentView(R.layout.activity_i_a_p);

        ImageView imageview = findViewById(R.id.blurImageView);

        // Load the background drawable, signed by app version and night mode: Glide's load of a
        // resource id adds that signature itself (AndroidResourceSignature: the app's version code,
        // or a random UUID when the package cannot be resolved, and the night-mode bits 0x30 of
        // the configuration), so the image differs between light and dark mode.
        RequestManager requestManager = Glide.with(this);
        Integer resourceId = R.drawable.micbackgound;
        RequestBuilder<Drawable> builder = requestManager.load(resourceId);
        builder.centerInside().set(GifOptions.DISABLE_ANIMATION, Boolean.TRUE).into(imageview);

        titleTextView.setText(R.string.upgrade);
        TextView contentTextView = findViewById(R.id.contentTextView);
        contentTextView.setText(R.string.string_iap_content);

        skuOneMonthButton = (IAPSkuButton) findViewById(R.id.skuOneMonth);
        skuOneYearButton = (IAPSkuButton) findViewById(R.id.skuOneYear);
        skuForeverButton = (IAPSkuButton) findViewById(R.id.skuForever);

        skuOneMonthButton.actionButton.setOnClickListener(new ButtonClickListener(this, 3));
        skuOneYearButton.actionButton.setOnClickListener(new ButtonClickListener(this, 4));
        skuForeverButton.actionButton.setOnClickListener(new ButtonClickListener(this, 5));

        // Runs after the three cards are found; if billing details are not cached yet, it only
        // starts a query.
        refreshSkuButtons();
    }
}
