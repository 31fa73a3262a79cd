/*
 * Drives the home screen under Robolectric. setUp launches the splash and keeps the intent it
 * starts, so each test builds Home from that intent with the config already loaded. Tests change
 * static AppConfig fields before building or using Home and then check the started intents,
 * dialogs and views. The rate-prompt tests seed the appirater preferences through prompt(), which
 * clears them first so each call starts from only the values it is given. TestHost.setUp and
 * tearDown bracket each test.
 */
package com.CalbeRio.wallpaper.greetings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.CalbeRio.wallpaper.greetings.Activity.*;
import com.CalbeRio.wallpaper.wall4k.Activity.Wallpaper4KDetailsActivity;
import com.IdeaDesign.GoodMorningQuotes.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import helpers.AppConfig;
import model.CategoryItem;
import support.TestHost;

/** Home screen: its buttons, the today card, the rate prompt, the exit dialog and the banner. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * DAY is one day in milliseconds. NOW is read once when the class loads, so every date seeded
     * relative to it is fixed for the run, and a reminder stamped during a test is at least NOW.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L, NOW = System.currentTimeMillis();
    /**
     * The intent the splash started; home() reuses it so each Home gets whatever extras the splash
     * put on it.
     */
    private Intent homeIntent;

    /** Starts the app as the launcher does; the splash fetches the config and opens Home. */
    @Before
    public void setUp() {
        TestHost.setUp();
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        // The condition both stores the started intent and ends the wait once that intent is
        // non-null.
        TestHost.waitFor(() -> (homeIntent = shadowOf(splash).getNextStartedActivity()) != null);
    }

    @After
    public void tearDown() {
        TestHost.tearDown();
    }

    private Activity_Home home() {
        // Builds a new Home through create, start and resume on each call, so a test that changed
        // AppConfig beforehand sees the change applied during setup.
        return Robolectric.buildActivity(Activity_Home.class, homeIntent).setup().get();
    }

    /**
     * Returns the next activity Home started after the click, or null if there was none.
     */
    private static Intent click(Activity_Home home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Compares class names; an intent with no component fails here with a NullPointerException
        // rather than a mismatch.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void galleryAndMessageOpenTheDrawer() {
        // Both values of openDirect are tried. pickMode starts at "M" each time, so the switch to
        // "P" made by the gallery button is visible either way.
        for (boolean direct : new boolean[]{true, false}) {
            AppConfig.openDirect = direct;
            AppConfig.pickMode = "M";
            assertOpens(NavigationDrawerMain.class, click(home(), R.id.button_gallery));
            assertEquals("P", AppConfig.pickMode);
        }
        // After the loop pickMode is "P", so this checks that the message button sets it back to
        // "M".
        assertOpens(NavigationDrawerMain.class, click(home(), R.id.button_message));
        assertEquals("M", AppConfig.pickMode);
    }

    @Test
    public void wallpaperOpensThe4kPager() {
        Activity_Home home = home();
        home.findViewById(R.id.button_wallpaper).performClick();
        Intent[] next = new Intent[1];
        // The wallpaper button starts its screen later rather than inside the click, so this waits
        // for the intent instead of using click().
        TestHost.waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertOpens(Wallpaper4KDetailsActivity.class, next[0]);
        // Expected extras: position 0, type "photo" and a list of five items.
        assertEquals(0, next[0].getIntExtra("POSITION", -1));
        assertEquals("photo", next[0].getStringExtra("imgType"));
        assertEquals(5, ((ArrayList<?>) next[0].getSerializableExtra("array")).size());
    }

    @Test
    public void shareSendsTheAppLink() {
        // The share button starts a chooser; the send intent itself is carried in EXTRA_INTENT.
        Intent send = click(home(), R.id.button_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\"Greetings and Wallpapers\"\n" + AppConfig.shareUrl));
    }

    @Test
    public void todayCardLoadsAndOpensTheSlides() {
        Activity_Home home = home();
        // The progress bar is gone once the today image has loaded, and only then is the card
        // clicked.
        TestHost.waitFor(() -> home.pb_today.getVisibility() == View.GONE);
        Intent slide = click(home, R.id.iv_today);
        assertOpens(SlideImageActivity.class, slide);
        assertEquals(0, slide.getIntExtra("POSITION_ID", -1));
        // The slide arrays are filled from the today items, so the first slide URL equals the
        // first today item's image.
        assertEquals(AppConfig.todayItems.get(0).imageUrl, AppConfig.imageUrls[0]);

        // an auto image ("Y") gets the first today item's headline once loaded
        CategoryItem auto = null;
        for (CategoryItem item : AppConfig.todayItems) if (item.autoImage.equals("Y")) auto = item;
        // Moves the auto item to the front and narrows the three today arrays to it alone, so the
        // Home built next shows it as the today card.
        AppConfig.todayItems.remove(auto);
        AppConfig.todayItems.add(0, auto);
        AppConfig.todayModes = new String[]{"Y"};
        AppConfig.todayNames = new String[]{auto.categoryName};
        AppConfig.todayFolders = new String[]{auto.imageUrl};
        Activity_Home autoHome = home();
        TestHost.waitFor(() -> autoHome.pb_today.getVisibility() == View.GONE);
        assertEquals(auto.headline, ((TextView) autoHome.findViewById(R.id.img_headline)).getText().toString());
    }

    @Test
    public void greetingFollowsTheHour() {
        // The hours pair with the expected texts at each boundary: night at 4, morning from 5 to
        // 11, afternoon from 12 to 16, evening from 17 to 19, night again at 20.
        int[] hours = {4, 5, 11, 12, 16, 17, 19, 20};
        int[] texts = {R.string.today_gn, R.string.today_gm, R.string.today_gm, R.string.today_ga,
                R.string.today_ga, R.string.today_ge, R.string.today_ge, R.string.today_gn};
        for (int i = 0; i < hours.length; i++) {
            AppConfig.hourOfDay = hours[i];
            Activity_Home home = home();
            assertEquals(home.getString(texts[i]), home.today_text.getText().toString());
        }
        // With todayStyle 2 the text is the fixed "Today Selection" instead of a greeting for the
        // hour.
        AppConfig.todayStyle = 2;
        assertEquals("Today Selection", home().today_text.getText().toString());
    }

    private static SharedPreferences rater() {
        // Mode 0 is MODE_PRIVATE; the rate prompt's counters and flags are read from and written
        // to this file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.IdeaDesign.GoodMorningQuotes.appirater", 0);
    }

    /** Launches Home with these appirater values and returns the rate prompt it shows, or null. */
    private Dialog prompt(long launches, long firstLaunch, long events, long reminder, int version) {
        AppConfig.todayEnabled = false;
        rater().edit().clear().putLong("launch_count", launches).putLong("date_firstlaunch", firstLaunch)
                .putLong("event_count", events).putLong("date_reminder_pressed", reminder).putInt("versioncode", version).commit();
        // Reset so that getLatestDialog returns null unless the Home built next shows a dialog.
        ShadowDialog.reset();
        home();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void ratePromptButtonsWriteTheirKeys() {
        int[] buttons = {R.id.button_rate, R.id.button_later, R.id.button_no_thanks};
        String[] keys = {"rateclicked", "date_reminder_pressed", "dontshow"};
        for (int i = 0; i < 3; i++) {
            // Four launches with the first launch four days ago is a case that shows the prompt,
            // as ratePromptConditions confirms.
            Dialog dialog = prompt(4, NOW - 4 * DAY, 0, 0, 1);
            dialog.findViewById(buttons[i]).performClick();
            assertFalse(dialog.isShowing());
            // "Later" (index 1) stores a time stamp; the other two buttons store true.
            assertTrue(i == 1 ? rater().getLong(keys[i], 0) >= NOW : rater().getBoolean(keys[i], false));
        }
        // The rate button's store page is started on the application, not on Home, so it is read
        // from the application's queue after the loop.
        assertEquals("market://details?id=com.IdeaDesign.GoodMorningQuotes",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        ShadowDialog.reset();
        // The preferences are not reseeded, so the flags stored by the buttons stay, and a plain
        // launch shows no prompt.
        home();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratePromptConditions() {
        // Traced cases: 4 launches show the prompt and 3 do not; with the first launch today, 5
        // events show it and 4 do not; a reminder one day ago holds it back, one three days ago
        // does not.
        assertNotNull(prompt(4, NOW - 4 * DAY, 0, 0, 1));
        assertNull(prompt(3, NOW - 4 * DAY, 0, 0, 1));
        assertNull(prompt(4, NOW, 4, 0, 1));
        assertNotNull(prompt(4, NOW, 5, 0, 1));
        assertNull(prompt(4, NOW - 4 * DAY, 0, NOW - DAY, 1));
        assertNotNull(prompt(4, NOW - 4 * DAY, 0, NOW - 3 * DAY, 1));
        // a new app version counts again from the first launch
        assertNull(prompt(9, NOW - 4 * DAY, 9, 0, 0));
        // A stored version of 0 counts as a different version, so the counters start over: this
        // launch is counted as the first, and no prompt appears despite 9 launches and 9 events.
        assertEquals(1, rater().getLong("launch_count", 0));
    }

    @Test
    public void exitDialogByType() {
        Activity_Home home = home();
        // The type is set after Home is built, so it takes effect when back is pressed.
        AppConfig.exitDialogType = 1;
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Type 1 shows a text ad with the configured title; clicking its box opens adUrl, and "no"
        // closes the dialog.
        assertEquals(AppConfig.adTitle, ((TextView) dialog.findViewById(R.id.text_ads_title)).getText().toString());
        dialog.findViewById(R.id.ads_box).performClick();
        assertEquals(AppConfig.adUrl, shadowOf(home).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.button_no).performClick();
        assertFalse(dialog.isShowing());

        AppConfig.exitDialogType = 2;
        home.onBackPressed();
        ViewGroup placeholder = ShadowDialog.getLatestDialog().findViewById(R.id.fl_adplaceholder);
        // Type 2 fills the placeholder with an ad view later, so the test waits until it has a
        // child.
        TestHost.waitFor(() -> placeholder.getChildCount() > 0);

        // without ads the text ad's area is hidden
        AppConfig.nativeAdsEnabled = false;
        AppConfig.exitDialogType = 1;
        home.onBackPressed();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ads).getVisibility());
    }

    @Test
    public void bannerIsShown() {
        ViewGroup adView = home().findViewById(R.id.adView);
        assertEquals(View.VISIBLE, adView.getVisibility());
        // The banner container is visible and holds exactly one child view.
        assertEquals(1, adView.getChildCount());
    }
}
