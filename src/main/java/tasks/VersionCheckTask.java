/*
 * Runs the splash's config request off the main thread. doInBackground asks the primary server,
 * then the tertiary one, and stops at the first answer that parses. readConfig copies that answer
 * into the static AppConfig fields, which later screens read as shared state. The Boolean result
 * reaches onPostExecute on the main thread, which calls the listener's onConfigLoaded or
 * onConfigFailed.
 */
package tasks;

import android.os.AsyncTask;

import com.CalbeRio.wallpaper.greetings.Activity.Activity_Splash;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Calendar;

import helpers.AdManager;
import helpers.AppConfig;
import listeners.UpdateCheckListener;
import model.CategoryItem;

/**
 * The splash's version check: asks the server config from the primary server (from the tertiary
 * one when that fails), fills AppConfig from it, then tells the listener on the main thread.
 */
public class VersionCheckTask extends AsyncTask<Void, Void, Boolean> {
    private final Activity_Splash splash;
    private final UpdateCheckListener listener;

    public VersionCheckTask(Activity_Splash splash, UpdateCheckListener listener) {
        this.splash = splash;
        this.listener = listener;
    }

    /**
     * Each server is a {url, suffix} pair; the request is url + "/config" + suffix with uid, vc,
     * pkg, cc and sdk parameters, each URL-encoded. An IOException or JSONException is logged and
     * the loop goes on to the next server. Returning at the first success means the tertiary
     * server is only asked after the primary failed.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        String[][] servers = {{AppConfig.primaryUrl, AppConfig.primarySuffix},
                {AppConfig.tertiaryUrl, AppConfig.tertiarySuffix}};
        for (String[] server : servers) {
            try {
                readConfig(new JSONObject(AdManager.fetchText(server[0] + "/config" + server[1]
                        + "?uid=" + encode(AppConfig.userId) + "&vc=" + encode(AppConfig.versionCode)
                        + "&pkg=" + encode(AppConfig.packageName) + "&cc=" + encode(AppConfig.countryIso)
                        + "&sdk=" + encode(AppConfig.deviceSdk))), server[0]);
                return true;
            } catch (IOException | JSONException e) {
                splash.adManager.logError("Splash", "version_check " + server[0], e.toString());
            }
        }
        // Both servers failed, so the listener will get onConfigFailed.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean loaded) {
        if (loaded) {
            listener.onConfigLoaded();
        } else {
            listener.onConfigFailed();
        }
    }

    /**
     * String.valueOf lets numbers pass, and a null becomes the text "null". URLEncoder.encode
     * declares UnsupportedEncodingException, an IOException, hence the throws clause. Encoding
     * turns a space into + and & into %26, keeping each value inside its own parameter.
     */
    private static String encode(Object value) throws IOException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    /** Fills AppConfig from the config answer; the server that gave it serves the content. */
    private static void readConfig(JSONObject answer, String server) throws JSONException {
        // getJSONObject and getJSONArray throw when CONFIG, TODAY or TODAY_ALL is missing, which
        // makes that server count as failed. Most CONFIG keys keep the current AppConfig value
        // when absent.
        JSONObject config = answer.getJSONObject("CONFIG");
        AppConfig.flags = config.optString("flags", AppConfig.flags);
        // Here the fallback is null, so an answer without latestVersion clears any earlier value.
        AppConfig.latestVersion = config.optString("latestVersion", null);
        AppConfig.updateSdkLimit = config.optInt("updateSdkLimit", AppConfig.updateSdkLimit);
        AppConfig.appStoreUrl = config.optString("appStoreUrl", AppConfig.appStoreUrl);
        AppConfig.fallbackStoreUrl = config.optString("fallbackStoreUrl", AppConfig.fallbackStoreUrl);
        AppConfig.shareUrl = config.optString("shareUrl", AppConfig.shareUrl);
        AppConfig.openDirect = config.optBoolean("openDirect", AppConfig.openDirect);
        AppConfig.todayEnabled = config.optBoolean("todayEnabled", AppConfig.todayEnabled);
        AppConfig.todayStyle = config.optInt("todayStyle", AppConfig.todayStyle);
        AppConfig.adTitle = config.optString("adTitle", AppConfig.adTitle);
        AppConfig.adBody = config.optString("adBody", AppConfig.adBody);
        AppConfig.adUrl = config.optString("adUrl", AppConfig.adUrl);
        AppConfig.urlPath = config.optString("urlPath", AppConfig.urlPath);
        AppConfig.urlParams = config.optString("urlParams", AppConfig.urlParams);
        AppConfig.imageFolder = config.optString("imageFolder", AppConfig.imageFolder);
        AppConfig.autoImageFolder = config.optString("autoImageFolder", AppConfig.autoImageFolder);

        AppConfig.todayItems = CategoryItem.listFrom(answer.getJSONArray("TODAY"));
        AppConfig.todayItemsAll = CategoryItem.listFrom(answer.getJSONArray("TODAY_ALL"));
        // The three arrays run parallel to todayItems: index i holds item i's autoImage,
        // categoryName and imageUrl. For example, two TODAY entries give three arrays of length 2.
        // TODAY_ALL is not mirrored.
        int n = AppConfig.todayItems.size();
        AppConfig.todayModes = new String[n];
        AppConfig.todayNames = new String[n];
        AppConfig.todayFolders = new String[n];
        for (int i = 0; i < n; i++) {
            CategoryItem item = AppConfig.todayItems.get(i);
            AppConfig.todayModes[i] = item.autoImage;
            AppConfig.todayNames[i] = item.categoryName;
            AppConfig.todayFolders[i] = item.imageUrl;
        }
        // Hour 0 to 23 in the device's time zone, taken when the config arrives.
        AppConfig.hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The trailing slash lets fragments build URLs as baseUrl + urlPath. The server that
        // answered, primary or tertiary, is the one content is then loaded from.
        AppConfig.baseUrl = server + "/";
    }
}
