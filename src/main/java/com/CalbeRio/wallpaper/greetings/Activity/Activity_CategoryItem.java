/*
 * Shows a two-column grid of items for the chosen category and opens a slide screen or a rewarded
 * ad when one is tapped. onCreate sets up the toolbar and grid, builds the content URL from shared
 * AppConfig values and starts a LoadContentTask with a LoadCallback made for this activity.
 * setupAdapter turns AppConfig.itemList into a fresh CategoryAdapter, and onResume calls it
 * whenever that list is present. Data moves between screens through static AppConfig fields; only
 * the tapped position travels as an intent extra.
 */
package com.CalbeRio.wallpaper.greetings.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.IdeaDesign.GoodMorningQuotes.R;
import com.safedk.android.utils.Logger;

import adapter.CategoryAdapter;

import task.LoadContentTask;

import helpers.AdManager;
import helpers.AppConfig;

import listener.AdListener;
import listener.GridSpanSizeLookup;
import listener.LoadCallback;

public class Activity_CategoryItem extends AppCompatActivity {

    public AdManager adManager;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;

    public CategoryAdapter adapter;
    public GridLayoutManager layoutManager;

    /**
     * Details of the most recently tapped item; every tap overwrites all four values.
     */
    public int itemType = 0;
    public String categoryName, categoryUrl;
    public boolean isUnlocked = false;
    public LoadContentTask loadTask;

    /**
     * Each call builds a new adapter over the shared AppConfig.itemList, so repeated calls replace
     * the previous one. If the list is still null the activity finishes instead.
     */
    public final void setupAdapter() {

        if (AppConfig.itemList != null) {
            progressBar.setVisibility(View.GONE);
            adManager.isAdEnabled();
            // The ad view of the adapter this one replaces is released first.
            if (adapter != null && adapter.adView != null) {
                adapter.adView.destroy();
            }
            adapter = new CategoryAdapter(this, AppConfig.itemList);
            adapter.onItemClickListener = new CategoryAdapter.OnItemClickListener() {
                @Override
                public final void onItemClick(int position) {
                    // set item details
                    itemType = AppConfig.itemList.get(position).vip;
                    categoryName = AppConfig.itemList.get(position).categoryName;
                    categoryUrl = AppConfig.itemList.get(position).imageUrl;

                    // check ad-status
                    isUnlocked = AdManager.isUnlocked(categoryName, categoryUrl);

                    // process type
                    if (itemType == 1 && !isUnlocked) {
                        adManager.showRewardedAd(position, "reward");
                    } else {
                        openSlideshow(Activity_CategoryItem.this, position);
                    }

                }
            };

            // set-adapter
            recyclerView.setAdapter(adapter);
        } else {
            // With no item list there is nothing to show, so the screen closes.
            finish();
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_item_by_category);
        // onCreateOptionsMenu reads this flag, so the exit entry stays hidden on this screen.
        AppConfig.showExitMenu = false;

        progressBar = findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);

        // Init Ad-Manager
        adManager = new AdManager(this, new AdListener(this));

        // Set title.
        setTitle(AppConfig.categoryTitle);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Customize ActionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Two columns; GridSpanSizeLookup decides how many of them each item spans.
        layoutManager = new GridLayoutManager(Activity_CategoryItem.this, 2);
        layoutManager.setSpanSizeLookup(new GridSpanSizeLookup());
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Load online data
        AppConfig.categoryItemUrl = AppConfig.baseUrl + AppConfig.urlPath + AppConfig.urlParams + "&cat_id=" + AppConfig.categoryId;
        AppConfig.categoryItemUrl = AppConfig.categoryItemUrl + "&ctype=" + AppConfig.pickMode + "&vip" + "&auto";
        new LoadContentTask(this, new LoadCallback(this)).execute(AppConfig.categoryItemUrl);

    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem menuItemExit = menu.findItem(R.id.menu_exit);
        // The exit entry follows AppConfig.showExitMenu, which onCreate sets to false, and the
        // home entry is hidden on this screen.
        menuItemExit.setVisible(AppConfig.showExitMenu);
        MenuItem menuItemHome = menu.findItem(R.id.menu_home);
        menuItemHome.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases the adapter's ad view when the activity is destroyed and drops the reference.
        if (adapter != null) {
            if (adapter.adView != null) {
                adapter.adView.destroy();
                adapter.adView = null;
            }
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_shareapp:
                // The shared text is the share_app string, the app name in quotes and
                // AppConfig.shareUrl, each on its own line, offered through a chooser.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                String sAux = getResources().getString(R.string.share_app) + "\n\"" + getResources().getString(R.string.app_name) + "\"\n" + AppConfig.shareUrl;
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivitySafely(this, Intent.createChooser(i, "Share link!"));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebuilds the grid each time the screen returns once the list has loaded. Skipping a null
        // list here keeps setupAdapter from finishing the activity while the download is still
        // running.
        if (AppConfig.itemList != null) {
            setupAdapter();
        }

    }

    /**
     * Points AppConfig.sliderItems at the same list object as itemList. pickMode "P" also sets
     * suggestItems and opens the image slider; any other mode opens the message slider.
     */
    public static void openSlideshow(final Activity_CategoryItem categoryItemActivity, int pos) {
        // The slide screen reads AppConfig.sliderItems and gets the tapped index as POSITION_ID.
        AdManager.fillImageArrays(AppConfig.itemList);
        AppConfig.sliderItems = AppConfig.itemList;

        // Open Slide-Activity
        Intent intent;
        if (AppConfig.pickMode.equals("P")) {
            AppConfig.suggestItems = AppConfig.itemList;
            intent = new Intent(categoryItemActivity, SlideImageActivity.class);
        } else {
            intent = new Intent(categoryItemActivity, SlideMesgActivity.class);
        }

        intent.putExtra("POSITION_ID", pos);
        startActivitySafely(categoryItemActivity, intent);

    }

    /**
     * Logs the call, then starts the intent; a null intent is ignored.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        context.startActivity(intent);
    }
}
