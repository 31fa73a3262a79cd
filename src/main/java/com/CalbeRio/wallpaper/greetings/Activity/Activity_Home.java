/*
 * Home screen that sets up ads, four navigation buttons, an optional "today" image card with a
 * greeting, a launch-counting rate prompt and an exit dialog. onCreate builds an AdManager around
 * a FlowCallback whose onComplete switches on a location string. The strings that onClick hands to
 * adManager.openGallery ("gallery", "open", "4kwall") are the same strings that onComplete
 * handles. Screens share state through static AppConfig fields such as pickMode, sliderItems and
 * suggestItems, which are set before a gallery or slide screen is opened. Rate-prompt counters
 * persist in a private SharedPreferences file named after the package plus ".appirater". The back
 * key and the exit menu item both lead to showExitDialog.
 */
package com.CalbeRio.wallpaper.greetings.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.IdeaDesign.GoodMorningQuotes.R;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;

import callbacks.FlowCallback;

import helpers.AdManager;
import helpers.AppConfig;
import helpers.NativeAdListener;

import j.ImageLoadTarget;
import j.TodayImageClickListener;

import o4.RateDialogHelper;

public class Activity_Home extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate and later read by the callback, onClick and loadNativeAd (through
     * adManager.context), so none of those may run before onCreate.
     */
    public AdManager adManager;
    public Button button_gallery, button_wallpaper, button_message, button_share;
    public TextView today_text;
    public RelativeLayout rl_today;
    public ProgressBar pb_today;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // The anonymous callback reads the adManager field only when it runs, after this
        // assignment has finished, so referring to it inside is valid.
        adManager = new AdManager(this, new FlowCallback() {

            @Override
            public final void onStart() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    isInMultiWindowMode();
                }
            }

            @Override
            public final void onComplete(int pos, String location) {
                // Locations not listed here do nothing; a null location would throw
                // NullPointerException, because switching on a null String does.
                switch (location) {
                    case "gallery":
                    case "open":
                        adManager.logEvent("gallery");
                        break;
                    case "today":
                        // Assigning sliderItems and suggestItems shares the same objects as
                        // todayItems and todayItemsAll rather than copying them; pickMode "P" and
                        // these globals are set before the slide screen is started with pos as
                        // POSITION_ID.
                        adManager.fillImageArrays(AppConfig.todayItems);
                        AppConfig.sliderItems = AppConfig.todayItems;
                        AppConfig.suggestItems = AppConfig.todayItemsAll;
                        AppConfig.pickMode = "P";
                        Intent slide = new Intent(Activity_Home.this, SlideImageActivity.class);
                        slide.putExtra("POSITION_ID", pos);
                        startActivity(slide);
                        break;
                    case "4kwall":
                        adManager.logEvent("act_4kwall");
                        break;
                }
            }
        });

        // Preloading runs only while AppConfig.adsPreloaded is false; this method does not set
        // that flag itself.
        if (!AppConfig.adsPreloaded) {
            adManager.preloadAds();
            adManager.loadInterstitial();
        }

        LinearLayout llBanner = findViewById(R.id.adView);
        FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
        adManager.loadBanner(frameLayout, llBanner);

        button_gallery = findViewById(R.id.button_gallery);
        button_wallpaper = findViewById(R.id.button_wallpaper);
        button_message = findViewById(R.id.button_message);
        button_share = findViewById(R.id.button_share);

        button_gallery.setOnClickListener(this);
        button_message.setOnClickListener(this);
        button_wallpaper.setOnClickListener(this);
        button_share.setOnClickListener(this);

        ImageView banner = findViewById(R.id.banner);
        rl_today = findViewById(R.id.rl_today);
        pb_today = findViewById(R.id.pb_today);

        // When the today feature is off, the whole card and its spinner are hidden and no image is
        // requested.
        if (AppConfig.todayEnabled) {
            banner.setVisibility(View.GONE);
            today_text = findViewById(R.id.tv_today);

            Configuration configuration = adManager.context.getResources().getConfiguration();
            boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;

            // Time greeting only for style 1 in portrait: hours 5–11 give today_gm, 12–16
            // today_ga, 17–19 today_ge, and anything else today_gn, so hour 4 and hour 20 both get
            // today_gn.
            if (AppConfig.todayStyle == 1 && !isLandscape) {
                int hour = AppConfig.hourOfDay;
                if (hour >= 5 && hour < 12) {
                    today_text.setText(R.string.today_gm);
                } else if (hour >= 12 && hour < 17) {
                    today_text.setText(R.string.today_ga);
                } else if (hour >= 17 && hour < 20) {
                    today_text.setText(R.string.today_ge);
                } else {
                    today_text.setText(R.string.today_gn);
                }
            } else {
                today_text.setText("Today Selection");
            }

            // The spinner is shown before the load starts; the listener attached below receives
            // the views that need updating when the load finishes.
            pb_today.setVisibility(View.VISIBLE);
            LinearLayout llAuto = findViewById(R.id.ll_auto);
            TextView img_headline = findViewById(R.id.img_headline);
            TextView img_mesg = findViewById(R.id.img_mesg);

            LinearLayout llAutoTop = findViewById(R.id.ll_autoTop);
            TextView img_headlineTop = findViewById(R.id.img_headlineTop);
            TextView img_mesgTop = findViewById(R.id.img_mesgTop);

            LinearLayout llAutoBottom = findViewById(R.id.ll_autoBottom);
            TextView img_headlineBottom = findViewById(R.id.img_headlineBottom);
            TextView img_mesgBottom = findViewById(R.id.img_mesgBottom);

            // Only index 0 of each today array is used, so an empty array throws
            // ArrayIndexOutOfBoundsException here.
            String todayMode = AppConfig.todayModes[0];
            String todayName = AppConfig.todayNames[0];
            String todayCategory = AppConfig.todayFolders[0];
            ImageView img_today = findViewById(R.id.iv_today);

            img_today.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String baseTodayPath;
            // Mode "N" hides all three text overlays and builds the URL with imageFolder.
            // Every other mode keeps the overlays and uses autoImageFolder. The URL layout is baseUrl
            // + prefix + name + "/" + folder.
            if (todayMode.equals("N")) {
                llAuto.setVisibility(View.GONE);
                llAutoTop.setVisibility(View.GONE);
                llAutoBottom.setVisibility(View.GONE);
                baseTodayPath = AppConfig.baseUrl + AppConfig.imageFolder + todayName + "/" + todayCategory;
            } else {
                baseTodayPath = AppConfig.baseUrl + AppConfig.autoImageFolder + todayName + "/" + todayCategory;
            }

            // Glide loads the URL with centerCrop; ImageLoadTarget gets the mode, the image view
            // and all three overlay sets (container, headline, message) so it can fill or show
            // them once the result arrives.
            com.bumptech.glide.Glide.with(this).load(baseTodayPath).listener(new ImageLoadTarget(this, todayMode, img_today, llAuto, llAutoTop, llAutoBottom, img_headline, img_mesg, img_headlineTop, img_mesgTop, img_headlineBottom, img_mesgBottom)).centerCrop().into(img_today);
            img_today.setOnClickListener(new TodayImageClickListener(this));
        } else {
            rl_today.setVisibility(View.GONE);
            pb_today.setVisibility(View.GONE);
        }

        // Test mode shows the prompt on every launch and skips all counting; otherwise the prompt
        // is considered only while neither "dontshow" nor "rateclicked" is stored as true, and
        // when either is set nothing is written at all.
        boolean APPIRATER_TEST_MODE = getResources().getBoolean(R.bool.appirator_test_mode);
        String PREF_FILE_NAME = getPackageName() + ".appirater";

        SharedPreferences prefs = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);

        boolean dontShow = prefs.getBoolean("dontshow", false);
        Log.i("AppiRater DONT_SHOW", String.valueOf(dontShow));

        boolean rateClicked = prefs.getBoolean("rateclicked", false);
        Log.i("AppiRater RATE_CLICKED", String.valueOf(rateClicked));

        if (APPIRATER_TEST_MODE || (!dontShow && !rateClicked)) {
            SharedPreferences.Editor editor = prefs.edit();
            Log.i("AppiRater MARKET_URL", "" + Uri.parse(String.format(getString(R.string.appirator_market_url), getPackageName())));

            Log.i("AppiRater APP_NAME", getString(R.string.app_name));

            if (APPIRATER_TEST_MODE) {
                RateDialogHelper.showRatePrompt(this, editor);
            } else {
                long launch_count = prefs.getLong("launch_count", 0);
                Log.i("AppiRater COUNT", String.valueOf(launch_count));

                long event_count = prefs.getLong("event_count", 0);
                long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
                long date_reminder_pressed = prefs.getLong("date_reminder_pressed", 0);

                // If the package lookup fails, the exception is swallowed: counters are not reset,
                // "versioncode" is not saved, and counting goes on with the stored values.
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    int versionCode = pInfo.versionCode;
                    Log.i("AppiRater VERSIONCODE", String.valueOf(versionCode));

                    int savedVersionCode = prefs.getInt("versioncode", 0);

                    // A new app version resets the launch and event counters
                    if (savedVersionCode != versionCode) {
                        event_count = 0;
                        editor.putLong("event_count", 0);
                        // This reset is only in memory; the increment below writes it back, so the
                        // first launch of a new version stores launch_count 1.
                        launch_count = 0;
                    }
                    editor.putInt("versioncode", versionCode);

                } catch (Exception ignored) {
                }

                launch_count++;
                editor.putLong("launch_count", launch_count);

                // A stored 0 means no first launch has been recorded yet, so the current time is
                // saved once and kept afterwards.
                if (date_firstLaunch == 0) {
                    date_firstLaunch = System.currentTimeMillis();
                    editor.putLong("date_firstlaunch", date_firstLaunch);
                }

                if (launch_count >= getResources().getInteger(R.integer.appirator_launches_until_prompt)) {
                    Log.i("AppiRater LAUNCH", String.valueOf(getResources().getInteger(R.integer.appirator_launches_until_prompt)));
                    // Days are converted to milliseconds, and the final 1000L makes the product a
                    // long; for example, 3 days gives 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms.
                    long date_until_prompt = (getResources().getInteger(R.integer.appirator_days_until_prompt) * 24 * 60 * 60 * 1000L);
                    // Once enough launches have happened, either enough days since the first
                    // launch or enough events is sufficient.
                    if ((System.currentTimeMillis() >= date_firstLaunch + date_until_prompt) || (event_count >= getResources().getInteger(R.integer.appirator_events_until_prompt))) {
                        // After "remind me later" has been pressed (a non-zero date), the prompt
                        // waits a further appirator_days_before_reminding days from that press.
                        if (date_reminder_pressed != 0) {
                            long date_before_reminding = (getResources().getInteger(R.integer.appirator_days_before_reminding) * 24 * 60 * 60 * 1000L);
                            if (System.currentTimeMillis() >= date_reminder_pressed + date_before_reminding) {
                                RateDialogHelper.showRatePrompt(this, editor);
                            }
                        } else {
                            RateDialogHelper.showRatePrompt(this, editor);
                        }
                    }
                }

                // commit writes synchronously and only in the counting branch; in test mode the
                // editor is passed to showRatePrompt and is not committed here.
                editor.commit();
            }
        }
    }

    /**
     * exitDialogType 1 picks the text-ad layout and 2 picks the native-ad layout. A value of 0, or
     * any other value, draws randomInt(1, 2): 1 gives the text-ad layout, anything else the
     * native layout.
     */
    public final void showExitDialog() {
        Dialog dialog = new Dialog(this);
        int type = AppConfig.exitDialogType;
        switch (type) {
            default:
            case 0:
                int rand = AdManager.randomInt(1, 2);
                if (rand == 1) {
                    dialog.setContentView(R.layout.custom_exit_dialog);
                    fillExitDialogAds(dialog);
                } else {
                    dialog.setContentView(R.layout.custom_exit_dialog_banner);
                    loadNativeAd(dialog);
                }
                break;
            case 1:
                dialog.setContentView(R.layout.custom_exit_dialog);
                fillExitDialogAds(dialog);
                break;
            case 2:
                dialog.setContentView(R.layout.custom_exit_dialog_banner);
                loadNativeAd(dialog);
                break;
        }

        // Both exit layouts must contain button_yes and button_no, or these lookups return null
        // and setting the listeners throws.
        Button btnYes = dialog.findViewById(R.id.button_yes);
        Button btnNo = dialog.findViewById(R.id.button_no);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // finish followed by System.exit(0) closes the activity and then ends the whole
                // process.
                finish();
                System.exit(0);
            }
        });
        btnNo.setOnClickListener(new CancelClickListener(dialog));
        dialog.show();
    }

    /**
     * Uses adManager.context, so it needs onCreate to have run; when native ads are off, both ad
     * containers in the dialog are hidden instead.
     */
    public final void loadNativeAd(Dialog dialog) {
        LinearLayout llBanner = dialog.findViewById(R.id.adView);
        FrameLayout frameLayout = dialog.findViewById(R.id.fl_adplaceholder);

        if (AppConfig.nativeAdsEnabled) {
            MaxNativeAdLoader loader = new MaxNativeAdLoader("YOUR_NATIVE_AD_UNIT_ID", adManager.context);
            loader.setNativeAdListener(new NativeAdListener(frameLayout));
            loader.loadAd();
        } else {
            frameLayout.setVisibility(View.GONE);
            llBanner.setVisibility(View.GONE);
        }
    }

    /**
     * The text ad shows only when native ads are on and both adTitle and adUrl are non-null;
     * adBody is not checked, and any other case hides the ad area.
     */
    public final void fillExitDialogAds(Dialog dialog) {
        RelativeLayout adsArea = dialog.findViewById(R.id.dialog_ads);
        if (AppConfig.nativeAdsEnabled && AppConfig.adTitle != null && AppConfig.adUrl != null) {
            TextView textView1 = dialog.findViewById(R.id.text_ads_title);
            TextView textView2 = dialog.findViewById(R.id.text_ads_body);
            LinearLayout box = dialog.findViewById(R.id.ads_box);
            textView1.setText(AppConfig.adTitle);
            textView2.setText(AppConfig.adBody);
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Tapping the ad box opens adUrl with an ACTION_VIEW intent, so whichever app
                    // handles that URI opens it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.adUrl));
                    startActivity(intent);
                }
            });
        } else {
            adsArea.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onBackPressed() {
        // Replaces the default back behaviour, so back never closes this screen directly; leaving
        // goes through the dialog's Yes button.
        showExitDialog();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Gallery sets pickMode "P" either way; with openDirect it uses location "gallery"
            // with both flags true and the configured interstitial setting, otherwise location
            // "open" with both flags false and true as the last argument.
            case R.id.button_gallery:
                if (AppConfig.openDirect) {
                    AppConfig.pickMode = "P";
                    adManager.openGallery(0, "gallery", true, true, AppConfig.showInterstitial);
                } else {
                    AppConfig.pickMode = "P";
                    adManager.openGallery(0, "open", false, false, true);
                }
                break;
            case R.id.button_wallpaper:
                // Wallpaper leaves pickMode as a previous tap set it.
                adManager.openGallery(0, "4kwall", true, true, AppConfig.showInterstitial);
                break;
            case R.id.button_message:
                // Message uses the same "gallery" location as the direct gallery route and differs
                // only in pickMode "M".
                AppConfig.pickMode = "M";
                adManager.openGallery(0, "gallery", true, true, AppConfig.showInterstitial);
                break;
            case R.id.button_share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                // The shared text is share_app, a newline, the app name in double quotes, a
                // newline and shareUrl.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(
                        R.string.share_app) + "\n\""
                        + getResources().getString(
                        R.string.app_name)
                        + "\"\n" + AppConfig.shareUrl);
                startActivity(Intent.createChooser(shareIntent, "Share link!"));
                break;
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.menu_home);
        // The home item is hidden because this screen is already the home screen.
        item.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_exit) {
            showExitDialog();
            return true;
        } else if (itemId == R.id.menu_shareapp) {
            // Builds the same text as the share button but without
            // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(
                    R.string.share_app) + "\n" + "\""
                    + getResources().getString(
                    R.string.app_name)
                    + "\"" + "\n" + AppConfig.shareUrl);
            startActivity(Intent.createChooser(shareIntent, "Share link!"));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
