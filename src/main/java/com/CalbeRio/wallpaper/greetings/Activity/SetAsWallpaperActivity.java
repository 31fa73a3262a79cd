/*
 * Lets the user set an image as wallpaper. The image arrives as a Uri in the "WALLPAPER_IMAGE_URI"
 * extra and is decoded by Glide to a Bitmap, which is passed to ImageLoadListener. The set button
 * is wired to SetClickListener, and the static setWallpaper scales a bitmap to the screen and
 * hands it to WallpaperManager. Screen choices, dialogs and the crop view live in public fields
 * that helpers holding this activity can reach. Back and the up arrow close the activity through
 * the interstitial callback, as in the other screens.
 */
package com.CalbeRio.wallpaper.greetings.Activity;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.IdeaDesign.GoodMorningQuotes.R;
import com.bumptech.glide.Glide;

import callbacks.FlowCallback;

import helpers.AdManager;
import helpers.AppConfig;

import listener.DismissRunnable;
import listener.ImageLoadListener;
import listener.SetClickListener;
import listener.WallpaperHelper;

import java.io.IOException;

import lib.cropper.wallpaper.CropImageView;


public class SetAsWallpaperActivity extends AppCompatActivity {

    public Uri imgUri;
    public AdManager adHelper;
    public Toolbar toolbar;
    public CropImageView cropView;

    public AlertDialog alertDialog;
    /**
     * Three screen choices in home, lock, both order; the surrounding spaces are part of the
     * labels.
     */
    public CharSequence[] options = {" Home Screen "," Lock Screen "," Both Screen "};

    /**
     * setWallpaper calls isShowing on this field on every path, so it must be assigned before
     * setWallpaper runs.
     */
    public ProgressDialog progressDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_as_wallpaper);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.setaswallpaper));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        adHelper = new AdManager(this, new FlowCallback() {
            @Override
            public final void onComplete(int code, String action) {
                // action.equals throws if the action passed back is null; "back" finishes the
                // activity and any other action is ignored.
                if (action.equals("back")) {
                    finish();
                }
            }

            @Override
            public final void onStart() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    isInMultiWindowMode();
                }
            }
        });

        // A second AdManager without a callback is used only for the banner.
        AdManager adHelperBanner = new AdManager(this);
        FrameLayout fl_adplaceholder = findViewById(R.id.fl_adplaceholder);
        LinearLayout adContainer = findViewById(R.id.adView);
        adHelperBanner.loadBanner(fl_adplaceholder, adContainer);

        imgUri = getIntent().getParcelableExtra("WALLPAPER_IMAGE_URI");

        cropView = findViewById(R.id.CropImageView);

        if (imgUri != null) {
            // Loaded as a Bitmap rather than a Drawable so that setWallpaper can receive it. The
            // result goes to ImageLoadListener.
            Glide.with(this).asBitmap().load(imgUri).into(new ImageLoadListener(SetAsWallpaperActivity.this));
        } else {
            // finish() does not return from onCreate, so the set button below is still wired while
            // the activity closes.
            adHelper.logError("SetAsWallpaper", "RunningApp", "mImguri_NULL");
            finish();
        }

        ImageView buttonSet = findViewById(R.id.button_set);
        // The click listener receives the activity itself, giving it access to the public fields
        // and to setWallpaper.
        buttonSet.setOnClickListener(new SetClickListener(this));
    }

    // Scales the bitmap to the screen size and sets it as wallpaper.
    public static void setWallpaper(SetAsWallpaperActivity setAsWallpaperActivity, Bitmap bm){
        // The WallpaperManager is obtained from the activity, which serves as the Context.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(setAsWallpaperActivity);

        try {
            DisplayMetrics display = new DisplayMetrics();
            // The target size is the default display's pixel size. For example, on a 1080x2400
            // display a 1000x1000 bitmap becomes exactly 1080x2400; aspect ratio is not kept, and
            // filter=true smooths the scaling.
            setAsWallpaperActivity.getWindowManager().getDefaultDisplay().getMetrics(display);

            int height = display.heightPixels;
            int width = display.widthPixels;

            bm = Bitmap.createScaledBitmap(bm, width, height, true);

            // From API 24 the size is suggested to the manager and the bitmap goes through
            // WallpaperHelper.setBitmap; older versions call WallpaperManager.setBitmap directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                wallpaperManager.getDesiredMinimumWidth();
                wallpaperManager.getDesiredMinimumHeight();
                wallpaperManager.suggestDesiredDimensions(width, height);
                WallpaperHelper.setBitmap(wallpaperManager, bm);
            }else {
                wallpaperManager.setBitmap(bm);
            }

            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one. DismissRunnable gets the activity 2000 ms later.
            new Handler().postDelayed(new DismissRunnable(setAsWallpaperActivity), 2000);

        } catch (IOException e) {
            e.printStackTrace();

            // The IOException text is logged through adHelper; execution then continues to the
            // dialog dismissal below.
            setAsWallpaperActivity.adHelper.logError("SetAsWallapperActivity", "setWallpaperToHomeScreen", e.toString());
        }

        // This check runs after both success and failure, so the progress dialog is closed either
        // way; isShowing avoids dismissing one that is not on screen.
        if (setAsWallpaperActivity.progressDialog.isShowing()) {
            setAsWallpaperActivity.progressDialog.dismiss();
        }
    }

    @Override
    public final void onBackPressed() {
        // No super call; the activity closes only when the interstitial flow reports "back" to the
        // callback in onCreate.
        adHelper.showInterstitial(0, "back", true, false, AppConfig.showInterstitial);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
