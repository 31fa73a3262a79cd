/*
 * Checks the settings screen and the consent screen it leads to. A consent change must agree in
 * three places: the consent library's status, the "personalized" default preference ("1" or "0")
 * and AppConfig.consentType. The suggestion switch writes "setSuggest" and
 * AppConfig.suggestEnabled. Settings screens are rebuilt within a test to check what a fresh
 * screen reads back from storage.
 */
package com.CalbeRio.wallpaper.greetings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.CalbeRio.wallpaper.greetings.Activity.*;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import helpers.AppConfig;
import support.TestHost;

/** Settings (consent and suggestion switches), the consent screen and the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void setUp() {
        TestHost.setUp();
    }

    @After
    public void tearDown() {
        // suggestEnabled is static and suggestSwitchIsPersisted turns it off, so it is restored
        // for later tests.
        AppConfig.suggestEnabled = true;
        TestHost.tearDown();
    }

    private static Activity_Settings settings() {
        return Robolectric.buildActivity(Activity_Settings.class).setup().get();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * status.name() is the enum constant's name, e.g. "NON_PERSONALIZED", which is the form
     * consentType is expected to hold.
     */
    private static void assertStored(ConsentStatus status, String personalized) {
        assertEquals(status, ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).getConsentStatus());
        assertEquals(personalized, prefs().getString("personalized", null));
        assertEquals(status.name(), AppConfig.consentType);
    }

    @Test
    public void consentSwitchIsStored() {
        Activity_Settings settings = settings();
        // On a fresh run the consent switch starts checked.
        assertTrue(settings.consentSwitch.isChecked());
        settings.consentSwitch.performClick();
        assertStored(ConsentStatus.NON_PERSONALIZED, "0");
        // A new screen reads the stored status, so this switch starts unchecked.
        Activity_Settings again = settings();
        assertFalse(again.consentSwitch.isChecked());
        again.consentSwitch.performClick();
        assertStored(ConsentStatus.PERSONALIZED, "1");
    }

    @Test
    public void suggestSwitchIsPersisted() {
        settings().suggestSwitch.performClick();
        assertFalse(prefs().getBoolean("setSuggest", true));
        assertFalse(AppConfig.suggestEnabled);
        // Setting the field back to true before building a new screen shows that the stored
        // preference wins: the switch is unchecked and the field is false again.
        AppConfig.suggestEnabled = true;
        assertFalse(settings().suggestSwitch.isChecked());
        assertFalse(AppConfig.suggestEnabled);
    }

    @Test
    public void consentRowOpensTheConsentScreen() {
        // The controller is kept so the settings screen can be paused and resumed after the
        // consent screen has run.
        ActivityController<Activity_Settings> controller = Robolectric.buildActivity(Activity_Settings.class).setup();
        Activity_Settings settings = controller.get();
        // Turns consent off first, so the consent screen opens unchecked.
        settings.consentSwitch.performClick();
        settings.consentLayout.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(Activity_Consent.class.getName(), next.getComponent().getClassName());
        Activity_Consent consent = Robolectric.buildActivity(Activity_Consent.class, next).setup().get();
        assertFalse(consent.personalizedSwitch.isChecked());
        consent.personalizedSwitch.performClick();
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(consent).getConsentStatus());
        assertEquals("1", prefs().getString("personalized", null));
        consent.onBackPressed();
        // Back sends the consent screen to the drawer screen and finishes it.
        assertEquals(NavigationDrawerMain.class.getName(), shadowOf(consent).getNextStartedActivity().getComponent().getClassName());
        assertTrue(consent.isFinishing());
        // Resuming re-reads the stored status, so the switch shows the choice made on the consent
        // screen.
        controller.pause().resume();
        assertTrue(settings.consentSwitch.isChecked());
    }

    @Test
    public void privacyShowsTheBundledPage() {
        Activity_Privacy privacy = Robolectric.buildActivity(Activity_Privacy.class).setup().get();
        // The page is passed to loadDataWithBaseURL as a string, and this checks it for its
        // heading.
        assertTrue(shadowOf(privacy.webView).getLastLoadDataWithBaseURL().data.contains("<h2>Privacy Policy</h2>"));
    }
}
