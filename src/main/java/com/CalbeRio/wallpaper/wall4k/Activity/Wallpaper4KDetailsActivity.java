/*
 * Shows a swipeable pager of the wallpapers passed in the launching intent, with a bottom sheet of
 * apply, share, download and info actions and four stat counters. The page listener copies the
 * selected item into the shared fields position, imageUrl, wallpaperId and premium. The button
 * handlers read those fields, so they always act on the page last selected. Apply, share, download
 * and page views each call countAction, whose StatsTask fetches fresh counts and writes them into
 * the item and the counter views. A locked premium item is unlocked through a rewarded ad, and the
 * AdManager callback then applies it. Back and up both go through an interstitial, and the
 * activity finishes only when the ad manager reports "back".
 */
package com.CalbeRio.wallpaper.wall4k.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.IdeaDesign.GoodMorningQuotes.R;
import com.CalbeRio.wallpaper.wall4k.Utils.ClickableViewPager;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.safedk.android.utils.Logger;

import callbacks.FlowCallback;

import helpers.AdManager;
import helpers.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;


import listener.ApplyBitmapTarget;
import listener.ApplyRequestListener;
import listener.ChoiceClickListener;
import listener.DownloadImageTarget;
import listener.DownloadRequestListener;
import listener.ExpandClickListener;
import listener.InfoClickListener;
import listener.ShareRequestListener;
import listener.ShareTarget;

import model.WallpaperItem;


import org.json.JSONArray;
import org.json.JSONObject;

public class Wallpaper4KDetailsActivity extends AppCompatActivity {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Found in onCreate. The image tap handler toggles it between collapsed and hidden.
     */
    public BottomSheetBehavior bottomSheetBehavior;
    /**
     * imageUrl, wallpaperId and premium describe the current page. They are set in onCreate and in
     * onPageSelected.
     */
    public String imageUrl;
    public String wallpaperId;
    public String imageType;
    public AdManager adManager;
    /**
     * Recomputed by refreshActionButtons from AppConfig's list, not from the intent's list.
     */
    public boolean isUnlocked;
    public ArrayList<WallpaperItem> wallpapers;
    public ImagePagerAdapter pagerAdapter;
    /**
     * Each instantiateItem overwrites this, so it holds the image view of the page built last.
     * With neighbours built ahead, that need not be the page on screen.
     */
    public ImageView fullImageView;
    public AlertDialog choiceDialog;
    /**
     * Created anew on every applyWallpaper call. It is shown only on the pre-N image path.
     */
    public ProgressDialog progressDialog;
    public ClickableViewPager viewPager;
    public ImageButton applyButton;
    public ImageView shareButton;
    public ImageView downloadButton;
    public ImageView infoButton;
    public ImageView vipIcon;
    public TextView viewsText;
    public TextView downloadsText;
    public TextView setsText;
    public TextView shareText;
    public int position = 0;
    /**
     * 1 marks a premium item. Locked premium items need the rewarded ad before they can be
     * applied.
     */
    public int premium = 0;
    /**
     * ChoiceClickListener receives the chosen index, in this order: 0 home, 1 lock, 2 both.
     */
    public CharSequence[] screenChoices = {" Home Screen ", " Lock Screen ", " Both Screen "};

    /**
     * Builds one page per entry in wallpapers. Each page loads its image and carries the tap
     * toggle for the bottom sheet.
     */
    public final class ImagePagerAdapter extends PagerAdapter {
        public Context context;
        public LayoutInflater inflater;

        @Override
        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            // Removes the same LinearLayout that instantiateItem added and returned.
            viewGroup.removeView((View) obj);
        }

        @Override
        public final int getCount() {
            // Counts the list read from the intent. If that list changes, notifyDataSetChanged
            // must be called.
            return wallpapers.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        /**
         * onCreate passes the activity itself here, despite the parameter name.
         */
        public ImagePagerAdapter(Context applicationContext) {
            context = applicationContext;
            inflater = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @NonNull
        @Override
        public final Object instantiateItem(@NonNull ViewGroup viewGroup, int i) {
            // attachToRoot is false, so the view is added by hand below.
            View inflate = inflater.inflate(R.layout.item_4kviewpager, viewGroup, false);
            LinearLayout linearLayout = inflate.findViewById(R.id.ll_viewpager);
            fullImageView = inflate.findViewById(R.id.iv_full);
            ProgressBar progressBar = inflate.findViewById(R.id.pb_viewager);
            // The same base URL plus imagePath rule is used for imageUrl elsewhere in this class.
            String str = AppConfig.baseUrl + Wallpaper4KDetailsActivity.this.wallpapers.get(i).imagePath;
            Glide.with(context).load(str).placeholder(R.drawable.placeholder)
                    .listener(new ProgressHidingListener(progressBar)).into(fullImageView);

            // Tapping the image toggles the bottom sheet and the action bar
            fullImageView.setOnClickListener(view -> {
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    getSupportActionBar().hide();
                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    getSupportActionBar().show();
                }
            });
            // The view added here must be the one returned, or isViewFromObject will not match it.
            viewGroup.addView(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return linearLayout;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        // The toolbar's up arrow goes through onBackPressed, so it also shows the interstitial
        // before finishing.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onBackPressed() {
        // The activity does not finish here. Finishing happens in onComplete when the ad manager
        // reports "back".
        adManager.showInterstitial(0, "back", true, false, AppConfig.showInterstitial);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_4kwallpaper_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Lets the layout extend beyond the screen decorations.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Callback order for a reward: when rewardEarned is set, the item is marked unlocked in
        // AppConfig's list for this type. Then the buttons are refreshed, which re-reads
        // isUnlocked, and the wallpaper is applied. A "reward" without rewardEarned, and any other
        // action, does nothing.
        adManager = new AdManager(this, new FlowCallback() {
            @Override
            public final void onComplete(int i, String action) {
                if (!action.equals("reward")) {
                    if (action.equals("back")) {
                        Wallpaper4KDetailsActivity.this.finish();
                    }
                } else if (AppConfig.rewardEarned) {
                    Wallpaper4KDetailsActivity activity = Wallpaper4KDetailsActivity.this;
                    (activity.imageType.equals("photo") ? AppConfig.photoWallpapers : AppConfig.videoWallpapers)
                            .get(activity.position).setUnlocked(Boolean.TRUE);
                    activity.refreshActionButtons();
                    activity.applyWallpaper();
                }
            }

            @Override
            public final void onStart() {
            }
        });
        viewPager = findViewById(R.id.viewPager);

        applyButton = findViewById(R.id.tvApply);
        shareButton = findViewById(R.id.btnShare);
        downloadButton = findViewById(R.id.btnDownload);
        infoButton = findViewById(R.id.btnInfo);
        viewsText = findViewById(R.id.tvWallpaperViews);
        downloadsText = findViewById(R.id.tvWallpaperDownloads);
        setsText = findViewById(R.id.tvWallpaperSets);
        shareText = findViewById(R.id.tvWallpaperShare);
        vipIcon = findViewById(R.id.ivVIP);
        pagerAdapter = new ImagePagerAdapter(this);

        Intent intent = getIntent();
        // Missing extras give position 0, and a null imageType or list. A null list fails on the
        // next lines.
        position = intent.getIntExtra("POSITION", 0);
        imageType = intent.getStringExtra("imgType");
        // Unchecked cast. The list must hold WallpaperItem objects, because every handler reads
        // them as such.
        wallpapers = (ArrayList) intent.getSerializableExtra("array");
        imageUrl = AppConfig.baseUrl + wallpapers.get(position).imagePath;

        wallpaperId = wallpapers.get(position).id;
        premium = wallpapers.get(position).premium;
        // The adapter must be set before setCurrentItem, or there are no pages to move to.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position, true);
        pagerAdapter.notifyDataSetChanged();
        // ViewPager does not accept a limit below 1. It logs a warning and uses 1, so one page on
        // each side is still built ahead.
        viewPager.setOffscreenPageLimit(0);
        // Added after setCurrentItem, so the initial page does not fire onPageSelected. The view
        // count for it is sent at the end of onCreate instead.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public final void onPageScrollStateChanged(int i) {
                Log.e("scroll", "PageScrollStateChanged");
            }

            @Override
            public final void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public final void onPageSelected(int i) {
                // The fields must be updated first, because refreshActionButtons reads premium and
                // position, and countAction reads wallpaperId.
                Wallpaper4KDetailsActivity activity = Wallpaper4KDetailsActivity.this;
                activity.position = i;
                Log.d("Main", "Current position: " + i);
                activity.imageUrl = AppConfig.baseUrl + activity.wallpapers.get(activity.position).imagePath;
                activity.wallpaperId = activity.wallpapers.get(activity.position).id;
                activity.premium = activity.wallpapers.get(activity.position).premium;
                activity.refreshActionButtons();
                activity.countAction(activity.position, "view");
            }
        });
        // When checkStoragePermission returns false, a permission request has just been issued and
        // this tap does nothing more. The user has to tap again.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Wallpaper4KDetailsActivity activity = Wallpaper4KDetailsActivity.this;
                if (activity.checkStoragePermission()) {
                    // Locked premium wallpapers need a rewarded ad before they can be applied
                    if (activity.premium == 1 && !activity.isUnlocked) {
                        activity.adManager.showRewardedAd(activity.position, "reward");
                    } else {
                        activity.applyWallpaper();
                    }
                }
            }
        });

        // Share is counted before the load starts, whether or not the load succeeds. The button is
        // disabled for locked premium items by refreshActionButtons.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Wallpaper4KDetailsActivity activity = Wallpaper4KDetailsActivity.this;
                activity.countAction(activity.position, "share");
                // Items of type "image" are shared as a decoded bitmap. Other types are downloaded
                // as a file instead.
                if (activity.wallpapers.get(activity.position).type.equals("image")) {
                    Glide.with(activity).asBitmap().load(activity.imageUrl).into(new ShareTarget(activity));
                    return;
                }
                String str = activity.imageUrl;
                // Spaces are encoded only in the URL Glide fetches. The listener receives the
                // unencoded URL.
                Glide.with(activity).download(str.replace(" ", "%20")).listener(new ShareRequestListener(activity, str)).submit();
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Wallpaper4KDetailsActivity activity = Wallpaper4KDetailsActivity.this;
                // Unlike share, download is counted only when permission is already granted, and
                // after the load has been started.
                if (activity.checkStoragePermission()) {
                    if (activity.wallpapers.get(activity.position).type.equals("image")) {
                        Glide.with(activity).asBitmap().load(activity.imageUrl).into(new DownloadImageTarget(activity));
                    } else {
                        String str = activity.imageUrl;
                        Glide.with(activity).download(str.replace(" ", "%20")).listener(new DownloadRequestListener(activity, str)).submit();
                    }
                    activity.countAction(activity.position, "download");
                }
            }
        });

        // Runs before the bottom sheet setup. It needs the buttons and vipIcon already bound.
        refreshActionButtons();

        // The sheet is cast to RelativeLayout and must be a direct child of a CoordinatorLayout
        // with a BottomSheetBehavior. Each other case throws below.
        ViewGroup.LayoutParams layoutParams = ((RelativeLayout) findViewById(R.id.bottom_sheet)).getLayoutParams();
        if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior();
            if (behavior instanceof BottomSheetBehavior) {
                bottomSheetBehavior = (BottomSheetBehavior) behavior;
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                findViewById(R.id.lyt_expand).setOnClickListener(new ExpandClickListener(this));
                infoButton.setOnClickListener(new InfoClickListener(this));

                // Counts the view of the opening page, which onPageSelected does not report.
                countAction(position, "view");
                return;
            }
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        }
        throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
    }

    public static void safeStartActivity(Context context, Intent intent) {
        // The log line is written on every call, even when the intent is null.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Writes the bytes to Pictures/TopGallery/<name>, replacing any file of that name, and has the
     * media scanner index it. It then opens a share chooser with a FileProvider URI. Failures are
     * printed and logged only; the user sees nothing.
     */
    public static void shareImage(Wallpaper4KDetailsActivity wallpaper4KDetailsActivity, byte[] bytes, String name) {
        try {
            File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File file = new File(picturesDir, "TopGallery");
            // mkdirs' result is ignored. If the folder cannot be made, the FileOutputStream below
            // throws and the catch logs it.
            if (!file.exists()) {
                file.mkdirs();
            }
            File file2 = new File(file, name);
            // try-with-resources closes the stream before the scan and share, so the file is
            // complete when others read it.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file2)) {
                fileOutputStream.write(bytes);
                fileOutputStream.flush();
            }
            // The media scanner gets a file URI. Receiving apps get the content URI from the
            // FileProvider below.
            Uri fromFile = Uri.fromFile(file2);
            wallpaper4KDetailsActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fromFile));
            // This authority must match the provider declared for the app, or getUriForFile throws
            // and the share is only logged.
            Uri contentUri = FileProvider.getUriForFile(wallpaper4KDetailsActivity, "com.IdeaDesign.GoodMorningQuotes.provider", file2);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            Intent createChooser = Intent.createChooser(intent, "Share Image");
            // Every app that can receive the share needs read/write access to the file's content URI
            for (ResolveInfo resolveInfo : wallpaper4KDetailsActivity.getPackageManager().queryIntentActivities(createChooser, PackageManager.MATCH_DEFAULT_ONLY)) {
                wallpaper4KDetailsActivity.grantUriPermission(resolveInfo.activityInfo.packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            safeStartActivity(wallpaper4KDetailsActivity, createChooser);
        } catch (Exception e) {
            e.printStackTrace();
            wallpaper4KDetailsActivity.adManager.logError("Wallpaper4KDetailsActivity", "shareImage", e.toString());
        }
    }

    /**
     * Same write and media scan as shareImage, without the chooser. name is used as the file name
     * as given.
     */
    public static void saveFileToStorage(Wallpaper4KDetailsActivity wallpaper4KDetailsActivity, byte[] bytes, String name) {
        try {
            File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File file = new File(picturesDir, "TopGallery");
            if (!file.exists()) {
                file.mkdirs();
            }
            // Writing to an existing name truncates and replaces that file.
            File file2 = new File(file, name);
            try (FileOutputStream fileOutputStream = new FileOutputStream(file2)) {
                fileOutputStream.write(bytes);
                fileOutputStream.flush();
            }
            // Without this broadcast, the saved file may not appear in gallery apps until the next
            // media scan.
            wallpaper4KDetailsActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file2)));
        } catch (Exception e) {
            e.printStackTrace();
            wallpaper4KDetailsActivity.adManager.logError("Wallpaper4KDetailsActivity", "savefileToStorage", e.toString());
        }
    }

    /**
     * Sets the unlocked flag and the state of the share and download buttons for the current page.
     * For example, premium 1 and not unlocked give alpha 0.3, both buttons disabled and the VIP
     * badge shown. Premium 0 gives alpha 1.0, both buttons enabled and no badge. The apply button
     * is never disabled, so a locked item still reaches the rewarded-ad path.
     */
    public final void refreshActionButtons() {
        // AppConfig's list is indexed with the pager position, so it must hold the same items in
        // the same order as the intent's list.
        isUnlocked = (imageType.equals("photo")
                ? AppConfig.photoWallpapers.get(position)
                : AppConfig.videoWallpapers.get(position)).unlocked;
        boolean enabled = true;
        float alpha;
        // A locked premium wallpaper shows the VIP badge and dims download and share
        if (premium == 1 && !isUnlocked) {
            enabled = false;
            vipIcon.setVisibility(View.VISIBLE);
            downloadButton.setEnabled(false);
            alpha = 0.3F;
        } else {
            vipIcon.setVisibility(View.GONE);
            downloadButton.setEnabled(true);
            alpha = 1.0F;
        }
        downloadButton.setAlpha(alpha);
        shareButton.setEnabled(enabled);
        shareButton.setAlpha(alpha);
    }

    /**
     * Picks how to apply the current item. Non-image types are downloaded as a file and handed to
     * ApplyRequestListener. Images on API 24 and up first ask for home, lock or both. Older
     * versions apply the bitmap directly behind the progress dialog.
     */
    public final void applyWallpaper() {
        progressDialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        if (!wallpapers.get(position).type.equals("image")) {
            adManager.showLoading("Processing...");
            String str = imageUrl;
            Glide.with(this).download(str.replace(" ", "%20")).listener(new ApplyRequestListener(this, str)).submit();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            SpannableString spannableString = new SpannableString("Choose:");
            // The span 0 to 7 covers all seven characters of "Choose:".
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setTitle(spannableString);
            // -1 means no item is preselected. Choosing an item is handled by ChoiceClickListener.
            builder.setSingleChoiceItems(screenChoices, -1, new ChoiceClickListener(this));
            choiceDialog = builder.create();
            choiceDialog.show();
        } else {
            progressDialog.show();
            applyBitmapWallpaper();
        }
        // Counted when applying is requested, before it succeeds. On N and up this is also before
        // a screen is chosen or the dialog is dismissed.
        countAction(position, "sets");
    }

    /**
     * Loads the current imageUrl as a bitmap and hands it to ApplyBitmapTarget. imageUrl must
     * already point at the chosen page.
     */
    public final void applyBitmapWallpaper() {
        // ApplyBitmapTarget closes the progress dialog once the wallpaper is set or has failed.
        Glide.with(this).asBitmap().load(imageUrl).into(new ApplyBitmapTarget(this));
    }

    // Reports the action to the stats API and refreshes the counters shown for the wallpaper
    public final void countAction(int index, String action) {
        // Example: action "view" with wallpaperId "42" gives this base followed by
        // "&4k&act=count_view&id=42". An unknown action leaves the base URL unchanged, and it is
        // still sent.
        String url = AppConfig.baseUrl + AppConfig.urlPath + AppConfig.urlParams;
        switch (action) {
            case "sets":
                url = new StringBuilder(url).append("&4k&act=count_set&id=").append(wallpaperId).toString();
                break;
            case "view":
                url = new StringBuilder(url).append("&4k&act=count_view&id=").append(wallpaperId).toString();
                break;
            case "share":
                url = new StringBuilder(url).append("&4k&act=count_share&id=").append(wallpaperId).toString();
                break;
            case "download":
                url = new StringBuilder(url).append("&4k&act=count_download&id=").append(wallpaperId).toString();
                break;
            default:
                break;
        }
        // Offline, nothing is sent and the counters on screen keep their old values.
        if (adManager.isNetworkAvailable()) {
            // The index is passed along so the task updates the item it was started for, even if
            // the user swipes away meanwhile.
            new StatsTask().execute(new String[]{url, String.valueOf(index)});
        }
    }

    /**
     * Returns true on Android R (API 30) and up without checking anything. Below M, the permission
     * is granted at install time, so true is returned as well. Otherwise it returns false after
     * requesting the permission with code 102.
     */
    public final Boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                return false;
            }
        }
        return true;
    }

    /**
     * Fetches the counts for one item off the main thread, then writes them into that item and the
     * four counter views. The counters are task fields, set in doInBackground and read in
     * onPostExecute.
     */
    public final class StatsTask extends AsyncTask<String, Void, String> {
        public int viewCount;
        public int downloadCount;
        public int setCount;
        public int shareCount;

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public final String doInBackground(String... strArr) {
            // Stays null on a non-200 reply or a network error. Parsing then fails and is logged,
            // and the counters keep the item's counts.
            String str = null;
            HttpURLConnection httpURLConnection = null;
            try {
                // strArr[0] is the stats URL and strArr[1] the item index as a string, as built by
                // countAction.
                URL url = new URL(strArr[0]);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setConnectTimeout(AppConfig.timeout);
                httpURLConnection.setReadTimeout(AppConfig.timeout);
                // Only an HTTP 200 body is read. Any other code leaves str null.
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpURLConnection.getInputStream();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Reads one byte at a time until end of stream. The bytes are decoded with the
                    // platform default charset.
                    while (true) {
                        int read = inputStream.read();
                        if (read == -1) {
                            break;
                        }
                        byteArrayOutputStream.write(read);
                    }
                    str = new String(byteArrayOutputStream.toByteArray());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            try {
                // Expects an object holding a "4K_WALLPAPER" array of string-valued counts. With
                // several entries, the last one wins. An empty array throws nothing, so all four
                // counters stay 0 and those zeros are written back.
                JSONArray jSONArray = new JSONObject(str).getJSONArray("4K_WALLPAPER");
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    // A non-numeric value throws NumberFormatException. The fallback then
                    // overwrites all four counters, including any already set.
                    viewCount = Integer.parseInt(jSONObject.getString("view_count"));
                    downloadCount = Integer.parseInt(jSONObject.getString("download_count"));
                    setCount = Integer.parseInt(jSONObject.getString("set_count"));
                    shareCount = Integer.parseInt(jSONObject.getString("share_count"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                adManager.logError("Wallpaper4KDetailsActivity", "update_4k_stat", e.toString());
                // The item keeps, and shows again, the counts it had.
                WallpaperItem item = wallpapers.get(Integer.parseInt(strArr[1]));
                viewCount = item.viewCount;
                downloadCount = item.downloadCount;
                setCount = item.setCount;
                shareCount = item.shareCount;
            }
            // The index is handed on unchanged, so onPostExecute updates the same item.
            return strArr[1];
        }

        @Override
        public final void onPostExecute(String str) {
            super.onPostExecute(str);
            // Runs on the main thread. The counter views show this item's counts even if another
            // page is now on screen.
            int parseInt = Integer.parseInt(str);
            wallpapers.get(parseInt).downloadCount = downloadCount;
            wallpapers.get(parseInt).viewCount = viewCount;
            wallpapers.get(parseInt).setCount = setCount;
            wallpapers.get(parseInt).shareCount = shareCount;
            viewsText.setText(AdManager.formatCount(wallpapers.get(parseInt).viewCount));
            downloadsText.setText(AdManager.formatCount(wallpapers.get(parseInt).downloadCount));
            setsText.setText(AdManager.formatCount(wallpapers.get(parseInt).setCount));
            shareText.setText(AdManager.formatCount(wallpapers.get(parseInt).shareCount));
        }
    }


}
