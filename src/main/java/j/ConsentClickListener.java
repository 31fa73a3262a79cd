/*
 * Holds the Settings activity and uses it both as the Context of the explicit Intent and to start
 * Activity_Consent on top of Settings.
 */
package j;

import android.content.Intent;
import android.view.View;

import com.CalbeRio.wallpaper.greetings.Activity.Activity_Consent;
import com.CalbeRio.wallpaper.greetings.Activity.Activity_Settings;

/** The Settings consent row: opens the consent screen. */
public class ConsentClickListener implements View.OnClickListener {
    private final Activity_Settings activity;

    public ConsentClickListener(Activity_Settings activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, Activity_Consent.class));
    }
}
