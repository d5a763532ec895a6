package app.ui;

import android.view.MenuItem;

import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.R;

import navbar.NavigationListener;

import navigation.NavigationHelper;

/**
 * Forwards bottom navigation selections to the nav controller.
 */
public final class NavigationItemListener implements NavigationListener
{
    public final MainActivity activity;

    public NavigationItemListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The placeholder item is never selectable; returning false leaves the current selection
        // unchanged.
        if(item.getItemId() == R.id.navigation_temp) {
            return false;
        }

        return NavigationHelper.navigate(item, this.activity.navController);
    }
}
