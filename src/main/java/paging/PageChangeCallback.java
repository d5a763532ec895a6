package paging;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.midatia.ezaudiocut_mt_android.ui.introvideo.OnboardingActivity;

/**
 * Page changes of the onboarding pager: the next button shows on every page but the last, the
 * start button only on the last one.
 */
public final class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final OnboardingActivity activity;

    public PageChangeCallback(OnboardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        boolean last = activity.pages == null || position >= activity.pages.size() - 1;
        activity.nextButton.setVisibility(last ? View.GONE : View.VISIBLE);
        activity.startButton.setVisibility(last ? View.VISIBLE : View.GONE);
    }
}
