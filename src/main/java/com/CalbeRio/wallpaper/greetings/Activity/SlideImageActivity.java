/*
 * Shows a swipeable pager over the parallel image arrays in AppConfig (URLs, categories, VIP flags
 * and text styling), one page per index, with a toolbar to favorite, share, save, set as
 * wallpaper, zoom, auto-play or unlock a VIP image through a rewarded ad. The selected index is
 * mirrored into currentPosition, imageUrl, categoryName and vipFlag, which onPageSelected keeps
 * current and refreshMenu reads to decide which actions are visible. Share, save, wallpaper and
 * zoom all pass through performAction for the storage permission check, then loadImage downloads
 * the bitmap, saveBitmap writes it and records savedUri, and the chosen action hands that Uri on.
 * AdManager results come back through one FlowCallback switched on a "from" string, an
 * accelerometer listener registered in onResume and removed in onPause moves the pager on shakes,
 * and the suggestion strip restarts this activity on the suggestion list.
 */
package com.CalbeRio.wallpaper.greetings.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.IdeaDesign.GoodMorningQuotes.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import adapter.CategoryAdapter;

import database.FavoriteDbHelper;

import callbacks.FlowCallback;

import helpers.AdManager;
import helpers.AppConfig;

import task.AutoPlayRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import model.CategoryItem;
import model.PendingReward;

public class SlideImageActivity extends AppCompatActivity implements SensorEventListener {


    public ViewPager pager;
    /**
     * Values for the image on screen: imageUrl and categoryName are reset on every page change and
     * read by refreshMenu and the reward callback; action holds the pending "share", "setwall",
     * "save" or "zoom" so it survives a permission request.
     */
    public String imageUrl, action, categoryName;
    public Menu menu;
    public AdManager helper;
    /**
     * lastIndex is imageUrls.length - 1, the bound for auto-play and shake moves; vipFlag is
     * parsed from imageVips, and a value of 1 marks an image that stays locked until
     * AdManager.isUnlocked reports it.
     */
    public int currentPosition, lastIndex,vipFlag;
    /**
     * Styling values copied from AppConfig only when a favorite row is inserted.
     */
    public String message,autoFlag,headline,style;
    public int pattern,highlightColor;

    /**
     * Suggestion fields are filled when a suggestion is tapped and read again by the
     * "reward_suggest" callback to record which item the ad unlocked.
     */
    public LinearLayout suggestLayout;
    public boolean suggestVisible;
    public int suggestVip = 0;
    public String suggestName, suggestUrl;
    public boolean suggestUnlocked = false;
    /**
     * Set only by saveBitmap after a successful write and cleared at the start of each loadImage,
     * so an action never receives the Uri of an earlier save.
     */
    public Uri savedUri = null;

    /**
     * Created only when the image arrays exist; auto-play posts autoPlayTask on it, and any state
     * that stops auto-play removes that task from it.
     */
    public Handler handler;
    public AutoPlayRunnable autoPlayTask;
    public boolean autoPlaying = false;

    public CoordinatorLayout bgLayout;

    public FrameLayout helpContainer;
    /**
     * True while the help layout is inflated into fl_help; the help menu item flips it.
     */
    public boolean helpVisible = false;

    public SensorManager sensorManager;
    /**
     * Time of the last accepted shake, in milliseconds.
     */
    public long lastShakeTime;
    /**
     * Minimum gap in milliseconds between two accepted shakes, so one physical shake that produces
     * several readings counts once.
     */
    private static final int SHAKE_INTERVAL = 200;
    /**
     * Compared against the squared magnitude divided by g squared, so 2.0 means a magnitude of at
     * least about 1.41 g.
     */
    private static final float SHAKE_THRESHOLD = 2.0f;
    /**
     * Flipped on each accepted shake; while false the next shake advances, while true it only
     * re-selects the current page.
     */
    public boolean shakeForward = false;

    public FavoriteDbHelper favoriteHelper;
    /**
     * Shared singleton started in onCreate and onResume and stopped in onPause and onDestroy, so
     * it runs only while this screen is in the foreground.
     */
    public FavoriteDbHelper.AdService adService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_slider);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("");

        bgLayout = findViewById(R.id.bgLayout);
        suggestLayout = findViewById(R.id.ll_suggest);

        // The initial visibility comes from AppConfig.suggestEnabled. menu_suggest then toggles it
        // locally.
        suggestVisible = AppConfig.suggestEnabled;
        if(suggestVisible){
            suggestLayout.setVisibility(View.VISIBLE);
        } else {
            suggestLayout.setVisibility(View.GONE);
        }

        // Every ad flow reports back here with a tag: "back" closes the screen after the
        // interstitial, "reward" unlocks the image on screen, and "reward_suggest" unlocks the
        // tapped suggestion and reopens the slider on it.
        helper = new AdManager(SlideImageActivity.this, new FlowCallback() {
            @Override
            public void onComplete(int position, String from) {
                switch (from){
                    case "back": {
                        finish();
                    }
                    break;
                    case "reward": {
                        // The unlock is recorded only if the user earned the reward; refreshMenu
                        // then shows the save and share actions for this image.
                        if(AppConfig.rewardEarned) {
                            AppConfig.unlockedItems.add(new PendingReward(categoryName,imageUrl));
                            refreshMenu();
                        }
                        // Runs whether or not the reward was earned, rebuilding the suggestion
                        // strip.
                        loadSuggestions();
                    }
                    break;
                    case "reward_suggest": {
                        if(AppConfig.rewardEarned) AppConfig.unlockedItems.add(new PendingReward(suggestName,suggestUrl));
                        // Finishing first and then calling launchSlider replaces this screen with
                        // one built on the suggestion list at the tapped position.
                        finish();
                        launchSlider(SlideImageActivity.this, position);
                    }
                    break;
                }
            }

            @Override
            public void onStart() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    isInMultiWindowMode();
                }
            }
        });

        LinearLayout ll_adView = findViewById(R.id.adView);
        FrameLayout fl_adPlace = findViewById(R.id.fl_adplaceholder);
        // The banner goes into the placeholder views from the layout.
        helper.loadBanner(fl_adPlace, ll_adView);

        loadSuggestions();

        favoriteHelper = new FavoriteDbHelper(this);
        adService = FavoriteDbHelper.AdService.INSTANCE;
        adService.start(getApplicationContext());

        // Defaults to index 0 when the launching intent carries no position.
        currentPosition = getIntent().getIntExtra("POSITION_ID", 0);

        // launchSlider fills the image arrays before it sets sliderItems, so a non-null
        // sliderItems is taken to mean the arrays are ready to index.
        if (AppConfig.sliderItems != null) {

            imageUrl = AppConfig.imageUrls[currentPosition];
            categoryName = AppConfig.imageCategories[currentPosition];
            // parseInt throws NumberFormatException if the VIP entry is not a plain integer.
            vipFlag=Integer.parseInt(AppConfig.imageVips[currentPosition]);
            lastIndex = AppConfig.imageUrls.length - 1;

            pager = findViewById(R.id.image_slider);
            handler = new Handler();
            ImagePagerAdapter adapter = new ImagePagerAdapter();
            pager.setAdapter(adapter);
            // The adapter must be set before setCurrentItem, or the pager has no pages to jump to.
            pager.setCurrentItem(currentPosition);

            // shake
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            // Starting from now means a shake in the first 200 ms is ignored.
            lastShakeTime = System.currentTimeMillis();

            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(final int position) {

                    // Every per-image field is refreshed here before refreshMenu, because
                    // refreshMenu decides visibility from these fields rather than from the pager.
                    currentPosition = position;
                    imageUrl = AppConfig.imageUrls[position];
                    categoryName = AppConfig.imageCategories[position];
                    vipFlag=Integer.parseInt(AppConfig.imageVips[position]);

                    // An empty result means the image is not a favorite; otherwise the filled
                    // heart is shown when the first row's URL matches.
                    ArrayList<CategoryItem> categoryInfo = favoriteHelper.getFavoriteByUrl(imageUrl);
                    if (categoryInfo.size() == 0) {
                        menu.findItem(R.id.menu_fav).setIcon(R.drawable.ic_fav_outline);
                    } else if (categoryInfo.get(0).imageUrl.equals(imageUrl)) {
                        menu.findItem(R.id.menu_fav).setIcon(R.drawable.ic_fav_hover);
                    }
                    refreshMenu();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            // Without the arrays nothing can be shown, so the screen logs the case and closes;
            // pager, handler and the sensor manager stay unset on this path.
            helper.logError("SlideImageActivity", "onCreate", "OBJITEM_ALL_IMAGEURL_NULL");
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_menu, menu);
        // Kept so onPageSelected, refreshMenu and the play and favorite actions can change item
        // icons and visibility later.
        this.menu = menu;

        MenuItem vipItem = menu.findItem(R.id.menu_vip);
        // The unlock item starts hidden; refreshMenu shows it only for a locked VIP image.
        vipItem.setVisible(false);

        // Uses the pager rather than currentPosition, so the heart matches the page actually
        // displayed.
        String currentUrl = AppConfig.imageUrls[pager.getCurrentItem()];
        ArrayList<CategoryItem> categoryInfo = favoriteHelper.getFavoriteByUrl(currentUrl);
        if (categoryInfo.size() == 0) {
            menu.findItem(R.id.menu_fav).setIcon(R.drawable.ic_fav_outline);
        } else if (categoryInfo.get(0).imageUrl.equals(currentUrl)) {
            menu.findItem(R.id.menu_fav).setIcon(R.drawable.ic_fav_hover);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "NonConstantResourceId"})
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_suggest:
                // Breaks rather than returning, so the item is also passed to the superclass
                // handler.
                suggestVisible = !suggestVisible;
                if (suggestVisible) {
                    suggestLayout.setVisibility(View.VISIBLE);
                } else {
                    suggestLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.menu_help:
                if(!helpVisible){
                    // The first press inflates the help layout into fl_help and the second clears
                    // that container, so the flag and the container contents change together.
                    helpContainer = findViewById(R.id.fl_help);
                    LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragment_help, null);
                    helpContainer.addView(layout);
                    helpVisible = true;
                }
                else {
                    helpContainer.removeAllViews();
                    helpVisible = false;
                }
                return true;
            case R.id.menu_vip: {
                // Auto-play is stopped before the ad by removing the pending task and restoring
                // the play icon.
                if (autoPlaying) {
                    handler.removeCallbacks(autoPlayTask);
                    menu.findItem(R.id.menu_play).setIcon(R.drawable.ic_play);
                    autoPlaying = false;
                    refreshMenu();
                }
                // The ad result arrives in the FlowCallback under "reward" with currentPosition.
                helper.showRewardedAd(currentPosition, "reward");
            }
            return true;
            case R.id.menu_play:
                if (autoPlaying) {
                    handler.removeCallbacks(autoPlayTask);
                    item.setIcon(getResources().getDrawable(R.drawable.ic_play));
                    autoPlaying = false;
                } else {
                    // Auto-play is refused on the last image, since there is no next page to move
                    // to.
                    if (pager.getCurrentItem() == lastIndex) {
                        AdManager.showSnackbar(bgLayout, "Currently Last Image!! Not Start Auto Play");
                        return true;
                    } else {
                        autoPlayTask = new AutoPlayRunnable(this);
                        // The first step runs 5000 ms after pressing play; the task is removed
                        // again by a second press, by the unlock action and in onDestroy.
                        handler.postDelayed(autoPlayTask, 5000);
                        item.setIcon(getResources().getDrawable(R.drawable.ic_stop));
                        autoPlaying = true;
                    }
                }
                // While auto-play runs, refreshMenu hides save, share, wallpaper and overflow.
                refreshMenu();
                return true;
            case R.id.menu_fav:
                imageUrl = AppConfig.imageUrls[currentPosition];
                // No stored row means this press adds a favorite; a matching row means it removes
                // one.
                ArrayList<CategoryItem> categoryInfo = favoriteHelper.getFavoriteByUrl(imageUrl);
                if (categoryInfo.size() == 0) {
                    categoryName = AppConfig.imageCategories[currentPosition];
                    imageUrl = AppConfig.imageUrls[currentPosition];
                    message = AppConfig.imageMessages[currentPosition];
                    Integer.parseInt(AppConfig.imageExistMessages[currentPosition]);
                    vipFlag=Integer.parseInt(AppConfig.imageVips[currentPosition]);
                    autoFlag = AppConfig.imageAutoFlags[currentPosition];
                    headline = AppConfig.imageHeadlines[currentPosition];
                    style = AppConfig.imageStyles[currentPosition];
                    pattern = Integer.parseInt(AppConfig.imagePatterns[currentPosition]);
                    highlightColor = Integer.parseInt(AppConfig.imageHighlightColors[currentPosition]);
                    int bodyColor = Integer.parseInt(AppConfig.imageBodyColors[currentPosition]);
                    // The same font is written to both the headline and body font columns below.
                    String fontName = AppConfig.imageFonts[currentPosition];

                    SQLiteDatabase database = favoriteHelper.getWritableDatabase();
                    ContentValues rowValues = new ContentValues();
                    rowValues.put("imagecatname", categoryName);
                    rowValues.put("imageurl", imageUrl);
                    rowValues.put("imagevip", vipFlag);
                    rowValues.put("imgstyle", style);
                    rowValues.put("imgpatern", pattern);
                    rowValues.put("imgautoimg", autoFlag);
                    rowValues.put("imgheadline", headline);
                    rowValues.put("imgmesg", message);
                    rowValues.put("imghlcolor", highlightColor);
                    rowValues.put("imgbdcolor", bodyColor);
                    rowValues.put("imghlfont", fontName);
                    rowValues.put("imgbdfont", fontName);
                    // The database is opened and closed around each single insert or delete.
                    database.insert("Favorite", null, rowValues);
                    database.close();
                    AdManager.showSnackbar(bgLayout, "Added to Favorite");
                    menu.findItem(R.id.menu_fav).setIcon(R.drawable.ic_fav_hover);
                } else if (categoryInfo.get(0).imageUrl.equals(imageUrl)) {
                    imageUrl = AppConfig.imageUrls[currentPosition];
                    SQLiteDatabase database = favoriteHelper.getWritableDatabase();
                    // Deletes every row stored under this URL, not only the first one that the
                    // lookup returned.
                    database.delete("Favorite", "imageurl = ?", new String[]{imageUrl});
                    database.close();
                    AdManager.showSnackbar(bgLayout, "Removed from Favorite");
                    menu.findItem(R.id.menu_fav).setIcon(R.drawable.ic_fav_outline);
                }
                return true;
            case R.id.menu_share:
                action = "share";
                // All four image actions share the same route: store the action name, then
                // performAction checks permission before loadImage runs it.
                performAction();
                return true;
            case R.id.menu_setaswallaper:
                action = "setwall";
                performAction();
                return true;
            case R.id.menu_save:
                action = "save";
                performAction();
                return true;
            case R.id.menu_zoom:
                action = "zoom";
                performAction();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadImage(String nextAction) {
        // Synced from the pager because the shake and auto-play paths can move pages.
        currentPosition = pager.getCurrentItem();
        final String catName = AppConfig.imageCategories[currentPosition];
        final String imgName = AppConfig.imageUrls[currentPosition];
        final String setGradiant = AppConfig.imageAutoFlags[currentPosition];
        final String strcurURL;
        // Only an exact "N" takes the plain image folder; any other value builds the auto folder
        // URL, e.g. baseUrl + autoImageFolder + "Flowers/a.jpg".
        if (setGradiant.equals("N")) {
            strcurURL = AppConfig.baseUrl + AppConfig.imageFolder + catName + "/" + imgName;
        } else {
            strcurURL = AppConfig.baseUrl + AppConfig.autoImageFolder + catName + "/" + imgName;
        }

        final int position = currentPosition;
        // Cleared so that a failed save cannot pass an older Uri to share, wallpaper or zoom.
        savedUri = null;

        // instantiateItem tags each page with its Integer index, and findViewWithTag compares with
        // equals, so the boxed position finds the page on screen.
        View currentPage = pager.findViewWithTag(position);
        final ImageView iv_image = currentPage.findViewById(R.id.image);
        final LinearLayout ll_auto = currentPage.findViewById(R.id.ll_auto);
        final TextView img_headline = currentPage.findViewById(R.id.img_headline);
        final TextView img_mesg = currentPage.findViewById(R.id.img_mesg);
        final LinearLayout ll_autoTop = currentPage.findViewById(R.id.ll_autoTop);
        final TextView img_headlineTop = currentPage.findViewById(R.id.img_headlineTop);
        final TextView img_mesgTop = currentPage.findViewById(R.id.img_mesgTop);
        final LinearLayout ll_autoBottom = currentPage.findViewById(R.id.ll_autoBottom);
        final TextView img_headlineBottom = currentPage.findViewById(R.id.img_headlineBottom);
        final TextView img_mesgBottom = currentPage.findViewById(R.id.img_mesgBottom);

        // The full bitmap is decoded and center-cropped, then saved from onResourceReady; nothing
        // happens if the load fails, because only onResourceReady acts.
        Glide.with(this)
                .asBitmap()
                .load(strcurURL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // saveBitmap runs on the main thread and sets savedUri before this
                        // callback reads it below.
                        boolean isSaved = saveBitmap(SlideImageActivity.this, strcurURL, resource);

                        if (isSaved) {
                            AdManager.showSnackbar(bgLayout, "Image Saved Successfully.");
                        } else {
                            AdManager.showSnackbar(bgLayout, "Image Not Saved! ");
                        }

                        // The overlay is redrawn only for an exact "Y", a narrower test than the
                        // one that chose the auto folder above.
                        if (setGradiant.equals("Y")) {
                            helper.applyTextOverlay(false,position,iv_image,ll_auto,ll_autoTop,ll_autoBottom,img_headline,img_mesg,img_headlineTop,img_mesgTop,img_headlineBottom,img_mesgBottom);
                        }

                        // The saved image goes on to the chosen action; "save" ends here.
                        if (isSaved) {
                            // "save" has no case, so after the snackbar it does nothing more.
                            switch (nextAction) {
                                case "share":
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("image/jpeg");
                                    share.putExtra(Intent.EXTRA_STREAM, savedUri);
                                    // The read grant lets the receiving app open a MediaStore
                                    // content Uri it could not read otherwise.
                                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(Intent.createChooser(share, "Share Image"));
                                    break;
                                case "setwall":
                                    startActivity(new Intent(SlideImageActivity.this, SetAsWallpaperActivity.class).putExtra("WALLPAPER_IMAGE_URI", savedUri));
                                    break;
                                case "zoom":
                                    startActivity(new Intent(SlideImageActivity.this, PinchZoom.class).putExtra("ZOOM_IMAGE_URI", savedUri));
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Saves the bitmap under the last path segment of imagePath and, once saved, records where it
     * went in activity.savedUri. Returns false if MediaStore refuses the entry or the stream throws
     * IOException.
     */
    public static boolean saveBitmap(SlideImageActivity activity, String imagePath, Bitmap bitmap) {

        // The file name is the text after the last '/', e.g. ".../Flowers/a.jpg" gives "a.jpg"; a
        // path with no '/' keeps the whole string.
        String filename = imagePath.substring(imagePath.lastIndexOf('/') + 1);
        Uri collection;
        boolean isSaved = true;

        // From Android Q on, the image is inserted through MediaStore with no storage permission;
        // older versions write straight into the public Pictures folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, the units each
            // column expects.
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

            ContentResolver resolver = activity.getContentResolver();
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI; // Media collection

            Uri uri = resolver.insert(collection, values);
            if (uri == null) {
                return false;
            }
            try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                // JPEG at quality 100, matching the "image/jpeg" type declared above.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            } catch (IOException e) {
                isSaved = false;
                // Delete the URI if saving fails to avoid leaving entries in MediaStore
                resolver.delete(uri, null, null);
            }
            // Store the URI for later use, once the image is in it
            if (isSaved) {
                activity.savedUri = uri;
            }
        } else {
            // This branch needs WRITE_EXTERNAL_STORAGE, which performAction asks for below Android
            // R.
            String imageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            File imageFile = new File(imageDirectory, filename);
            // FileOutputStream truncates a file that already has this name, so saving the same
            // image again replaces it.
            try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            } catch (IOException e) {
                isSaved = false;
            }
            // Store the URI for later use, once the image is in it
            if (isSaved) {
                // A file Uri, unlike the content Uri on newer versions.
                activity.savedUri = Uri.fromFile(imageFile);
            }
        }
        return isSaved;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 102 is the request code used by performAction; on a grant the stored action is resumed.
        if (requestCode == 102) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImage(action);
            } else {

                AdManager.showSnackbar(bgLayout, getResources().getString(R.string.no_permission));
            }
        }
    }

    public static void launchSlider(SlideImageActivity activity, int position){
        // The image arrays are rebuilt from the suggestion list before sliderItems changes, the
        // order onCreate relies on when it checks sliderItems.
        AdManager.fillImageArrays(AppConfig.suggestItems);
        AppConfig.sliderItems = AppConfig.suggestItems;
        Intent intent = new Intent(activity.getApplicationContext(), SlideImageActivity.class);
        intent.putExtra("POSITION_ID", position);
        // This does not finish the caller; both callers finish the current screen themselves.
        activity.startActivity(intent);
    }

    /**
     * Called from onCreate and again after a "reward" result, each time building a new layout
     * manager and adapter.
     */
    public void loadSuggestions() {
        RecyclerView suggestList = this.findViewById(R.id.rv_suggest_today);
        suggestList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        suggestList.setLayoutManager(linearLayoutManager);
        if(AppConfig.suggestItems!=null){
            CategoryAdapter suggestCateAdapter = new CategoryAdapter(SlideImageActivity.this, AppConfig.suggestItems, (position) -> {
                suggestVip = AppConfig.suggestItems.get(position).vip;
                suggestName = AppConfig.suggestItems.get(position).categoryName;
                suggestUrl = AppConfig.suggestItems.get(position).imageUrl;
                suggestUnlocked = AdManager.isUnlocked(suggestName,suggestUrl);

                // A locked VIP suggestion first goes through a rewarded ad; any other suggestion
                // opens at once.
                if(suggestVip==1 && !suggestUnlocked){
                    helper.showRewardedAd(position,"reward_suggest");
                }
                else {
                    launchSlider(SlideImageActivity.this,position);
                    finish();
                }
            });
            suggestList.setAdapter(suggestCateAdapter);
        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            long currentTime = System.currentTimeMillis();
            // Squared acceleration relative to gravity
            float acceleration = (x * x + y * y + z * z) / (SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH);

            if (acceleration >= SHAKE_THRESHOLD && (currentTime - lastShakeTime >= SHAKE_INTERVAL)) {
                lastShakeTime = currentTime;

                // Only every other shake moves to the next image; the last image stays.
                if (shakeForward) {
                    currentPosition = pager.getCurrentItem();
                } else {
                    // Math.min keeps the index at lastIndex, so a shake on the last image just
                    // re-selects it.
                    currentPosition = Math.min(pager.getCurrentItem() + 1, lastIndex);
                }
                // Setting the pager fires onPageSelected, which refreshes the image fields and the
                // menu.
                pager.setCurrentItem(currentPosition);
                shakeForward = !shakeForward;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }



    /**
     * Reads categoryName, imageUrl, vipFlag and autoPlaying, so callers must update them first; it
     * also needs menu, which is set in onCreateOptionsMenu.
     */
    public void refreshMenu() {
        boolean unlockStatus = AdManager.isUnlocked(categoryName, imageUrl);
        // A locked VIP image shows only the unlock item; save, share, wallpaper and overflow stay
        // hidden until AdManager.isUnlocked reports it.
        if (vipFlag == 1 && !unlockStatus) {
            menu.findItem(R.id.menu_vip).setVisible(true);
            menu.findItem(R.id.menu_save).setVisible(false);
            menu.findItem(R.id.menu_share).setVisible(false);
            menu.findItem(R.id.menu_setaswallaper).setVisible(false);
            menu.findItem(R.id.menu_overflow).setVisible(false);
        } else {
            menu.findItem(R.id.menu_vip).setVisible(false);
            // For unlocked images the same actions are hidden while auto-play runs and shown again
            // once it stops.
            if (autoPlaying) {
                menu.findItem(R.id.menu_save).setVisible(false);
                menu.findItem(R.id.menu_share).setVisible(false);
                menu.findItem(R.id.menu_setaswallaper).setVisible(false);
                menu.findItem(R.id.menu_overflow).setVisible(false);
            } else {
                menu.findItem(R.id.menu_save).setVisible(true);
                menu.findItem(R.id.menu_share).setVisible(true);
                menu.findItem(R.id.menu_setaswallaper).setVisible(true);
                menu.findItem(R.id.menu_overflow).setVisible(true);
            }
        }
    }

    public void performAction() {
        // From Android R on, no permission is checked here, since saveBitmap then writes through
        // MediaStore.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            loadImage(action);
        } else {
            // Below Android M the permission is granted at install, so the version test lets those
            // devices through.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                loadImage(action);
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass is not called; the screen closes only when the "back" callback arrives
        // after the interstitial.
        helper.showInterstitial(0, "back", true, false, AppConfig.showInterstitial);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover the case where onCreate finished early without creating the
        // handler or the sensor manager.
        if (handler != null) {
            handler.removeCallbacks(autoPlayTask);
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (adService != null) {
            adService.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The service is stopped only when it is still running, so a stopped service is not
        // stopped twice.
        if (!adService.stopped) {
            adService.stop();
        }
        // The listener is removed while paused, so shakes cannot move the pager in the background.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The service is fetched again if the field is empty, and restarted if onPause stopped it.
        if (adService == null) {
            adService = FavoriteDbHelper.AdService.INSTANCE;
            adService.start(getApplicationContext());
        } else if (adService.stopped) {
            adService.start(getApplicationContext());
        }
        // shake
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Builds one page per entry of the image arrays, tagging each page with its position so
     * loadImage can find the page shown on screen.
     */
    public final class ImagePagerAdapter extends PagerAdapter {

        private final LayoutInflater inflater;

        ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            // The page count follows imageUrls.length, the same bound used for lastIndex.
            return AppConfig.imageUrls.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup view, final int position) {
            final String setGradiant = AppConfig.imageAutoFlags[position];
            final String catName = AppConfig.imageCategories[position];
            final  String imgName = AppConfig.imageUrls[position];

            final View imageLayout = inflater.inflate(R.layout.viewpager_item, view, false);
            final ImageView imageView = imageLayout.findViewById(R.id.image);
            final ProgressBar loading = imageLayout.findViewById(R.id.loading);

            final LinearLayout ll_auto = imageLayout.findViewById(R.id.ll_auto);
            final TextView img_headline = imageLayout.findViewById(R.id.img_headline);
            final TextView img_mesg = imageLayout.findViewById(R.id.img_mesg);

            final LinearLayout ll_autoTop = imageLayout.findViewById(R.id.ll_autoTop);
            final TextView img_headlineTop = imageLayout.findViewById(R.id.img_headlineTop);
            final TextView img_mesgTop = imageLayout.findViewById(R.id.img_mesgTop);

            final LinearLayout ll_autoBottom = imageLayout.findViewById(R.id.ll_autoBottom);
            final TextView img_headlineBottom = imageLayout.findViewById(R.id.img_headlineBottom);
            final TextView img_mesgBottom = imageLayout.findViewById(R.id.img_mesgBottom);

            // The tag is the boxed position that loadImage later searches for with
            // findViewWithTag.
            imageLayout.setTag(position);

            final String strcurURL;
            // Only an exact "N" hides the three text overlay containers and fits the whole image;
            // any other value crops it to fill the page and loads from the auto folder.
            if (setGradiant.equals("N")) {
                ll_auto.setVisibility(View.GONE);
                ll_autoTop.setVisibility(View.GONE);
                ll_autoBottom.setVisibility(View.GONE);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                strcurURL = AppConfig.baseUrl + AppConfig.imageFolder + catName + "/" + imgName;
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                strcurURL = AppConfig.baseUrl + AppConfig.autoImageFolder + catName + "/" + imgName;
            }

            // The spinner shows until the listener hides it on either failure or success.
            loading.setVisibility(View.VISIBLE);

            Glide.with(SlideImageActivity.this)
                    .load(strcurURL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            loading.setVisibility(View.GONE);
                            // Returning false leaves Glide's normal handling in place, so an error
                            // drawable set for the request is still shown.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            loading.setVisibility(View.GONE);
                            // The text overlay is applied only after the image is ready, and only
                            // for an exact "Y".
                            if (setGradiant.equals("Y")) {
                                helper.applyTextOverlay(false,position,imageView,ll_auto,ll_autoTop,ll_autoBottom,img_headline,img_mesg,img_headlineTop,img_mesgTop,img_headlineBottom,img_mesgBottom);
                            }
                            // Returning false lets Glide still place the drawable into imageView.
                            return false;
                        }
                    })
                    .into(imageView);

            // Index 0 puts the new page at the start of the container's child list.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The key object returned by instantiateItem is the page view itself, so identity
            // comparison is enough.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page the pager no longer keeps.
            container.removeView((View) object);
        }
    }

}
