package helpers;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import consent.ConsentUpdateListener;

/**
 * Asks for and reports the ad consent (personalized or non-personalized ads), stored through
 * ConsentInformation and AdManager.saveConsent.
 */
public class ConsentHelper {
    public final Activity activity;
    public final ConsentUpdateListener listener;

    public ConsentHelper(Activity activity, ConsentUpdateListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Shows the consent dialog; the choice is stored, then the listener is told. */
    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle("Ad consent")
                .setMessage("We show ads to keep this app free. May we show you ads that are relevant to you?")
                .setCancelable(false)
                .setPositiveButton("Personalized ads", (dialog, which) -> store(ConsentStatus.PERSONALIZED))
                .setNegativeButton("Non-personalized ads", (dialog, which) -> store(ConsentStatus.NON_PERSONALIZED))
                .show();
    }

    /** Reports the stored status to the listener. */
    public void checkConsent() {
        listener.onConsentUpdated();
    }

    private void store(ConsentStatus status) {
        ConsentInformation.getInstance(activity).setConsentStatus(status, "programmatic");
        AppConfig.consentType = status.name();
        AdManager.saveConsent(status == ConsentStatus.PERSONALIZED ? "1" : "0");
        listener.onConsentUpdated();
    }
}
