package listeners;

import android.view.View;

import com.CalbeRio.wallpaper.greetings.Activity.NavigationDrawerMain;

/**
 * The exit dialog's Yes button on the gallery screen: ends the app as Home's Yes does.
 */
public class ExitYesListener implements View.OnClickListener {
    private final NavigationDrawerMain activity;

    public ExitYesListener(NavigationDrawerMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
        System.exit(0);
    }
}
