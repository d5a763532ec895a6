/*
 * Routes bottom navigation taps to the activity's NavController through NavigationUI.
 */
package app.ui;

import android.view.MenuItem;

import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android.R;

import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class NavigationItemListener implements BottomNavigationView.OnNavigationItemSelectedListener
{
    public final MainActivity activity;

    public NavigationItemListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The navigation_temp item never navigates; returning false tells BottomNavigationView not
        // to show it as selected.
        if(item.getItemId() == R.id.navigation_temp) {
            return false;
        }

        // Returns whether NavigationUI reached a destination matching the item's id.
        return NavigationUI.onNavDestinationSelected(item, this.activity.navController);
    }
}
