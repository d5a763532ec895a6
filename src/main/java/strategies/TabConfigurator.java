package strategies;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Tab set-up for a TabLayoutMediator; kind picks the style. Kind 20 (the only one built): the
 * onboarding page indicator, one tab per page with neither text nor icon, so the tabs stay plain
 * position marks and nothing is set on them.
 */
public final class TabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final int kind;

    public TabConfigurator(int kind) {
        this.kind = kind;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        // Kind 20: an indicator tab carries no label.
    }
}
