package listeners;

import com.CalbeRio.wallpaper.greetings.Activity.Activity_Splash;
import com.IdeaDesign.GoodMorningQuotes.R;
import com.google.ads.consent.ConsentInformation;

import helpers.AppConfig;

/**
 * Told by tasks.VersionCheckTask how the server config went: once loaded, the splash sets up the
 * ads (with the stored consent) and goes on; when no server answered, it shows its no-internet message.
 */
public class UpdateCheckListener {
    private final Activity_Splash splash;

    public UpdateCheckListener(Activity_Splash splash) {
        this.splash = splash;
    }

    public void onConfigLoaded() {
        AppConfig.consentType = ConsentInformation.getInstance(splash).getConsentStatus().name();
        Activity_Splash.initAds(splash);
        Activity_Splash.showNextScreen(splash);
    }

    public void onConfigFailed() {
        splash.adManager.showMessage("Hi Dear,", splash.getString(R.string.no_internet_chk), true);
    }
}
