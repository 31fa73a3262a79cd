/*
 * Robolectric tests that drive the gallery through real activities: NavigationDrawerMain with its
 * drawer fragments, and Activity_CategoryItem. TestHost.setUp and tearDown wrap each test, and
 * TestHost.waitFor holds a test until background loads land. Backend.setDown(true) makes loads
 * fail, as the failure tests show. Helpers open a screen, tap a drawer entry, lay out and tap a
 * grid cell, and take the next started activity. Each test is therefore a sequence of user steps
 * checked against AppConfig's shared static fields.
 */
package com.CalbeRio.wallpaper.greetings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalbeRio.wallpaper.greetings.Activity.*;
import com.IdeaDesign.GoodMorningQuotes.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import database.FavoriteDbHelper;
import helpers.AdManager;
import helpers.AppConfig;
import standin.Backend;
import support.TestHost;
import ui.CategoryFragment;
import ui.GridFragment;

/** The gallery: the drawer screen, its fragments and the items of a category. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * AppConfig is static and outlives a test, so each test resets what these screens read: the
     * server, mode P, no item list and no unlocked items. Without the clear, an item unlocked in
     * one test would open without an ad in the next.
     */
    @Before
    public void setUp() {
        TestHost.setUp();
        AppConfig.baseUrl = "https://server-one.example/";
        AppConfig.pickMode = "P";
        AppConfig.itemList = null;
        AppConfig.unlockedItems.clear();
    }

    @After
    public void tearDown() {
        // Brings the backend back up so a failure test does not carry over into the next one.
        Backend.setDown(false);
        TestHost.tearDown();
    }

    private static NavigationDrawerMain gallery() {
        // setup() takes the activity through create, start and resume, so its drawer and first
        // fragment exist on return.
        return Robolectric.buildActivity(NavigationDrawerMain.class).setup().get();
    }

    /** Taps a drawer entry and returns the fragment it shows. */
    private static GridFragment drawer(NavigationDrawerMain nav, int position) {
        ((ListView) nav.drawerFragment.getView()).performItemClick(null, position, position);
        // Idling the main looper lets the fragment transaction started by the click commit before
        // currentFragment is read. Entries that are not grids, such as settings, privacy, about or
        // rate, give null.
        shadowOf(Looper.getMainLooper()).idle();
        return nav.currentFragment instanceof GridFragment ? (GridFragment) nav.currentFragment : null;
    }

    private static GridFragment loaded(GridFragment f) {
        // items stays null until onLoaded gets a list, so this helper only ends for loads that
        // succeed.
        TestHost.waitFor(() -> f.items != null);
        return f;
    }

    private static void layout(RecyclerView grid) {
        // An exact 480 by 4000 px layout gives the grid rows view holders to look up and click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 4000);
    }

    private static void tap(RecyclerView grid, int position) {
        layout(grid);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static Intent next(Activity a) {
        // The one-element array carries the intent out of the lambda. waitFor repeats the check
        // until an activity start has been recorded.
        Intent[] next = new Intent[1];
        TestHost.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static Activity_CategoryItem categoryItems() {
        AppConfig.categoryId = "1";
        Activity_CategoryItem a = Robolectric.buildActivity(Activity_CategoryItem.class).setup().get();
        // The wait ends either when the grid adapter is built or when a failed load finished the
        // activity.
        TestHost.waitFor(() -> a.adapter != null || a.isFinishing());
        return a;
    }

    @Test
    public void opensOnLatestAndATapOpensTheSlidesThere() {
        NavigationDrawerMain nav = gallery();
        GridFragment latest = loaded((GridFragment) nav.currentFragment);
        assertEquals("gm_1.png", latest.items.get(9).imageUrl);
        // Eleven rows: the loaded items plus the ad row after them.
        assertEquals(11, latest.recyclerView.getAdapter().getItemCount());
        tap(latest.recyclerView, 9);
        Intent slides = next(nav);
        assertOpens(SlideImageActivity.class, slides);
        assertEquals(9, slides.getIntExtra("POSITION_ID", -1));
        assertSame(latest.items, AppConfig.sliderItems);
        // fillImageArrays ran before the start, so imageUrls lines up with items by index.
        assertEquals("gm_1.png", AppConfig.imageUrls[9]);
    }

    @Test
    public void aLockedItemInLatestOpensOnlyAfterTheReward() {
        NavigationDrawerMain nav = gallery();
        GridFragment latest = loaded((GridFragment) nav.currentFragment);
        new AdManager(nav).preloadAds();
        // Item 0 is VIP and locked, so its tap shows the rewarded ad; the ad is loaded first.
        TestHost.waitFor(() -> AdManager.rewardedAd.isReady());
        assertEquals(1, latest.items.get(0).vip);
        tap(latest.recyclerView, 0);
        assertNull(shadowOf(nav).getNextStartedActivity()); // the ad runs first
        // The reward callback reopens the slides at the same position and adds Birthday/bd_10.png
        // to unlockedItems.
        assertEquals(0, next(nav).getIntExtra("POSITION_ID", -1));
        assertTrue(AdManager.isUnlocked("Birthday", "bd_10.png"));
    }

    @Test
    public void aCategoryEntryListsItsCategoriesAndATapOpensItsItems() {
        NavigationDrawerMain nav = gallery();
        // Entry 1 is a CategoryFragment with categoryId "1"; its list holds categories, not
        // images.
        GridFragment categories = loaded(drawer(nav, 1));
        assertEquals("GoodMorning", categories.items.get(0).categoryName);
        assertEquals("GoodNight", categories.items.get(1).categoryName);
        tap(categories.recyclerView, 1);
        assertOpens(Activity_CategoryItem.class, next(nav));
        // Tapping index 1 stores that category's id and name, here "2" and GoodNight, for
        // Activity_CategoryItem.
        assertEquals("2", AppConfig.categoryId);
        assertEquals("GoodNight", AppConfig.categoryTitle);
    }

    @Test
    public void messageModeShowsTheTextsAndSuggestsTheCategories() {
        AppConfig.pickMode = "M";
        NavigationDrawerMain nav = gallery();
        GridFragment latest = loaded((GridFragment) nav.currentFragment);
        tap(latest.recyclerView, 0);
        assertOpens(SlideMesgActivity.class, next(nav));
        // In mode M the cell's title shows the message text.
        TextView text = latest.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_title);
        assertEquals(latest.items.get(0).message, text.getText().toString());
        // Entry 2 in mode M lists message categories, and a tap there also sets suggestItems to
        // that list.
        GridFragment categories = loaded(drawer(nav, 2));
        assertEquals("Quotes", categories.items.get(0).categoryName);
        tap(categories.recyclerView, 0);
        assertOpens(Activity_CategoryItem.class, next(nav));
        assertSame(categories.items, AppConfig.suggestItems);
    }

    @Test
    public void categoryItemsFillTheGridAndAFreeItemOpensItsSlides() {
        Activity_CategoryItem a = categoryItems();
        assertEquals(4, AppConfig.itemList.size());
        // Four items plus the ad row make five adapter rows. Item cells span one of the two
        // columns, and the ad row spans both.
        assertEquals(5, a.adapter.getItemCount());
        assertNotNull(a.adapter.adView);
        GridLayoutManager.SpanSizeLookup spans = a.layoutManager.getSpanSizeLookup();
        assertEquals(1, spans.getSpanSize(3));
        assertEquals(2, spans.getSpanSize(4)); // the ad row after the last item
        tap(a.recyclerView, 1);
        Intent slides = next(a);
        assertOpens(SlideImageActivity.class, slides);
        assertEquals(1, slides.getIntExtra("POSITION_ID", -1));
        assertSame(AppConfig.itemList, AppConfig.sliderItems);
        assertSame(AppConfig.itemList, AppConfig.suggestItems); // no messages left in the image suggestions
    }

    @Test
    public void aVipItemRunsTheRewardedAdThenUnlocksAndOpens() {
        Activity_CategoryItem a = categoryItems();
        a.adManager.preloadAds();
        TestHost.waitFor(() -> AdManager.rewardedAd.isReady());
        // Item 2 of category 1 is VIP, so the first tap shows the ad. After the reward the slides
        // open at 2 and GoodMorning/gm_3.png is unlocked.
        tap(a.recyclerView, 2);
        assertNull(shadowOf(a).getNextStartedActivity()); // the ad runs first
        assertEquals(2, next(a).getIntExtra("POSITION_ID", -1));
        assertTrue(AdManager.isUnlocked("GoodMorning", "gm_3.png"));
        // unlocked now: the next tap opens at once, without an ad
        tap(a.recyclerView, 2);
        assertNotNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aFailedLoadClosesTheItemsAndLeavesLatestEmpty() {
        // With the backend down, Activity_CategoryItem finishes itself and leaves itemList null.
        // Latest hides its progress bar and shows the empty text.
        Backend.setDown(true);
        assertTrue(categoryItems().isFinishing());
        assertNull(AppConfig.itemList);
        NavigationDrawerMain nav = gallery();
        GridFragment latest = (GridFragment) nav.currentFragment;
        TestHost.waitFor(() -> latest.progressBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, latest.emptyText.getVisibility());
    }

    @Test
    public void aFailedLoadAfterAGoodOneClosesTheItemsWithoutACrash() {
        // A first good load fills AppConfig.itemList before the failing one runs.
        categoryItems();
        Backend.setDown(true);
        Activity_CategoryItem a = categoryItems();
        TestHost.waitFor(a::isFinishing);
        layout(a.recyclerView); // the grid built from the previous list is still attached
    }

    @Test
    public void favoritesListTheFavoriteRows() {
        // Writes one row straight into the Favorite table; FavoriteFragment reads it back in
        // onResume.
        ContentValues row = new ContentValues();
        row.put("imagecatname", "GoodNight");
        row.put("imageurl", "gn_5.png");
        row.put("imgautoimg", "N");
        new FavoriteDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("Favorite", null, row);
        NavigationDrawerMain nav = gallery();
        // Favorites are read synchronously in onResume, so no wait is needed before reading items.
        GridFragment favorites = drawer(nav, 26);
        assertEquals(1, favorites.items.size());
        tap(favorites.recyclerView, 0);
        assertOpens(SlideImageActivity.class, next(nav));
        assertEquals("gn_5.png", AppConfig.imageUrls[0]);
    }

    @Test
    public void drawerEntriesMapToTheirScreens() {
        // Fixed values make the About text and the rate link checkable.
        AppConfig.currentVersionName = "1.0";
        AppConfig.appStoreUrl = "market://details?id=com.IdeaDesign.GoodMorningQuotes";
        NavigationDrawerMain nav = gallery();
        // Each of entries 1 to 22 gives a CategoryFragment whose categoryId is the entry index as
        // text.
        for (int position = 1; position <= 22; position++) {
            drawer(nav, position);
            assertEquals(String.valueOf(position), ((CategoryFragment) nav.currentFragment).categoryId);
        }
        drawer(nav, 23);
        assertOpens(Activity_Settings.class, next(nav));
        drawer(nav, 24);
        assertOpens(Activity_Privacy.class, next(nav));
        drawer(nav, 25);
        assertEquals("Version 1.0", ((TextView) nav.currentFragment.getView().findViewById(R.id.text_version)).getText().toString());
        drawer(nav, 27);
        // Entry 27 opens the link held in AppConfig.appStoreUrl.
        assertEquals(AppConfig.appStoreUrl, next(nav).getDataString());
    }

    @Test
    public void theDrawerIsRememberedOnceOpened() {
        NavigationDrawerMain nav = gallery();
        assertFalse(nav.drawerFragment.userLearnedDrawer);
        // Calls the toggle directly instead of swiping the drawer open.
        nav.drawerFragment.drawerToggle.onDrawerOpened(nav.drawerFragment.fragmentContainerView);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(nav).getBoolean("navigation_drawer_learned", false));
        // A fresh activity reads the stored flag, so the learned state outlives the first
        // activity.
        assertTrue(gallery().drawerFragment.userLearnedDrawer);
    }

    @Test
    public void menuShowsTheExitDialogAndSharesTheApp() {
        AppConfig.exitDialogType = 1;
        NavigationDrawerMain nav = gallery();
        shadowOf(nav).clickMenuItem(R.id.menu_exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.button_no).performClick();
        assertFalse(dialog.isShowing());
        shadowOf(nav).clickMenuItem(R.id.menu_shareapp);
        // Sharing goes through a chooser intent. The actual send intent is its EXTRA_INTENT, whose
        // text ends with the quoted app name and the fallback store URL.
        Intent send = next(nav).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\"Greetings and Wallpapers\"\n" + AppConfig.fallbackStoreUrl));
    }
}
