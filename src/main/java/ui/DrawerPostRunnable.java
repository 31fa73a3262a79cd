package ui;

import com.CalbeRio.wallpaper.greetings.Fragment.NavigationDrawerFragment;

/**
 * Posted to the drawer layout: brings the toggle's icon in line with the drawer's state.
 */
public class DrawerPostRunnable implements Runnable {
    private final NavigationDrawerFragment fragment;

    public DrawerPostRunnable(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.drawerToggle.syncState();
    }
}
