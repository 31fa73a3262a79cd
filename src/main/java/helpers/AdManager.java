/*
 * Runs the app's ad flows on one process-wide interstitial and one rewarded ad, plus shared UI,
 * network and formatting helpers. prepare creates the two static ads once, and every show or load
 * call runs it first; each call then makes this instance the ad's listener, so the instance that
 * last showed an ad receives onAdHidden. A show keeps the position and action in pendingPosition
 * and pendingAction, and onAdHidden reloads that ad and hands them to complete, which calls the
 * callback's onComplete. The static helpers fill and read AppConfig, where the slide screens find
 * their data.
 */
package helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.CalbeRio.wallpaper.greetings.Activity.Activity_Privacy;
import com.CalbeRio.wallpaper.greetings.Activity.Activity_Settings;
import com.CalbeRio.wallpaper.greetings.Activity.NavigationDrawerMain;
import com.CalbeRio.wallpaper.wall4k.Activity.Wallpaper4KDetailsActivity;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import callbacks.FlowCallback;
import callbacks.SplashSettingsListener;
import model.CategoryItem;
import model.PendingReward;
import model.WallpaperItem;

/**
 * Runs the ad flows of every screen (open/interstitial, rewarded, banner) and the small helpers
 * the screens share. A flow calls the callback's onStart first and its onComplete when it is over.
 * The constructors only keep their arguments, so an activity may build one in a field initializer.
 */
public class AdManager implements MaxRewardedAdListener {

    public static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String REWARDED_AD_UNIT_ID = "YOUR_REWARDED_AD_UNIT_ID";
    public static final String BANNER_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    private static final String TAG = "AdManager";

    // One interstitial and one rewarded ad for the whole process, as the SDK keeps them.
    public static MaxInterstitialAd interstitialAd;
    public static MaxRewardedAd rewardedAd;
    /**
     * Set by every constructor to its activity; saveConsent takes the application context from it,
     * so an AdManager must be built before saveConsent is called.
     */
    private static Context lastContext;
    private static final Random random = new Random();

    public Context context;
    public Activity activity;
    public FlowCallback callback;
    public SplashSettingsListener settingsListener;
    /**
     * Set only when an ad is actually shown, and read back by onAdHidden; a flow that completes at
     * once passes its own arguments instead.
     */
    private int pendingPosition;
    private String pendingAction;

    public AdManager(Activity activity) {
        this(activity, null);
    }

    public AdManager(Activity activity, FlowCallback callback) {
        this.activity = activity;
        this.context = activity;
        this.callback = callback;
        lastContext = activity;
    }

    public AdManager(Activity activity, FlowCallback callback, SplashSettingsListener settingsListener) {
        this(activity, callback);
        this.settingsListener = settingsListener;
    }

    /** Creates the process-wide interstitial and rewarded ads once. */
    public void prepare() {
        // Only the first caller's activity goes to the interstitial; later managers reuse the same
        // ad.
        if (interstitialAd == null) {
            interstitialAd = new MaxInterstitialAd(INTERSTITIAL_AD_UNIT_ID, activity);
        }
        if (rewardedAd == null) {
            rewardedAd = MaxRewardedAd.getInstance(REWARDED_AD_UNIT_ID, activity);
        }
    }

    /** Loads both ads. */
    public void start() {
        loadInterstitial();
        preloadAds();
    }

    public void preloadAds() {
        prepare();
        // Makes this instance receive the rewarded callbacks, replacing whichever manager set
        // itself before.
        rewardedAd.setListener(this);
        if (!rewardedAd.isReady()) {
            rewardedAd.loadAd();
        }
        // Set once the load has been requested, not when it finishes.
        AppConfig.adsPreloaded = true;
    }

    public void loadInterstitial() {
        prepare();
        interstitialAd.setListener(this);
        if (!interstitialAd.isReady()) {
            interstitialAd.loadAd();
        }
    }

    /**
     * Shows the interstitial when show is set and one is ready, then reports (position, action)
     * to the callback; without an ad it reports at once.
     */
    public void showInterstitial(int position, String action, boolean showLoading, boolean reload, boolean show) {
        if (callback != null) {
            // onStart always comes before onComplete, even when no ad is shown and completion is
            // immediate.
            callback.onStart();
        }
        prepare();
        // With show false the ad is skipped even if one is ready, and the flow completes at once.
        if (show && interstitialAd.isReady()) {
            pendingPosition = position;
            pendingAction = action;
            // Rebinds the listener so that this manager's onAdHidden, with the pending values just
            // stored, ends the flow.
            interstitialAd.setListener(this);
            interstitialAd.showAd();
        } else {
            complete(position, action);
        }
    }

    /** Opens the screen of a Home location and runs the interstitial flow on the way. */
    public void openGallery(int position, String location, boolean showLoading, boolean reload, boolean show) {
        // The 4K list is fetched in the background, so its pager opens after the interstitial flow
        // has begun; "gallery" and "open" start the drawer screen straight away, and any other
        // location starts nothing but still runs the interstitial.
        if ("4kwall".equals(location)) {
            new WallpaperListTask(activity).execute(AppConfig.baseUrl + AppConfig.urlPath + AppConfig.urlParams + "&4k&list");
        } else if ("gallery".equals(location) || "open".equals(location)) {
            activity.startActivity(new Intent(activity, NavigationDrawerMain.class));
        }
        showInterstitial(position, location, showLoading, reload, show);
    }

    /** Shows the rewarded ad; AppConfig.rewardEarned tells the callback whether it was earned. */
    public void showRewardedAd(int position, String action) {
        prepare();
        // Reset before each attempt so that a reward from an earlier ad is not read by this flow's
        // callback.
        AppConfig.rewardEarned = false;
        if (rewardedAd.isReady()) {
            pendingPosition = position;
            pendingAction = action;
            rewardedAd.setListener(this);
            rewardedAd.showAd();
        } else {
            // When the ad is not ready, a load is requested for the next try and the flow ends now
            // with rewardEarned still false.
            rewardedAd.setListener(this);
            rewardedAd.loadAd();
            Toast.makeText(context, "Ad is not ready yet, try again.", Toast.LENGTH_SHORT).show();
            complete(position, action);
        }
    }

    private void complete(int position, String action) {
        if (callback != null) {
            callback.onComplete(position, action);
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // One listener serves both ads, so the ad unit tells which one to load again for the next
        // show.
        if (REWARDED_AD_UNIT_ID.equals(ad.getAdUnitId())) {
            rewardedAd.loadAd();
        } else {
            interstitialAd.loadAd();
        }
        // Reports the values stored by the show that opened this ad.
        complete(pendingPosition, pendingAction);
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // Read by the callback in onComplete, which runs from onAdHidden.
        AppConfig.rewardEarned = true;
    }

    public void loadBanner(FrameLayout placeholder, LinearLayout adView) {
        MaxAdView banner = new MaxAdView(BANNER_AD_UNIT_ID, context);
        // Clears a banner left by an earlier call so the container holds only the new one.
        adView.removeAllViews();
        adView.addView(banner);
        adView.setVisibility(View.VISIBLE);
        banner.loadAd();
    }

    public void openPage(String page) {
        if ("settings".equals(page)) {
            activity.startActivity(new Intent(activity, Activity_Settings.class));
        } else if ("privacy".equals(page)) {
            activity.startActivity(new Intent(activity, Activity_Privacy.class));
        }
    }

    public boolean isAdEnabled() {
        return AppConfig.nativeAdsEnabled;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showMessage(String title, String message, boolean closeOnOk) {
        // With closeOnOk the dialog cannot be dismissed by back or an outside tap, so OK, which
        // finishes the activity, is the only way out.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(!closeOnOk)
                .setPositiveButton("OK", (dialog, which) -> {
                    if (closeOnOk) {
                        activity.finish();
                    }
                }).show();
    }

    public void showLoading(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void logEvent(String event) {
        Log.d(TAG, "event " + event);
    }

    public void logError(String screen, String where, String error) {
        Log.e(TAG, screen + " " + where + ": " + error);
    }

    /**
     * Puts the headline and message of an auto image over it: style "1" in the middle, "2" at the
     * top, "3" at the bottom, in the item's colours and font. today reads AppConfig.todayItems,
     * otherwise the slide arrays.
     */
    public void applyTextOverlay(boolean today, int position, ImageView image, LinearLayout llAuto, LinearLayout llAutoTop,
                                 LinearLayout llAutoBottom, TextView headline, TextView message, TextView headlineTop,
                                 TextView messageTop, TextView headlineBottom, TextView messageBottom) {
        String style, head, mesg, font;
        int highlightColor, bodyColor;
        if (today) {
            // With today set, one CategoryItem is read; otherwise the same position indexes the
            // parallel arrays that fillImageArrays filled, where colours are kept as strings.
            CategoryItem item = AppConfig.todayItems.get(position);
            style = item.style;
            head = item.headline;
            mesg = item.message;
            font = item.font;
            highlightColor = item.highlightColor;
            bodyColor = item.bodyColor;
        } else {
            style = AppConfig.imageStyles[position];
            head = AppConfig.imageHeadlines[position];
            mesg = AppConfig.imageMessages[position];
            font = AppConfig.imageFonts[position];
            // Parses back the String.valueOf of an ARGB int, so negative colours such as -16777216
            // round-trip.
            highlightColor = Integer.parseInt(AppConfig.imageHighlightColors[position]);
            bodyColor = Integer.parseInt(AppConfig.imageBodyColors[position]);
        }
        // Exactly one block shows for styles "1" to "3"; any other style hides all three.
        llAuto.setVisibility("1".equals(style) ? View.VISIBLE : View.GONE);
        llAutoTop.setVisibility("2".equals(style) ? View.VISIBLE : View.GONE);
        llAutoBottom.setVisibility("3".equals(style) ? View.VISIBLE : View.GONE);
        // Style "2" writes the top views, "3" the bottom ones, and every other style the middle
        // ones, even when they are hidden.
        TextView shownHeadline = "2".equals(style) ? headlineTop : "3".equals(style) ? headlineBottom : headline;
        TextView shownMessage = "2".equals(style) ? messageTop : "3".equals(style) ? messageBottom : message;
        shownHeadline.setText(head);
        shownHeadline.setTextColor(highlightColor);
        shownMessage.setText(mesg);
        shownMessage.setTextColor(bodyColor);
        // A null or empty font keeps the views' current typeface; otherwise the file is read from
        // assets under fonts/ plus its name.
        if (font != null && !font.isEmpty()) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
            shownHeadline.setTypeface(typeface);
            shownMessage.setTypeface(typeface);
        }
    }

    public static void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    /** A random int from min to max, both included. */
    public static int randomInt(int min, int max) {
        // max must be at least min, or nextInt gets a bound below 1 and throws; for 3 and 5,
        // nextInt(3) gives 0 to 2, so the result is 3 to 5.
        return min + random.nextInt(max - min + 1);
    }

    /** Stores the ad personalization choice: "1" personalized, "0" not. */
    public static void saveConsent(String personalized) {
        // Uses the application context of the last constructed manager's activity, so the write
        // does not depend on that activity still running.
        PreferenceManager.getDefaultSharedPreferences(lastContext.getApplicationContext()).edit()
                .putString("personalized", personalized).apply();
    }

    public static boolean isUnlocked(String name, String url) {
        for (PendingReward reward : AppConfig.unlockedItems) {
            // Both the category name and the image URL must match; the scan is linear over the
            // unlocked list.
            if (reward.categoryName.equals(name) && reward.imageUrl.equals(url)) {
                return true;
            }
        }
        return false;
    }

    /** Fills the slide screens' parallel arrays (images and messages) from a list of items. */
    public static void fillImageArrays(ArrayList<CategoryItem> items) {
        // Every array is replaced with a new one of length n, so index i means item i in all of
        // them; an empty list leaves zero-length arrays.
        int n = items.size();
        AppConfig.imageIds = new String[n];
        AppConfig.imageCategories = new String[n];
        AppConfig.imageUrls = new String[n];
        AppConfig.imageVips = new String[n];
        AppConfig.imageAutoFlags = new String[n];
        AppConfig.imageMessages = new String[n];
        AppConfig.imageBackgrounds = new String[n];
        AppConfig.imageExistImages = new String[n];
        AppConfig.imageExistMessages = new String[n];
        AppConfig.imageHeadlines = new String[n];
        AppConfig.imageStyles = new String[n];
        AppConfig.imagePatterns = new String[n];
        AppConfig.imageHighlightColors = new String[n];
        AppConfig.imageBodyColors = new String[n];
        AppConfig.imageFonts = new String[n];
        AppConfig.allMessages = new String[n];
        AppConfig.allMeanings = new String[n];
        AppConfig.allAuthors = new String[n];
        AppConfig.allColors = new String[n];
        for (int i = 0; i < n; i++) {
            CategoryItem item = items.get(i);
            AppConfig.imageIds[i] = item.id;
            AppConfig.imageCategories[i] = item.categoryName;
            AppConfig.imageUrls[i] = item.imageUrl;
            // Numeric fields are kept as strings; applyTextOverlay parses the colours back.
            AppConfig.imageVips[i] = String.valueOf(item.vip);
            AppConfig.imageAutoFlags[i] = item.autoImage;
            AppConfig.imageMessages[i] = item.message;
            AppConfig.imageBackgrounds[i] = item.background;
            AppConfig.imageExistImages[i] = item.existImage;
            AppConfig.imageExistMessages[i] = item.existMessage;
            AppConfig.imageHeadlines[i] = item.headline;
            AppConfig.imageStyles[i] = item.style;
            AppConfig.imagePatterns[i] = String.valueOf(item.pattern);
            AppConfig.imageHighlightColors[i] = String.valueOf(item.highlightColor);
            AppConfig.imageBodyColors[i] = String.valueOf(item.bodyColor);
            AppConfig.imageFonts[i] = item.font;
            AppConfig.allMessages[i] = item.message;
            AppConfig.allMeanings[i] = item.meaning;
            AppConfig.allAuthors[i] = item.author;
            AppConfig.allColors[i] = item.color;
        }
    }

    /** 999 stays as it is, 1500 becomes "1.5K", 2000000 becomes "2.0M". */
    public static String formatCount(int count) {
        // Counts below 1000, negatives included, are printed unchanged.
        if (count < 1000) {
            return String.valueOf(count);
        } else if (count < 999950) { // from here "%.1fK" would round up to 1000.0K
            // 1500 gives 1500 / 1000.0 = 1.5, shown as "1.5K"; 999949 gives "999.9K".
            return String.format(Locale.US, "%.1fK", count / 1000.0);
        }
        // 999950 gives 0.99995, which rounds to "1.0M".
        return String.format(Locale.US, "%.1fM", count / 1000000.0);
    }

    /** Reads a URL of the content server as text; throws on a network error or a non-200 answer. */
    public static String fetchText(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both waits use AppConfig.timeout milliseconds, 15000 unless the config changes it.
        connection.setConnectTimeout(AppConfig.timeout);
        connection.setReadTimeout(AppConfig.timeout);
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream, then decodes
            // the whole body as UTF-8.
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } finally {
            // Runs after a successful read and after the non-200 or read errors alike.
            connection.disconnect();
        }
    }

    /** Loads the 4K list into AppConfig.photoWallpapers, then opens the 4K pager at its start. */
    public static class WallpaperListTask extends AsyncTask<String, Void, ArrayList<WallpaperItem>> {
        private final Activity activity;

        public WallpaperListTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected ArrayList<WallpaperItem> doInBackground(String... urls) {
            try {
                // Runs off the main thread; the body must be a JSON object holding a 4K_WALLPAPER
                // array.
                JSONArray array = new JSONObject(fetchText(urls[0])).getJSONArray("4K_WALLPAPER");
                ArrayList<WallpaperItem> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(WallpaperItem.fromJson(array.getJSONObject(i)));
                }
                return list;
            } catch (Exception e) {
                // Any network or JSON failure becomes null, which onPostExecute treats like an
                // empty list.
                Log.e(TAG, "4K list: " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<WallpaperItem> list) {
            if (list == null || list.isEmpty()) {
                Toast.makeText(activity, "Wallpapers could not be loaded.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Stored before the pager starts, so the shared field and the intent extra carry the
            // same list.
            AppConfig.photoWallpapers = list;
            Intent intent = new Intent(activity, Wallpaper4KDetailsActivity.class);
            intent.putExtra("POSITION", 0);
            intent.putExtra("imgType", "photo");
            intent.putExtra("array", list);
            activity.startActivity(intent);
        }
    }
}
