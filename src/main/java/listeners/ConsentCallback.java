package listeners;

import com.CalbeRio.wallpaper.greetings.Activity.Activity_Splash;

import consent.ConsentUpdateListener;
import helpers.AppConfig;

/** After the splash's consent dialog, goes on to the open ad (and from there to Home). */
public class ConsentCallback implements ConsentUpdateListener {
    private final Activity_Splash splash;

    public ConsentCallback(Activity_Splash splash) {
        this.splash = splash;
    }

    @Override
    public void onConsentUpdated() {
        splash.adManager.showInterstitial(Activity_Splash.defaultCode, "open", false, false, AppConfig.showOpenAd);
    }
}
