package helpers;

import java.util.ArrayList;

import model.CategoryItem;
import model.PendingReward;
import model.WallpaperItem;

/**
 * Settings and shared state of the whole app, one static field per value. The server config
 * (tasks.VersionCheckTask) and the content loaders fill most of them; the rest keep the plain
 * defaults given here.
 */
public class AppConfig {

    // Filled by the splash.
    public static boolean inBackground;
    public static String userId;
    public static int versionCode;
    public static String packageName;
    public static String currentVersionName;
    public static int deviceSdk;
    public static String countryIso;
    public static String primaryUrl;
    public static String primarySuffix;
    public static String secondaryUrl;
    public static String tertiaryUrl;
    public static String tertiarySuffix;
    public static String suffix;

    // Filled by the version check from the server config.
    public static String flags = "";
    public static String latestVersion;
    public static int updateSdkLimit;
    public static String appStoreUrl;
    public static String fallbackStoreUrl;
    public static String shareUrl;
    public static boolean openDirect;
    public static boolean todayEnabled;
    public static int todayStyle;
    public static int hourOfDay;
    public static String[] todayModes;
    public static String[] todayNames;
    public static String[] todayFolders;
    public static ArrayList<CategoryItem> todayItems = new ArrayList<>();
    public static ArrayList<CategoryItem> todayItemsAll = new ArrayList<>();
    public static String adTitle;
    public static String adBody;
    public static String adUrl;
    public static String baseUrl;
    public static String urlPath = "api.php";
    public static String urlParams = "?api=1";
    public static String imageFolder = "images/";
    public static String autoImageFolder = "auto/";
    public static int timeout = 15000;

    // Ad switches (initAds unpacks them from flags).
    public static boolean showOpenAd;
    public static boolean showRewardAd;
    public static boolean showNativeAd;
    public static boolean showAdsOnStart;
    public static boolean showInterstitial;
    public static int exitDialogType;
    public static boolean nativeAdsEnabled;
    public static boolean adsPreloaded;
    public static boolean rewardEarned;
    public static String consentType;

    // User settings and screen state.
    public static boolean suggestEnabled = true;
    public static boolean settingsOpen;
    public static boolean exitMenuVisible;
    public static boolean showExitMenu;
    public static String pickMode = "P";
    public static String categoryId;
    public static String categoryTitle;
    public static String categoryItemUrl;

    // Content lists and the parallel arrays the slide screens read.
    public static ArrayList<CategoryItem> itemList;
    public static ArrayList<CategoryItem> sliderItems;
    public static ArrayList<CategoryItem> suggestItems = new ArrayList<>();
    public static ArrayList<PendingReward> unlockedItems = new ArrayList<>();
    public static String[] imageIds, imageCategories, imageUrls, imageVips, imageAutoFlags, imageMessages,
            imageBackgrounds, imageExistImages, imageExistMessages, imageHeadlines, imageStyles, imagePatterns,
            imageHighlightColors, imageBodyColors, imageFonts;
    public static String[] allMessages, allMeanings, allAuthors, allColors;

    // 4K wallpapers and the GIF live wallpaper file.
    public static ArrayList<WallpaperItem> photoWallpapers = new ArrayList<>();
    public static ArrayList<WallpaperItem> videoWallpapers = new ArrayList<>();
    public static String dirPath;
    public static String fileName = "wallpaper.gif";
}
