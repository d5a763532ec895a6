/*
 * Shows a swipeable series of onboarding pages that arrive in the launching intent, with a tab
 * indicator and next and start buttons. onCreate reads the page list and a back-permission flag
 * from the intent extras and closes the screen at once when no pages arrive. Otherwise it binds a
 * VideoPagerAdapter to the ViewPager2, links the TabLayout to it through a TabLayoutMediator, and
 * registers the page-change and click handlers, each of which is given this activity. The back key
 * works only when the launcher allowed it.
 */
package com.midatia.ezaudiocut_mt_android.ui.introvideo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.midatia.ezaudiocut_mt_android.R;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;

import callbacks.ClickCallback;

import app.listeners.ViewClickDispatcher;

import paging.PageChangeCallback;

import strategies.TabConfigurator;

import video.VideoPagerAdapter;

import java.util.ArrayList;

public class OnboardingActivity extends BaseActivity {

    public ViewPager2 viewPager;
    public ImageButton nextButton;
    public Button startButton;
    public static final int DEFAULT_START_INDEX = 0;
    /**
     * Set from the "extra_canback" extra and false by default, so the back key is swallowed unless
     * the caller opts in.
     */
    public boolean canGoBack = false;
    /**
     * Raw list read from the "extra_pages" extra; it stays null or empty when onCreate finishes
     * early.
     */
    public ArrayList pages = null;

    @Override
    public final void onBackPressed() {
        // When false the press is ignored, so the user can leave only through the on-screen
        // buttons.
        if (canGoBack) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Set the full-screen layout
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );

        setContentView(R.layout.activity_onboarding);

        // Initialize your views
        viewPager = findViewById(R.id.viewPager);
        startButton = findViewById(R.id.btnStart);
        nextButton = findViewById(R.id.nextBtn);

        TabLayout tabLayout = findViewById(R.id.tabLayout);

        // The extra must be a Serializable ArrayList; a missing extra yields null, which the check
        // below handles.
        pages = (ArrayList)getIntent().getSerializableExtra("extra_pages");
        canGoBack = getIntent().getBooleanExtra("extra_canback", false);

        // An absent or empty list finishes the activity and returns before any adapter or listener
        // is created, so the views stay unbound.
        if (null == pages || pages.isEmpty()) {
            finish();
            return;
        }

        VideoPagerAdapter videoPagerAdapter = new VideoPagerAdapter();
        // The adapter's pages field is set straight to the list taken from the intent.
        videoPagerAdapter.pages = pages;
        viewPager.setAdapter(videoPagerAdapter);

        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager,
                new TabConfigurator(20)
        );
        // attach() builds one tab per adapter page and keeps tab selection and paging in step; it
        // needs the adapter set above and throws if none is present.
        mediator.attach();

        viewPager.registerOnPageChangeCallback(new PageChangeCallback(this));

        nextButton.setOnClickListener(new ViewClickDispatcher(18, this));

        startButton.setOnClickListener(new ClickCallback(3, this));
    }
}
