/*
 * Turns the switch's checked state into a ConsentStatus and passes it to
 * Activity_Settings.updateConsentStatus. The listener keeps no state, so every change of the
 * checked state reaches the activity, including a change made from code.
 */
package j;

import android.widget.CompoundButton;

import com.CalbeRio.wallpaper.greetings.Activity.Activity_Settings;
import com.google.ads.consent.ConsentStatus;

/** The Settings consent switch: on stores personalized ads, off non-personalized ads. */
public class ConsentSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final Activity_Settings activity;

    public ConsentSwitchListener(Activity_Settings activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.updateConsentStatus(isChecked ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED);
    }
}
