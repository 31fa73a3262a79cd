/*
 * Tests the image and message slide screens against content served by Backend. fetch() builds a
 * request URL from AppConfig and parses its "ITEMS" array into items. open() stores a list in
 * AppConfig.sliderItems, fills the parallel image arrays and starts a screen at one position.
 * Image pages are found in the pager by their position tag, and timed steps such as autoplay and
 * delayed toasts run by idling the main looper. setUp points baseUrl at the first server and
 * resets static unlocks and ad switches that tests change.
 */
package com.CalbeRio.wallpaper.greetings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.CalbeRio.wallpaper.greetings.Activity.*;
import com.IdeaDesign.GoodMorningQuotes.R;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import helpers.AdManager;
import helpers.AppConfig;
import model.CategoryItem;
import standin.Backend;
import support.TestHost;

/** The image and message slides, zoom and set-as-wallpaper, fed by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SlidesTest {
    /**
     * Rows inserted into MediaStore get this prefix plus a row id, so saved images are expected at
     * MEDIA + 1, MEDIA + 2 and so on.
     */
    private static final String MEDIA = "content://media/external/images/media/";
    /**
     * An image on the first server, given directly to the zoom and wallpaper screens.
     */
    private static final Uri GM_1 = Uri.parse("https://server-one.example/images/GoodMorning/gm_1.png");

    @Before
    public void setUp() {
        TestHost.setUp();
        AppConfig.baseUrl = "https://server-one.example/";
        // AppConfig is static and outlives each test, so unlocks are cleared and the interstitial
        // stays off unless a test turns it on.
        AppConfig.unlockedItems.clear();
        AppConfig.showInterstitial = false;
        AppConfig.suggestEnabled = true;
    }

    @After
    public void tearDown() {
        TestHost.tearDown();
    }

    private static ArrayList<CategoryItem> fetch(String query) throws Exception {
        // The query is appended as is, so it must begin with "&".
        String url = AppConfig.baseUrl + AppConfig.urlPath + AppConfig.urlParams + query;
        // Throws if the body is not JSON or has no "ITEMS" array.
        return CategoryItem.listFrom(new JSONObject(AdManager.fetchText(url)).getJSONArray("ITEMS"));
    }

    /** Opens the slides of a list as Activity_CategoryItem.openSlideshow does. */
    private static <T extends Activity> T open(Class<T> screen, ArrayList<CategoryItem> items, int pos) {
        // The assignment sets sliderItems, and the image arrays (imageUrls, imageVips,
        // imageAutoFlags, imageStyles) are filled from that same list.
        AdManager.fillImageArrays(AppConfig.sliderItems = items);
        // Only POSITION_ID travels in the intent; the rest comes from the static arrays.
        return Robolectric.buildActivity(screen, new Intent().putExtra("POSITION_ID", pos)).setup().get();
    }

    /** GoodMorning: gm_1, gm_2, gm_3 (vip), gm_auto_4 (auto, style 1). */
    private static SlideImageActivity images(int pos) throws Exception {
        // The same list also feeds the suggestion row.
        AppConfig.suggestItems = fetch("&cat_id=1&ctype=P&vip&auto");
        SlideImageActivity a = open(SlideImageActivity.class, AppConfig.suggestItems, pos);
        // Ready once the options menu exists and the page for pos has been created and tagged.
        TestHost.waitFor(() -> a.menu != null && a.pager.findViewWithTag(pos) != null);
        return a;
    }

    private static Intent next(Activity a) {
        Intent[] next = new Intent[1];
        // Some actions start their screen asynchronously; this waits for the first recorded intent
        // and returns it.
        TestHost.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void idle(int seconds) {
        // Advances the paused main looper's clock, so delayed tasks posted within that time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void imagePagesLoadFromTheServerWithTheTextOverAutoImages() throws Exception {
        // Position 3 is gm_auto_4, an auto image, so the text layer is shown and the auto image is
        // requested from its own path on the server.
        View page = loaded(images(3), 3);
        assertTrue(page.findViewById(R.id.ll_auto).isShown());
        assertEquals("Good Morning", text(page, R.id.img_headline));
        assertTrue(Backend.requestCount("/auto/GoodMorning/gm_auto_4.png") > 0);
    }

    @Test
    public void favouriteStarAddsThenRemovesTheRow() throws Exception {
        SlideImageActivity a = images(1);
        // The first click stores a row with category "GoodMorning" and file "gm_2.png"; the second
        // click deletes it by file name.
        shadowOf(a).clickMenuItem(R.id.menu_fav);
        CategoryItem row = a.favoriteHelper.getAllFavorites().get(0);
        assertEquals("GoodMorning/gm_2.png", row.categoryName + "/" + row.imageUrl);
        assertEquals(1, a.favoriteHelper.getFavoriteByUrl("gm_2.png").size());
        shadowOf(a).clickMenuItem(R.id.menu_fav);
        assertTrue(a.favoriteHelper.getFavoriteByUrl("gm_2.png").isEmpty());
    }

    @Test
    public void aShakeOnTheLastImageKeepsItForTheFavouriteStar() throws Exception {
        SlideImageActivity a = images(3);
        // Pushing the last shake time back lets the next sensor event be handled as a new shake.
        a.lastShakeTime -= 1000; // the shake interval has passed
        a.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{30, 0, 0}).build());
        // Page 3 is the last one, and the pager stays there after the shake, so the star then
        // favourites gm_auto_4.
        assertEquals(3, a.pager.getCurrentItem());
        shadowOf(a).clickMenuItem(R.id.menu_fav);
        assertEquals(1, a.favoriteHelper.getFavoriteByUrl("gm_auto_4.png").size());
    }

    @Test
    public void everyActionSavesThenGoesOnWithTheSavedImage() throws Exception {
        SlideImageActivity a = images(0);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An output stream is registered for the four expected rows, and ids start at 1, so every
        // save writes into jpeg.
        for (int id = 1; id <= 4; id++) shadowOf(a.getContentResolver()).registerOutputStream(Uri.parse(MEDIA + id), jpeg);
        shadowOf(a.getContentResolver()).setNextDatabaseIdForInserts(1);
        // Each action saves the image before going on: share gets row 1, set as wallpaper row 2,
        // zoom row 3 and save row 4.
        shadowOf(a).clickMenuItem(R.id.menu_share);
        Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse(MEDIA + 1), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(jpeg.size() > 0);
        shadowOf(a).clickMenuItem(R.id.menu_setaswallaper);
        Intent setwall = next(a);
        assertEquals(SetAsWallpaperActivity.class.getName(), setwall.getComponent().getClassName());
        assertEquals(Uri.parse(MEDIA + 2), setwall.getParcelableExtra("WALLPAPER_IMAGE_URI"));
        shadowOf(a).clickMenuItem(R.id.menu_zoom);
        assertEquals(Uri.parse(MEDIA + 3), next(a).getParcelableExtra("ZOOM_IMAGE_URI"));
        shadowOf(a).clickMenuItem(R.id.menu_save);
        TestHost.waitFor(() -> Uri.parse(MEDIA + 4).equals(a.savedUri));
        idle(1);
        // Save alone starts no screen, even after a second has passed.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void autoplayAdvancesEveryFiveSecondsAndStopsOnTheLastPage() throws Exception {
        SlideImageActivity a = images(1);
        // The save item is hidden while autoplay runs.
        shadowOf(a).clickMenuItem(R.id.menu_play);
        assertFalse(a.menu.findItem(R.id.menu_save).isVisible());
        // From page 1, two five-second steps reach page 3, the last of four, where playback stops
        // and save is visible again.
        idle(5);
        assertEquals(2, a.pager.getCurrentItem());
        idle(5);
        assertEquals(3, a.pager.getCurrentItem());
        assertFalse(a.autoPlaying);
        assertTrue(a.menu.findItem(R.id.menu_save).isVisible());
    }

    @Test
    public void vipMenuRunsTheRewardedAdAndUnlocksTheImage() throws Exception {
        SlideImageActivity a = images(2);
        // helper.start loads the rewarded ad; the vip item then plays it, and the reward unlocks
        // gm_3 in GoodMorning.
        a.helper.start();
        TestHost.waitFor(() -> AdManager.rewardedAd.isReady());
        shadowOf(a).clickMenuItem(R.id.menu_vip);
        TestHost.waitFor(() -> AdManager.isUnlocked("GoodMorning", "gm_3.png"));
        assertTrue(a.menu.findItem(R.id.menu_save).isVisible());
        assertFalse(a.menu.findItem(R.id.menu_vip).isVisible());
    }

    @Test
    public void backShowsTheInterstitialThenCloses() throws Exception {
        AppConfig.showInterstitial = true;
        SlideImageActivity a = images(0);
        // The interstitial must be loaded and ready before back is pressed; back uses it up, and
        // the screen then finishes.
        a.helper.loadInterstitial();
        TestHost.waitFor(() -> AdManager.interstitialAd.isReady());
        a.onBackPressed();
        assertFalse(AdManager.interstitialAd.isReady());
        TestHost.waitFor(a::isFinishing);
    }

    private static View pageWith(SlideMesgActivity a, String message) {
        // Lets the pager create its pages before they are searched by their message text.
        idle(1);
        // Looks through the pager's current children for the first one whose message contains the
        // text.
        for (int i = 0; i < a.viewPager.getChildCount(); i++) {
            if (text(a.viewPager.getChildAt(i), R.id.txt_mesg).contains(message)) return a.viewPager.getChildAt(i);
        }
        throw new AssertionError("no page " + message);
    }

    private static String shareText(SlideMesgActivity a) {
        shadowOf(a).clickMenuItem(R.id.menu_share);
        return next(a).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void messagePagesShareAndOpenASuggestedCategory() throws Exception {
        // Messages of category list 2 become the suggestion row.
        AppConfig.suggestItems = fetch("&cat_list=2&ctype=M");
        SlideMesgActivity a = open(SlideMesgActivity.class, fetch("&cat_id=4&ctype=M&vip&auto"), 1);
        View page = pageWith(a, "Rise up");
        assertEquals("— Anonymous", text(page, R.id.txt_author));
        assertEquals("(Look for the chance each new day brings.)", text(page, R.id.txt_mean));
        // The page background comes from the item's color, here opaque blue.
        assertEquals(0xFF0000FF, ((ColorDrawable) page.findViewById(R.id.txt_bg).getBackground()).getColor());
        // Share format: the message in quote marks, a dash and the author, a blank line, then the
        // meaning in parentheses.
        assertEquals("❝ " + AppConfig.allMessages[1] + " ❞ —Anonymous\n\n(" + AppConfig.allMeanings[1] + ")", shareText(a));
        ((RecyclerView) a.findViewById(R.id.rv_suggest_today)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Activity_CategoryItem.class.getName(), next(a).getComponent().getClassName());
        assertEquals("4 Quotes", AppConfig.categoryId + " " + AppConfig.categoryTitle);
    }

    @Test
    public void aMessageWithoutAuthorOrMeaningIsSharedAlone() throws Exception {
        SlideMesgActivity a = open(SlideMesgActivity.class,
                new ArrayList<>(List.of(CategoryItem.fromJson(new JSONObject("{message:'Hi',author:'null',meaning:'',color:'-1'}")))), 0);
        View page = pageWith(a, "Hi");
        assertFalse(page.findViewById(R.id.txt_author).isShown());
        assertFalse(page.findViewById(R.id.txt_mean).isShown());
        assertEquals("❝ Hi ❞", shareText(a));
    }

    @Test
    public void zoomButtonsScaleTheImage() {
        PinchZoom a = Robolectric.buildActivity(PinchZoom.class, new Intent().putExtra("ZOOM_IMAGE_URI", GM_1)).setup().get();
        ViewGroup zoom = a.findViewById(R.id.zoomControls);
        ImageView image = a.findViewById(R.id.imageView);
        TestHost.waitFor(() -> image.getDrawable() != null);
        // Child 1 zooms in by 0.25 (scale 1 to 1.25), and child 0 zooms back out to 1.
        zoom.getChildAt(1).performClick();
        assertEquals(1.25f, image.getScaleX(), 0.001f);
        zoom.getChildAt(0).performClick();
        assertEquals(1f, image.getScaleX(), 0.001f);
    }

    @Test
    public void setAsWallpaperSetsTheChosenScreen() {
        Intent intent = new Intent().putExtra("WALLPAPER_IMAGE_URI", GM_1);
        SetAsWallpaperActivity a = Robolectric.buildActivity(SetAsWallpaperActivity.class, intent).setup().get();
        TestHost.waitFor(() -> a.cropView.getDrawable() != null);
        a.findViewById(R.id.button_set).performClick();
        // Item 1 sets only the lock screen, so the system wallpaper stays empty until item 2
        // (both) is chosen below.
        a.alertDialog.getListView().performItemClick(null, 1, 1); // Lock Screen
        WallpaperManager manager = WallpaperManager.getInstance(a);
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The progress dialog is closed once the wallpaper is set; the success toast appears after
        // two seconds.
        assertFalse(a.progressDialog.isShowing());
        idle(2);
        assertEquals("Wallpaper set successfully.", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.button_set).performClick();
        a.alertDialog.getListView().performItemClick(null, 2, 2); // Both
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    private static View loaded(SlideImageActivity a, int pos) {
        // Selecting the item makes the pager create that page; the image is then awaited before
        // the page is returned.
        a.pager.setCurrentItem(pos);
        TestHost.waitFor(() -> a.pager.findViewWithTag(pos) != null);
        View page = a.pager.findViewWithTag(pos);
        TestHost.waitFor(() -> ((ImageView) page.findViewById(R.id.image)).getDrawable() != null);
        return page;
    }

    @Test
    public void textSitsWhereTheStyleSaysAndALockedSuggestionUnlocksByReward() throws Exception {
        // latest: bd_10 (vip), bd_auto_9 (style 3), bd_8, gn_7, gn_auto_6 (style 2), ...
        SlideImageActivity a = open(SlideImageActivity.class, AppConfig.suggestItems = fetch("&latest&ctype=P"), 1);
        // In the latest list position 0 is vip ("1"), and position 1 is bd_auto_9 with the auto
        // flag "Y" and style 3.
        assertEquals("1 bd_auto_9.png Y 3", AppConfig.imageVips[0] + " " + AppConfig.imageUrls[1] + " "
                + AppConfig.imageAutoFlags[1] + " " + AppConfig.imageStyles[1]);
        View page = loaded(a, 1);
        // Style 3 puts the text in the bottom layout; gn_auto_6 at position 4 has style 2 and uses
        // the top layout.
        assertTrue(page.findViewById(R.id.ll_autoBottom).isShown());
        assertEquals("Happy Birthday", text(page, R.id.img_headlineBottom));
        page = loaded(a, 4);
        assertTrue(page.findViewById(R.id.ll_autoTop).isShown());
        assertEquals("Good Night", text(page, R.id.img_headlineTop));

        AppConfig.rewardEarned = false; // the ad gave no reward: nothing unlocked
        // The reward callback is called directly, with rewardEarned false, so nothing may be
        // unlocked.
        a.helper.callback.onComplete(0, "reward");
        assertTrue(AppConfig.unlockedItems.isEmpty());
        a.helper.start();
        TestHost.waitFor(() -> AdManager.rewardedAd.isReady());
        RecyclerView row = a.findViewById(R.id.rv_suggest_today); // rebuilt by the "reward" step
        TestHost.waitFor(() -> row.findViewHolderForAdapterPosition(0) != null);
        // The first suggestion is the vip bd_10; with the rewarded ad ready, clicking it plays the
        // ad, unlocks bd_10 in Birthday and opens its slides.
        row.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestHost.waitFor(() -> AdManager.isUnlocked("Birthday", "bd_10.png"));
        assertEquals(SlideImageActivity.class.getName(), next(a).getComponent().getClassName());
    }
}
