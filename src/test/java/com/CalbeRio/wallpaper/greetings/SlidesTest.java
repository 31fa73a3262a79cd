package com.CalbeRio.wallpaper.greetings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.CalbeRio.wallpaper.greetings.Activity.*;
import com.IdeaDesign.GoodMorningQuotes.R;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import helpers.AdManager;
import helpers.AppConfig;
import listener.WallpaperHelper;
import model.CategoryItem;
import support.TestHost;

/** The image and message slide screens, zoom and set-as-wallpaper, with the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SlidesTest {
    private static final String GM_1 = "https://server-one.example/images/GoodMorning/gm_1.png";

    @Before
    public void setUp() {
        TestHost.setUp();
        AppConfig.baseUrl = "https://server-one.example/";
        AppConfig.unlockedItems.clear();
        AppConfig.showInterstitial = false;
    }

    @After
    public void tearDown() {
        TestHost.tearDown();
    }

    private static ArrayList<CategoryItem> fetch(String query) throws Exception {
        String url = AppConfig.baseUrl + AppConfig.urlPath + AppConfig.urlParams + query;
        return CategoryItem.listFrom(new JSONObject(AdManager.fetchText(url)).getJSONArray("ITEMS"));
    }

    private static CategoryItem item(String json) throws Exception {
        return CategoryItem.fromJson(new JSONObject(json));
    }

    /** Opens the slides of a list as Activity_CategoryItem.openSlideshow does. */
    private static <T extends android.app.Activity> T open(Class<T> screen, ArrayList<CategoryItem> items, int pos) {
        AdManager.fillImageArrays(items);
        AppConfig.sliderItems = items;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("POSITION_ID", pos);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private SlideImageActivity images(int pos) throws Exception {
        AppConfig.suggestItems = fetch("&cat_id=1&ctype=P&vip&auto");
        SlideImageActivity a = open(SlideImageActivity.class, AppConfig.suggestItems, pos);
        TestHost.waitFor(() -> a.menu != null && a.pager.findViewWithTag(pos) != null);
        return a;
    }

    private static Intent next(android.app.Activity a) {
        Intent[] next = new Intent[1];
        TestHost.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void imagePagesLoadFromTheServerWithTheOverlayOfAutoImages() throws Exception {
        SlideImageActivity a = images(3);
        View page = a.pager.findViewWithTag(3);
        ImageView image = page.findViewById(R.id.image);
        TestHost.waitFor(() -> image.getDrawable() != null && page.findViewById(R.id.ll_auto).isShown());
        assertEquals("Good Morning", ((TextView) page.findViewById(R.id.img_headline)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.loading).getVisibility());
        assertEquals(1, standin.Backend.requestCount("/auto/GoodMorning/gm_auto_4.png"));
    }

    @Test
    public void favouriteStarAddsThenRemovesTheRow() throws Exception {
        SlideImageActivity a = images(1);
        shadowOf(a).clickMenuItem(R.id.menu_fav);
        ArrayList<CategoryItem> rows = a.favoriteHelper.getAllFavorites();
        assertEquals("gm_2.png", rows.get(0).imageUrl);
        assertEquals("GoodMorning", rows.get(0).categoryName);
        assertEquals(1, a.favoriteHelper.getFavoriteByUrl("gm_2.png").size());
        shadowOf(a).clickMenuItem(R.id.menu_fav);
        assertTrue(a.favoriteHelper.getFavoriteByUrl("gm_2.png").isEmpty());
    }

    @Test
    public void everyActionSavesThenGoesOnWithTheSavedImage() throws Exception {
        SlideImageActivity a = images(0);
        shadowOf(a).clickMenuItem(R.id.menu_share);
        Intent chooser = next(a);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(a.savedUri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(a.savedUri.toString().startsWith("content://media/external/images/media"));
        shadowOf(a).clickMenuItem(R.id.menu_setaswallaper);
        Intent setwall = next(a);
        assertEquals(SetAsWallpaperActivity.class.getName(), setwall.getComponent().getClassName());
        assertEquals(a.savedUri, setwall.getParcelableExtra("WALLPAPER_IMAGE_URI"));
        shadowOf(a).clickMenuItem(R.id.menu_zoom);
        assertEquals(a.savedUri, next(a).getParcelableExtra("ZOOM_IMAGE_URI"));
        a.savedUri = null;
        shadowOf(a).clickMenuItem(R.id.menu_save);
        TestHost.waitFor(() -> a.savedUri != null);
        idle(1);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void autoplayAdvancesEveryFiveSecondsAndStopsOnTheLastPage() throws Exception {
        SlideImageActivity a = images(1);
        shadowOf(a).clickMenuItem(R.id.menu_play);
        assertFalse(a.menu.findItem(R.id.menu_save).isVisible());
        idle(5);
        assertEquals(2, a.pager.getCurrentItem());
        idle(5);
        assertEquals(3, a.pager.getCurrentItem());
        assertFalse(a.autoPlaying);
        assertTrue(a.menu.findItem(R.id.menu_save).isVisible());
        shadowOf(a).clickMenuItem(R.id.menu_play);
        assertFalse(a.autoPlaying); // refused on the last page
    }

    @Test
    public void vipMenuRunsTheRewardedAdAndUnlocksTheImage() throws Exception {
        SlideImageActivity a = images(2);
        a.helper.start(); // the splash loads the ads
        TestHost.waitFor(() -> AdManager.rewardedAd.isReady());
        shadowOf(a).clickMenuItem(R.id.menu_vip);
        TestHost.waitFor(() -> AdManager.isUnlocked("GoodMorning", "gm_3.png"));
        assertTrue(a.menu.findItem(R.id.menu_save).isVisible());
        assertFalse(a.menu.findItem(R.id.menu_vip).isVisible());
        // the slide screen keeps the next rewarded ad loaded
        TestHost.waitFor(() -> AdManager.rewardedAd.isReady());
    }

    @Test
    public void backShowsTheInterstitialThenCloses() throws Exception {
        AppConfig.showInterstitial = true;
        SlideImageActivity a = images(0);
        a.helper.loadInterstitial();
        TestHost.waitFor(() -> AdManager.interstitialAd.isReady());
        a.onBackPressed();
        assertFalse(AdManager.interstitialAd.isReady());
        TestHost.waitFor(a::isFinishing);
    }

    @Test
    public void messagePagesShareAndOpenASuggestedCategory() throws Exception {
        AppConfig.suggestItems = fetch("&cat_list=2&ctype=M");
        SlideMesgActivity a = open(SlideMesgActivity.class, fetch("&cat_id=4&ctype=M&vip&auto"), 1);
        idle(1);
        View page = pageWith(a.viewPager, "Rise up");
        assertEquals("— Anonymous", ((TextView) page.findViewById(R.id.txt_author)).getText().toString());
        assertEquals("(Look for the chance each new day brings.)", ((TextView) page.findViewById(R.id.txt_mean)).getText().toString());
        assertEquals(0xFF0000FF, ((android.graphics.drawable.ColorDrawable) page.findViewById(R.id.txt_bg).getBackground()).getColor());
        shadowOf(a).clickMenuItem(R.id.menu_share);
        Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("❝ Rise up, start fresh, see the bright opportunity in each day. ❞ —Anonymous\n\n"
                + "(Look for the chance each new day brings.)", share.getStringExtra(Intent.EXTRA_TEXT));
        RecyclerView row = a.findViewById(R.id.rv_suggest_today);
        row.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Activity_CategoryItem.class.getName(), next(a).getComponent().getClassName());
        assertEquals("4", AppConfig.categoryId);
        assertEquals("Quotes", AppConfig.categoryTitle);
    }

    private static View pageWith(ViewGroup pager, String message) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView text = pager.getChildAt(i).findViewById(R.id.txt_mesg);
            if (text.getText().toString().contains(message)) return pager.getChildAt(i);
        }
        throw new AssertionError("no page " + message);
    }

    @Test
    public void messageWithoutAuthorOrMeaningSharesTheMessageAlone() throws Exception {
        ArrayList<CategoryItem> list = new ArrayList<>();
        list.add(item("{message:'Hi',author:'null',meaning:'',color:'-1'}"));
        SlideMesgActivity a = open(SlideMesgActivity.class, list, 0);
        idle(1);
        View page = pageWith(a.viewPager, "Hi");
        assertFalse(page.findViewById(R.id.txt_author).isShown());
        assertFalse(page.findViewById(R.id.txt_mean).isShown());
        shadowOf(a).clickMenuItem(R.id.menu_share);
        assertEquals("❝ Hi ❞", next(a).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void zoomButtonsScaleAndADragPansTheImage() {
        Intent intent = new Intent().putExtra("ZOOM_IMAGE_URI", Uri.parse(GM_1));
        PinchZoom a = Robolectric.buildActivity(PinchZoom.class, intent).setup().get();
        ViewGroup zoom = a.findViewById(R.id.zoomControls);
        ImageView image = a.findViewById(R.id.imageView);
        TestHost.waitFor(() -> image.getDrawable() != null);
        zoom.getChildAt(1).performClick();
        assertEquals(1.25f, image.getScaleX(), 0.001f);
        zoom.getChildAt(0).performClick();
        assertEquals(1f, image.getScaleX(), 0.001f);
        float[] before = new float[9], after = new float[9];
        image.getImageMatrix().getValues(before);
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 30, 50, 0));
        image.getImageMatrix().getValues(after);
        assertEquals(before[2] + 20, after[2], 0.01f);
        assertEquals(before[5] + 40, after[5], 0.01f);
    }

    @Test
    public void setAsWallpaperSetsTheChosenScreen() {
        Intent intent = new Intent().putExtra("WALLPAPER_IMAGE_URI", Uri.parse(GM_1));
        SetAsWallpaperActivity a = Robolectric.buildActivity(SetAsWallpaperActivity.class, intent).setup().get();
        TestHost.waitFor(() -> a.cropView.getDrawable() != null);
        a.findViewById(R.id.button_set).performClick();
        a.alertDialog.getListView().performItemClick(null, 1, 1); // Lock Screen
        WallpaperManager manager = WallpaperManager.getInstance(a);
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertFalse(a.progressDialog.isShowing());
        idle(2);
        assertEquals("Wallpaper set successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperTargetFollowsTheChoice() throws Exception {
        WallpaperManager manager = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        WallpaperHelper.choice = 0;
        WallpaperHelper.setBitmap(manager, bitmap);
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));
        WallpaperHelper.choice = 2;
        WallpaperHelper.setBitmap(manager, bitmap);
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void arraysOverlayAndUnlocksFollowTheItems() throws Exception {
        ArrayList<CategoryItem> list = new ArrayList<>();
        list.add(item("{categoryName:'GoodNight',imageUrl:'a.png',vip:1,autoImage:'Y',headline:'H',message:'M',style:'2',highlightColor:-1,bodyColor:-16777216}"));
        list.add(item("{categoryName:'Quotes',message:'Q',meaning:'m',author:'A',color:'-65536',style:'3',headline:'B'}"));
        AdManager.fillImageArrays(list);
        assertArrayEquals(new String[]{"a.png", ""}, AppConfig.imageUrls);
        assertArrayEquals(new String[]{"1", "0"}, AppConfig.imageVips);
        assertArrayEquals(new String[]{"M", "Q"}, AppConfig.allMessages);
        assertArrayEquals(new String[]{"", "A"}, AppConfig.allAuthors);
        assertArrayEquals(new String[]{"0", "-65536"}, AppConfig.allColors);

        AppConfig.suggestItems = list;
        SlideImageActivity a = open(SlideImageActivity.class, list, 0);
        View page = a.getLayoutInflater().inflate(R.layout.viewpager_item, null);
        LinearLayout mid = page.findViewById(R.id.ll_auto), top = page.findViewById(R.id.ll_autoTop), bottom = page.findViewById(R.id.ll_autoBottom);
        TextView[] t = {page.findViewById(R.id.img_headline), page.findViewById(R.id.img_mesg), page.findViewById(R.id.img_headlineTop),
                page.findViewById(R.id.img_mesgTop), page.findViewById(R.id.img_headlineBottom), page.findViewById(R.id.img_mesgBottom)};
        for (int i = 0; i < 2; i++) {
            a.helper.applyTextOverlay(false, i, null, mid, top, bottom, t[0], t[1], t[2], t[3], t[4], t[5]);
            assertEquals(View.GONE, mid.getVisibility());
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, top.getVisibility());
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, bottom.getVisibility());
        }
        assertEquals("H", t[2].getText().toString());
        assertEquals("B", t[4].getText().toString());

        // no reward earned: nothing unlocked; a locked suggestion unlocks under its own name and relaunches
        AppConfig.rewardEarned = false;
        a.helper.callback.onComplete(0, "reward");
        assertTrue(AppConfig.unlockedItems.isEmpty());
        AppConfig.rewardEarned = true;
        a.suggestName = "GoodNight";
        a.suggestUrl = "a.png";
        a.helper.callback.onComplete(0, "reward_suggest");
        assertTrue(AdManager.isUnlocked("GoodNight", "a.png"));
        assertFalse(AdManager.isUnlocked("Quotes", ""));
        assertEquals(SlideImageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
