/*
 * Tests the 4K wallpaper details activity and the GIF live wallpaper engine under Robolectric.
 * Each pager test reads a Backend counter with count, opens the activity at a page with open, and
 * clicks a control. It then uses TestHost.waitFor to pump the main looper until background work
 * has landed: a wallpaper bitmap, a written file, a started intent or a bumped counter. The GIF
 * tests install ShadowGifMovie in place of Movie and build engines through engine, which replays
 * the system's callback order. AppConfig is shared static state: setUp resets baseUrl and
 * showInterstitial, while open and the GIF tests overwrite photoWallpapers and dirPath.
 */
package com.CalbeRio.wallpaper.wall4k;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.*;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.CalbeRio.wallpaper.wall4k.Activity.Wallpaper4KDetailsActivity;
import com.CalbeRio.wallpaper.wall4k.Utils.SetGIFAsWallpaperService;
import com.IdeaDesign.GoodMorningQuotes.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import helpers.AdManager;
import helpers.AppConfig;
import model.WallpaperItem;
import standin.Backend;
import support.TestHost;

/** The 4K wallpaper pager (apply, share, download, stats, premium lock) and the GIF live wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class Wallpaper4KTest {
    /**
     * Resolved against the test JVM's working directory; apply and download output is compared to
     * it byte for byte.
     */
    private static final File W4_GIF = new File("stubs/data/files/wall4k/w4.gif");

    @Before
    public void setUp() {
        TestHost.setUp();
        // list and the activity build their request URLs from baseUrl, so it must be set before
        // any activity opens.
        AppConfig.baseUrl = "https://server-one.example/";
        AppConfig.showInterstitial = false;
        // Pictures/ inside the external storage directory (the FileProvider's root), as on a device
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
    }

    @After
    public void tearDown() {
        TestHost.tearDown();
    }

    /**
     * Fetches the same list request the gallery uses; calling it after an action returns the
     * counts as they stand then.
     */
    private static JSONArray list() throws Exception {
        return new JSONObject(AdManager.fetchText(AppConfig.baseUrl + AppConfig.urlPath + AppConfig.urlParams + "&4k&list"))
                .getJSONArray("4K_WALLPAPER");
    }

    /** The stand-in's list, opened at a page as AdManager.openGallery(.., "4kwall", ..) opens it. */
    private static Wallpaper4KDetailsActivity open(int page) throws Exception {
        JSONArray array = list();
        ArrayList<WallpaperItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(WallpaperItem.fromJson(array.getJSONObject(i)));
        }
        // The premium test later reads the unlocked flag back from this static list, so it must
        // hold the items the activity pages through.
        AppConfig.photoWallpapers = items;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Wallpaper4KDetailsActivity.class)
                .putExtra("POSITION", 0).putExtra("imgType", "photo").putExtra("array", items);
        // setup() drives the activity through create, start and resume, so the pager exists when
        // the page is set.
        var a = Robolectric.buildActivity(Wallpaper4KDetailsActivity.class, intent).setup().get();
        // POSITION is always 0; jumping without smooth scroll makes the target page current at
        // once.
        a.viewPager.setCurrentItem(page, false);
        return a;
    }

    /**
     * The number of requests Backend has seen for one counter; tests compare it before and after
     * an action, expecting a delta of one.
     */
    private static int count(String act, int id) {
        return Backend.requestCount("/api.php?api=1&4k&act=count_" + act + "&id=" + id);
    }

    private static Intent next(Wallpaper4KDetailsActivity a) {
        // A one-element array lets the lambda hand out the intent; getNextStartedActivity removes
        // it from the queue, so each intent is returned once.
        Intent[] next = new Intent[1];
        TestHost.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private static File saved(String name) {
        // Under the external storage root set in setUp, e.g. Pictures/TopGallery/w1.png.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TopGallery/" + name);
    }

    @Test
    public void firstPageShowsItsImageAndTheStandInCounts() throws Exception {
        // Read before open, because showing the page itself sends the view count.
        int views = count("view", 1);
        var a = open(0);
        View page = a.viewPager.getChildAt(0);
        // The progress bar going away marks the image load as finished.
        TestHost.waitFor(() -> page.findViewById(R.id.pb_viewager).getVisibility() == View.GONE);
        assertNotNull(((ImageView) page.findViewById(R.id.iv_full)).getDrawable());
        // The stats arrive asynchronously; until they do, the view count still reads "0".
        TestHost.waitFor(() -> !a.viewsText.getText().toString().equals("0"));
        assertEquals(views + 1, count("view", 1));
        JSONObject w1 = list().getJSONObject(0);
        TextView[] shown = {a.viewsText, a.downloadsText, a.setsText, a.shareText};
        String[] keys = {"view_count", "download_count", "set_count", "share_count"};
        // The four TextViews line up with the four JSON keys by index, each formatted as
        // formatCount would.
        for (int i = 0; i < 4; i++) {
            assertEquals(AdManager.formatCount(w1.getInt(keys[i])), shown[i].getText().toString());
        }
    }

    @Test
    public void applyImageSetsTheChosenScreen() throws Exception {
        int sets = count("set", 3);
        var a = open(2);
        a.applyButton.performClick();
        a.choiceDialog.getListView().performItemClick(null, 0, 0); // Home Screen
        var manager = WallpaperManager.getInstance(a);
        TestHost.waitFor(() -> shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        // A null lock bitmap proves that choice 0 set only the system screen.
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));
        assertFalse(a.progressDialog.isShowing());
        // The set counter can land after the wallpaper, so it is polled rather than asserted.
        TestHost.waitFor(() -> count("set", 3) == sets + 1);
    }

    @Test
    public void applyGifStoresItAndOpensTheLiveWallpaperChooser() throws Exception {
        var a = open(3);
        a.applyButton.performClick();
        Intent chooser = next(a);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(a, SetGIFAsWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        File stored = new File(a.getFilesDir(), AppConfig.fileName);
        // The written GIF must equal the fixture; the prefs' path plus gif_name must point at that
        // same file.
        assertArrayEquals(Files.readAllBytes(W4_GIF.toPath()), Files.readAllBytes(stored.toPath()));
        android.content.SharedPreferences p = a.getSharedPreferences("status_app", 0);
        assertEquals(stored, new File(p.getString("path", ""), p.getString("gif_name", "")));
    }

    @Test
    public void shareSendsTheImageThroughTheFileProvider() throws Exception {
        int shares = count("share", 1);
        var a = open(0);
        a.shareButton.performClick();
        // The started intent is a chooser; the ACTION_SEND intent is carried inside EXTRA_INTENT.
        Intent send = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content://com.IdeaDesign.GoodMorningQuotes.provider/top_gallery/w1.png",
                String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)));
        // Sharing writes the image to Pictures/TopGallery before the content URI is handed out.
        assertTrue(saved("w1.png").length() > 0);
        assertEquals(shares + 1, count("share", 1));
    }

    @Test
    public void downloadWritesTheImageAndTheGif() throws Exception {
        int downloads = count("download", 1);
        var a = open(0);
        a.downloadButton.performClick();
        TestHost.waitFor(() -> saved("w1.png").length() > 0);
        TestHost.waitFor(() -> count("download", 1) == downloads + 1);
        // The same button on the GIF page must write the GIF unchanged rather than a re-encoded
        // image.
        a.viewPager.setCurrentItem(3, false);
        a.downloadButton.performClick();
        // Waiting for the full length keeps the byte comparison from reading a half-written file.
        TestHost.waitFor(() -> saved("w4.gif").length() == W4_GIF.length());
        assertArrayEquals(Files.readAllBytes(W4_GIF.toPath()), Files.readAllBytes(saved("w4.gif").toPath()));
    }

    @Test
    public void premiumIsDimmedUntilTheRewardedAdUnlocksAndApplies() throws Exception {
        var a = open(1);
        assertEquals(View.VISIBLE, a.vipIcon.getVisibility());
        assertFalse(a.shareButton.isEnabled() || a.downloadButton.isEnabled());
        // Locked items show their buttons disabled and dimmed to 0.3 alpha.
        assertEquals(0.3f, a.downloadButton.getAlpha(), 0.001);
        a.adManager.preloadAds(); // as the splash does
        // MaxRewardedAd.loadAd only posts ready; without this idle, showAd would find no ad ready
        // and do nothing.
        shadowOf(Looper.getMainLooper()).idle();
        // The rewarded ad posts onUserRewarded and then onAdHidden; the chooser dialog appearing
        // shows the unlock went through to apply.
        a.applyButton.performClick();
        TestHost.waitFor(() -> a.choiceDialog != null && a.choiceDialog.isShowing());
        assertTrue(AppConfig.photoWallpapers.get(1).unlocked);
        assertTrue(a.shareButton.isEnabled() && a.downloadButton.isEnabled());
        a.choiceDialog.getListView().performItemClick(null, 2, 2); // Both Screen
        var manager = WallpaperManager.getInstance(a);
        TestHost.waitFor(() -> shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK) != null);
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void expandAndInfoToggleTheSheet() throws Exception {
        var a = open(0);
        for (View v : new View[]{a.findViewById(R.id.lyt_expand), a.infoButton}) {
            v.performClick();
            // A second of looper time lets the sheet animation settle before its state is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(BottomSheetBehavior.STATE_EXPANDED, a.bottomSheetBehavior.getState());
            v.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(BottomSheetBehavior.STATE_COLLAPSED, a.bottomSheetBehavior.getState());
        }
    }

    @Test
    public void countsAreShortened() {
        assertEquals("999", AdManager.formatCount(999));
        assertEquals("1.5K", AdManager.formatCount(1500));
        // Values that round up to 1000K move to the next unit.
        assertEquals("1.0M", AdManager.formatCount(999950)); // not "1000.0K"
        assertEquals("2.0M", AdManager.formatCount(2000000));
    }

    /**
     * Robolectric has no GIF decoder for Movie: this one reads the size from the GIF header (no header,
     * no movie) and draws a red box; a still GIF lasts 0 ms.
     */
    @Implements(Movie.class)
    public static class ShadowGifMovie {
        /**
         * Static so a test can make the next movies still; every change must be undone in a
         * finally.
         */
        static int duration = 1000;
        private int width, height;

        @Implementation
        protected static Movie decodeStream(InputStream in) throws IOException {
            byte[] h = new byte[10];
            // A read shorter than the 10-byte header, or a first byte other than 'G', yields no
            // movie, as a failed decode would.
            if (in.read(h) < 10 || h[0] != 'G') return null;
            Movie movie = ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
            ShadowGifMovie shadow = Shadow.extract(movie);
            // Little-endian 16-bit size from header bytes 6 to 9; masking with 255 keeps bytes
            // above 127 positive, e.g. (byte) 160 gives 160, not -96.
            shadow.width = (h[6] & 255) | (h[7] & 255) << 8;
            shadow.height = (h[8] & 255) | (h[9] & 255) << 8;
            return movie;
        }

        @Implementation protected int width() { return width; }
        @Implementation protected int height() { return height; }
        @Implementation protected int duration() { return duration; }

        @Implementation
        protected void draw(Canvas canvas, float x, float y) {
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            // The box fills exactly width by height at the given origin, so painted corners show
            // how the engine scaled and placed it.
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
    }

    /** The engine as the system runs it: created, surface created (the GIF loads), then sized. */
    private static SetGIFAsWallpaperService.GifEngine engine(Bitmap surface) {
        SetGIFAsWallpaperService service = Robolectric.setupService(SetGIFAsWallpaperService.class);
        SetGIFAsWallpaperService.GifEngine engine = (SetGIFAsWallpaperService.GifEngine) service.onCreateEngine();
        // lockCanvas draws into the given bitmap, so tests can read the engine's pixels back.
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(surface);
            }
        };
        // Surface creation loads the GIF and the size change computes scale and offsets, so the
        // calls must run in this order.
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, surface.getWidth(), surface.getHeight());
        return engine;
    }

    @Test
    @Config(shadows = ShadowGifMovie.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gifEngineDrawsTheStoredGifCoverScaled() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        AppConfig.dirPath = dir.getPath();
        Bitmap surface = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        var engine = engine(surface);
        assertEquals(32, engine.movie.width()); // nothing stored yet: default_image.gif
        // drawTask runs by hand once; hiding the engine afterwards stops further frames.
        engine.visible = true;
        engine.drawTask.run();
        engine.onVisibilityChanged(false);
        // 32x32 on 90x160 scales by max(90/32, 160/32) = 5 to 160x160, so both opposite corners
        // are covered.
        assertEquals(Color.RED, surface.getPixel(0, 0));
        assertEquals(Color.RED, surface.getPixel(89, 159));

        Files.copy(W4_GIF.toPath(), new File(dir, "saved.gif").toPath());
        RuntimeEnvironment.getApplication().getSharedPreferences("status_app", 0).edit()
                .putString("path", dir.getPath()).putString("gif_name", "saved.gif").commit();
        // A new engine loads the GIF named by the status_app prefs instead of the default.
        assertEquals(96, engine(surface).movie.height());
        // Even with the prefs still naming saved.gif, a file at AppConfig.fileName in dirPath is
        // loaded by the next engine.
        Files.write(new File(dir, AppConfig.fileName).toPath(), new byte[]{'G', 'I', 'F', '8', '9', 'a', 16, 0, 8, 0});
        assertEquals(16, engine(surface).movie.width());

        engine.onSurfaceChanged(engine.surfaceHolder, PixelFormat.RGBA_8888, 320, 64);
        assertEquals(10f, engine.scale, 0.001); // the 32x32 GIF on 320x64: the larger ratio, max(10, 2)
        // 32 × 10 = 320 fills the width exactly, so no horizontal shift is needed.
        assertEquals(0f, engine.offsetX, 0.001);
        assertEquals(-12.8f, engine.offsetY, 0.001); // centred: (64 - 320) / 2 / 10
    }

    @Test
    @Config(shadows = ShadowGifMovie.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anUndecodableOrStillGifStopsNoEngine() throws Exception {
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), AppConfig.fileName);
        AppConfig.dirPath = stored.getParent();
        Bitmap surface = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        // Not a GIF header, so decodeStream returns null and the engine must run without a movie.
        Files.write(stored.toPath(), new byte[]{'P', 'N', 'G'});
        var engine = engine(surface);
        assertNull(engine.movie);
        // Showing an engine with no movie must not throw, and idling runs any draws it posted.
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();

        // The header makes the GIF exactly 90x160, and duration 0 makes it a still; it must still
        // be drawn.
        Files.write(stored.toPath(), new byte[]{'G', 'I', 'F', '8', '9', 'a', 90, 0, (byte) 160, 0});
        ShadowGifMovie.duration = 0;
        try {
            engine = engine(surface);
            engine.visible = true;
            engine.drawTask.run();
            engine.onVisibilityChanged(false);
        } finally {
            // Restores the default so later tests get an animated movie again.
            ShadowGifMovie.duration = 1000;
        }
        assertEquals(Color.RED, surface.getPixel(89, 159));
    }
}
