/*
 * Shows one image, given as a Uri in the "ZOOM_IMAGE_URI" intent extra, with zoom buttons, touch
 * handling and a banner ad. onCreate builds two AdManager instances. One carries a FlowCallback
 * whose onComplete finishes the activity when the action is "back". The other serves only the
 * banner. Both the back key and the toolbar up arrow go through showInterstitial with the action
 * "back", so the activity closes through that callback. A missing Uri is logged and the activity
 * finishes at once.
 */
package com.CalbeRio.wallpaper.greetings.Activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ZoomControls;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.IdeaDesign.GoodMorningQuotes.R;
import com.bumptech.glide.Glide;

import callbacks.FlowCallback;

import helpers.AdManager;
import helpers.AppConfig;

import listener.TouchListener;
import listener.ZoomInListener;
import listener.ZoomOutListener;

public class PinchZoom extends AppCompatActivity {
    public Uri imgUri;
    public AdManager adHelper;
    public Toolbar toolbar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pinch_zoom);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.menu_zoom));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Only the action "back" finishes the activity; other actions are ignored, and writing
        // "back".equals(action) keeps a null action from throwing.
        adHelper = new AdManager(this, new FlowCallback() {
            @Override
            public final void onComplete(int code, String action) {
                if ("back".equals(action)) {
                    finish();
                }
            }

            @Override
            public final void onStart() {
                // isInMultiWindowMode exists only from API 24 (N), so the call is guarded by the
                // SDK check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    isInMultiWindowMode();
                }
            }
        });

        // This instance is built without a callback and only fills the banner placeholder and
        // container views.
        AdManager adHelperBanner = new AdManager(this);
        FrameLayout fl_adplaceholder = findViewById(R.id.fl_adplaceholder);
        LinearLayout adContainer = findViewById(R.id.adView);
        adHelperBanner.loadBanner(fl_adplaceholder, adContainer);

        ZoomControls zoomControls = findViewById(R.id.zoomControls);
        ImageView imageView  = findViewById(R.id.imageView);
        // All three listeners receive the same ImageView, so the buttons and touch gestures act on
        // the image that Glide loads into it below.
        zoomControls.setOnZoomInClickListener(new ZoomInListener(imageView));
        zoomControls.setOnZoomOutClickListener(new ZoomOutListener(imageView));
        imageView.setOnTouchListener(new TouchListener(imageView));

        imgUri = getIntent().getParcelableExtra("ZOOM_IMAGE_URI");

        if(imgUri != null) {
            Glide.with(this).load(imgUri)
                    .into(imageView);
        }else {
            adHelper.logError("PinchZoom", "RunningApp", "mZoomImg_NULL");
            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        // super.onBackPressed() is not called. Closing depends on showInterstitial triggering
        // onComplete("back").
        adHelper.showInterstitial(0, "back", true, false, AppConfig.showInterstitial);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            // The up arrow takes the same path as the back key; returning true marks it handled,
            // and other items fall through to the superclass.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
