package j;

import com.CalbeRio.wallpaper.greetings.Activity.Activity_Settings;
import com.google.ads.consent.ConsentInformation;

import consent.ConsentUpdateListener;

/** Syncs the Settings consent switch with the stored consent status when the consent changes. */
public class ConsentStatusListener implements ConsentUpdateListener {
    private final Activity_Settings activity;

    public ConsentStatusListener(Activity_Settings activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentUpdated() {
        activity.updateConsentStatus(ConsentInformation.getInstance(activity).getConsentStatus());
    }
}
