package ui;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.CalbeRio.wallpaper.greetings.Fragment.NavigationDrawerFragment;
import com.IdeaDesign.GoodMorningQuotes.R;

/**
 * The toolbar's drawer toggle. The first time the drawer is opened it remembers that the user has
 * learned the drawer; each open or close rebuilds the options menu, which the activity shows only
 * while the drawer is closed.
 */
public class DrawerToggle extends ActionBarDrawerToggle {
    private final NavigationDrawerFragment fragment;
    private final Activity activity;

    public DrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(activity, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        if (!fragment.userLearnedDrawer) {
            fragment.userLearnedDrawer = true;
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putBoolean(NavigationDrawerFragment.PREF_USER_LEARNED_DRAWER, true).apply();
        }
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        activity.invalidateOptionsMenu();
    }
}
