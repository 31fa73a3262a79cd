/*
 * Tests the splash flow by capturing AsyncTasks in a list instead of running them. Each test can
 * therefore change AppConfig or Backend after the launch and before the version check. After
 * runTasks() the results reach the main looper, and nextScreen waits there for the started intent.
 * Backend can fail one host or go fully down, and tearDown restores both. initAds and
 * showNextScreen are also called directly to check flag unpacking and version rules without the
 * network.
 */
package com.CalbeRio.wallpaper.greetings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.CalbeRio.wallpaper.greetings.Activity.*;
import com.IdeaDesign.GoodMorningQuotes.R;
import com.google.ads.consent.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import helpers.AppConfig;
import standin.Backend;
import support.TestHost;
import ui.GridFragment;

/**
 * The launch: the splash's version check (either server first, the other one as fallback), then the
 * update screen, the consent dialog or Home; the no-internet message; the flags and version rules.
 * AsyncTasks are queued and run by runTasks(), so a test can act between the launch and the check.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {
    /**
     * Receives the runnable of each AsyncTask handed to the overridden executor.
     */
    private final List<Runnable> tasks = new ArrayList<>();
    private Context app;

    @Before
    public void setUp() {
        TestHost.setUp();
        // Must run before any launch, so that the splash's check lands in this list.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        app = RuntimeEnvironment.getApplication();
        // Starts every test with ads on start off; the initAds test shows that flags can turn it
        // back on.
        AppConfig.showAdsOnStart = false;
    }

    @After
    public void tearDown() {
        Backend.setDown(false);
        Backend.setFailHost(null);
        TestHost.tearDown();
    }

    private static Activity_Splash launch() {
        return Robolectric.buildActivity(Activity_Splash.class).setup().get();
    }

    /** Runs the queued AsyncTasks (the version check); their results reach the main looper. */
    private void runTasks() {
        // Copies and clears before running, so tasks queued during the run wait for the next call
        // instead of changing the list being walked.
        List<Runnable> queued = new ArrayList<>(tasks);
        tasks.clear();
        queued.forEach(Runnable::run);
    }

    private static Intent nextScreen(Activity_Splash splash) {
        Intent[] next = new Intent[1];
        TestHost.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private void assertNoInternetMessage(Activity_Splash splash) {
        // Expects the no-internet text with no next screen; its OK button finishes the splash once
        // the looper has run.
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.no_internet_chk),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launchLoadsTheConfigAndOpensHome() {
        // baseUrl is cleared so that the check must set it; it ends up as secondaryUrl plus "/".
        AppConfig.baseUrl = null;
        Activity_Splash splash = launch();
        runTasks();
        Intent home = nextScreen(splash);
        assertOpens(Activity_Home.class, home);
        assertTrue(splash.isFinishing());
        assertEquals("1.0", AppConfig.latestVersion);
        assertEquals(AppConfig.secondaryUrl + "/", AppConfig.baseUrl);
        assertEquals("gm_1.png", AppConfig.todayFolders[0]);
        // Three of the four loaded today items end up in todayItems.
        assertEquals(3, AppConfig.todayItems.size());
        assertEquals(4, AppConfig.todayItemsAll.size());
        // Builds Home from the intent as well, to show it sets up with this config.
        Robolectric.buildActivity(Activity_Home.class, home).setup();
    }

    @Test
    public void newerServerVersionOpensUpdatedWhoseButtonOpensTheStore() {
        Activity_Splash splash = launch();
        runTasks();
        // The result is handled later on the main looper, so the comparison uses "9.9".
        AppConfig.latestVersion = "9.9"; // the server's answer is in; it now names a newer version
        Intent updated = nextScreen(splash);
        assertOpens(Activity_Updated.class, updated);

        Activity_Updated screen = Robolectric.buildActivity(Activity_Updated.class, updated).setup().get();
        screen.findViewById(R.id.button_updated).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.IdeaDesign.GoodMorningQuotes", store.getDataString());
    }

    @Test
    public void eeaUserChoosesConsentThenHomeOpens() {
        // A network country of "de" puts the user in the EEA, so the consent dialog shows and
        // holds back the next screen until a choice is made.
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("de"); // no debug geography set
        Activity_Splash splash = launch();
        runTasks();
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertNull(shadowOf(splash).getNextStartedActivity());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertOpens(Activity_Home.class, nextScreen(splash));
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(app).getString("personalized", null));
    }

    @Test
    public void withoutNetworkOnlyTheMessageShows() {
        // Without an active network no task is queued and the message shows at once.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity_Splash splash = launch();
        assertTrue(tasks.isEmpty());
        assertNoInternetMessage(splash);
    }

    @Test
    public void primaryServerDownLoadsTheConfigAndTheContentFromTheOtherOne() {
        Activity_Splash splash = launch();
        // The two hosts must differ, or failing the primary would fail the fallback too.
        String primary = Uri.parse(AppConfig.primaryUrl).getHost(), other = Uri.parse(AppConfig.tertiaryUrl).getHost();
        assertNotEquals(primary, other);
        // The fallback asks for "/config" plus tertiarySuffix with a "?uid=" query.
        String asked = "/config" + AppConfig.tertiarySuffix + "?uid=";
        // Counts taken before the check, so the asserts below see exactly one request to each
        // server from this check.
        int primaryBefore = Backend.requestCount(primary, "/config"), otherBefore = Backend.requestCount(other, asked);
        Backend.setFailHost(primary);
        runTasks();
        Intent homeIntent = nextScreen(splash);
        assertOpens(Activity_Home.class, homeIntent);
        assertEquals(primaryBefore + 1, Backend.requestCount(primary, "/config"));
        assertEquals(otherBefore + 1, Backend.requestCount(other, asked));

        Activity_Home home = Robolectric.buildActivity(Activity_Home.class, homeIntent).setup().get();
        TestHost.waitFor(() -> home.pb_today.getVisibility() == View.GONE);
        assertNotNull(((ImageView) home.findViewById(R.id.iv_today)).getDrawable());
        // The drawer's first fragment is a GridFragment whose loading is another AsyncTask, hence
        // the second runTasks.
        GridFragment latest = (GridFragment) Robolectric.buildActivity(NavigationDrawerMain.class).setup().get().currentFragment;
        runTasks();
        TestHost.waitFor(() -> latest.progressBar.getVisibility() == View.GONE);
        assertFalse(latest.items.isEmpty());
    }

    @Test
    public void bothServersDownShowTheMessage() {
        // With both servers down the check fails over and still ends in the no-internet message.
        Backend.setDown(true);
        Activity_Splash splash = launch();
        runTasks();
        assertNoInternetMessage(splash);
    }

    @Test
    public void initAdsUnpacksTheFlagsAndStoresTheConsent() {
        Activity_Splash splash = launch();
        AppConfig.showRewardAd = AppConfig.showInterstitial = true;
        AppConfig.showOpenAd = AppConfig.showNativeAd = AppConfig.showAdsOnStart = AppConfig.nativeAdsEnabled = false;
        AppConfig.flags = "101102";
        AppConfig.consentType = "NON_PERSONALIZED";
        // Called directly, with flags and consent set by hand instead of a server answer.
        Activity_Splash.initAds(splash);
        assertArrayEquals(new boolean[]{true, false, true, true, false, true}, new boolean[]{AppConfig.showOpenAd,
                AppConfig.showRewardAd, AppConfig.showNativeAd, AppConfig.showAdsOnStart, AppConfig.showInterstitial,
                AppConfig.nativeAdsEnabled});
        // After these flags the exit dialog type is 2, and the non-personalized consent is stored
        // as "0".
        assertEquals(2, AppConfig.exitDialogType);
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(app).getString("personalized", null));

        AppConfig.flags = "0"; // a shorter string leaves the later settings as they were
        AppConfig.consentType = "PERSONALIZED";
        Activity_Splash.initAds(splash);
        assertFalse(AppConfig.showOpenAd);
        // showAdsOnStart keeps the true it got from the longer flag string.
        assertTrue(AppConfig.showAdsOnStart);
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("personalized", null));
    }

    @Test
    public void updateOnlyForANewerVersionOnALaterSdk() {
        Activity_Splash splash = launch(); // its version check is left queued
        AppConfig.showOpenAd = false;
        AppConfig.currentVersionName = "1.0.9";
        // The version check stays queued, so showNextScreen is called directly with each version
        // in turn.
        AppConfig.updateSdkLimit = 21;
        // Versions compare part by part as numbers: 1.0.10 is newer than 1.0.9 (10 is greater than
        // 9), and so is 1.1. Equal, older, "-beta", empty and null all lead to Home.
        Object[][] cases = {{"1.0.10", Activity_Updated.class}, {"1.1", Activity_Updated.class}, {"1.0.9", Activity_Home.class},
                {"1.0.8", Activity_Home.class}, {"1.0.8-beta", Activity_Home.class}, {"", Activity_Home.class},
                {null, Activity_Home.class}};
        for (Object[] c : cases) {
            AppConfig.latestVersion = (String) c[0];
            Activity_Splash.showNextScreen(splash);
            // getNextStartedActivity removes the intent it returns, so each case sees only its
            // own.
            assertOpens((Class<?>) c[1], shadowOf(splash).getNextStartedActivity());
        }
        // A limit above the device SDK leads to Home even for the newer 2.0.
        AppConfig.updateSdkLimit = AppConfig.deviceSdk + 1;
        AppConfig.latestVersion = "2.0";
        Activity_Splash.showNextScreen(splash);
        assertOpens(Activity_Home.class, shadowOf(splash).getNextStartedActivity());
    }
}
