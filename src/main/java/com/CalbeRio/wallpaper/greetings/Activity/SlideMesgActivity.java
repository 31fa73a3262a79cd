/*
 * Pages through messages stored as parallel arrays in AppConfig, starting at the page given by
 * "POSITION_ID", with each page built by the inner MessagePagerAdapter. The toolbar menu can share
 * the current message as plain text, show or hide a horizontal row of suggested categories, and
 * toggle meanings. Toggling meanings re-sets the same adapter so every page is rebuilt. A page
 * change invalidates the menu so onCreateOptionsMenu runs again and shows the meaning toggle only
 * when the page in view has a meaning. Back and the up arrow close the activity through the
 * interstitial callback.
 */
package com.CalbeRio.wallpaper.greetings.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.IdeaDesign.GoodMorningQuotes.R;

import adapter.CategoryAdapter;

import callbacks.FlowCallback;

import helpers.AdManager;
import helpers.AppConfig;

import listener.CategoryClickListener;

import java.util.ArrayList;
import java.util.Objects;

import model.CategoryItem;

public class SlideMesgActivity extends AppCompatActivity {

    public Toolbar toolbar;

    public LinearLayout suggestLayout;

    public MessagePagerAdapter pagerAdapter;

    /**
     * The start page from the intent, defaulting to 0; it is reused to hold the current page while
     * the adapter is re-set.
     */
    public int positionId;
    public ViewPager viewPager;
    /**
     * Index i of each array describes the same message. getCount uses messages.length, so the
     * other three must be at least as long. Each color is a decimal integer string.
     */
    public String[] messages, meanings, authors, colors;
    public AdManager adHelper;

    /**
     * suggestVisible mirrors the suggestion row and showMeaning is the user's meaning toggle.
     * noMeaning is overwritten by each instantiateItem call, so it reflects only the page built
     * last.
     */
    public boolean suggestVisible, showMeaning = true, noMeaning = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_slider);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        adHelper = new AdManager(this, new FlowCallback() {
            @Override
            public final void onComplete(int code, String action) {
                // action.equals throws on a null action; only "back" finishes the activity.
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

        suggestLayout = findViewById(R.id.ll_suggest);

        // Sets the row's starting visibility from AppConfig; menu_suggest flips it afterwards.
        suggestVisible = AppConfig.suggestEnabled;
        if (suggestVisible) {
            suggestLayout.setVisibility(View.VISIBLE);
        } else {
            suggestLayout.setVisibility(View.GONE);
        }

        LinearLayout adContainer = findViewById(R.id.adView);
        FrameLayout fl_adplaceholder = findViewById(R.id.fl_adplaceholder);
        // Here the banner uses the same AdManager that handles the back flow.
        adHelper.loadBanner(fl_adplaceholder, adContainer);

        RecyclerView mRv_cat = findViewById(R.id.rv_suggest_today);
        mRv_cat.setHasFixedSize(true);
        // The suggestion list scrolls horizontally, left to right (reverseLayout false).
        mRv_cat.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        ArrayList<CategoryItem> categoryItemArrayList = AppConfig.suggestItems;
        // If AppConfig.suggestItems is null, the list gets no adapter and shows nothing.
        if (categoryItemArrayList != null) {
            mRv_cat.setAdapter(new CategoryAdapter(this, categoryItemArrayList, new CategoryClickListener(this)));
        }


        positionId = getIntent().getIntExtra("POSITION_ID", 0);

        messages = AppConfig.allMessages;
        meanings = AppConfig.allMeanings;
        authors = AppConfig.allAuthors;
        colors = AppConfig.allColors;

        if (messages != null) {
            viewPager = findViewById(R.id.image_slider);
            pagerAdapter = new MessagePagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            // The start page is set after the adapter, so the position refers to its pages.
            viewPager.setCurrentItem(positionId);
            // The meaning toggle follows the page in view.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    invalidateOptionsMenu();
                }
            });
        } else {
            // Only messages is checked here; after finish() onCreate simply ends, with viewPager
            // left unset.
            adHelper.logError("SlideMesgActivity", "onCreate", "mAllMesg_Null");
            finish();
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public final boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case R.id.menu_share:
                Intent shareMessage = new Intent(Intent.ACTION_SEND);
                shareMessage.setType("text/plain");
                // The chooser receives plain text built from the page currently in view.
                shareMessage.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                // The share text treats "null" and "" as empty, and a "-" meaning too, as the page
                // does. For message "Hi", author "Ann" and meaning "x" it yields "❝ Hi ❞ —Ann\n\n(x)".
                int option = viewPager.getCurrentItem();
                String allMesg =  "❝ " + messages[option] + " ❞";
                String mMeaning = meanings[option];
                String mAuthor = authors[option];

                if (isNoMeaning(mMeaning)) {
                    mMeaning = "";
                } else {
                    mMeaning = "(" + mMeaning + ")";
                }

                // An author of "null" or "" is dropped; otherwise " —" is prefixed, with a space
                // before the dash, unlike the page's "— ".
                if (mAuthor.equals("null") || mAuthor.equals("")) {
                    mAuthor = "";
                } else {
                    mAuthor = " —" + mAuthor;
                }

                allMesg = allMesg + mAuthor;
                // With showMeaning off, the example above yields just "❝ Hi ❞ —Ann"; an empty
                // meaning never adds the blank line.
                if (showMeaning && !mMeaning.equals("")) {
                    allMesg = allMesg + "\n\n" + mMeaning;
                }

                shareMessage.putExtra(Intent.EXTRA_TEXT, allMesg);

                startActivity(Intent.createChooser(shareMessage, "Share Message"));
                return true;
            case R.id.menu_suggest:
                // Flips the suggestion row, independent of its starting value from AppConfig.
                suggestVisible = !suggestVisible;
                if (suggestVisible) {
                    suggestLayout.setVisibility(View.VISIBLE);
                } else {
                    suggestLayout.setVisibility(View.GONE);
                }
                return true;
            case R.id.menu_sub:
                showMeaning = !showMeaning;
                // Setting the same adapter again makes ViewPager drop its pages and rebuild them
                // through instantiateItem, which reads showMeaning. setAdapter returns the pager
                // to page 0, so the current page is saved first and restored afterwards.
                positionId = viewPager.getCurrentItem();
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(positionId);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        adHelper.showInterstitial(0, "back", true, false, AppConfig.showInterstitial);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mesg_menu, menu);
        // Shown only when the page in view has a meaning.
        String meaning = meanings[viewPager.getCurrentItem()];
        menu.findItem(R.id.menu_sub).setVisible(!isNoMeaning(meaning));
        return super.onCreateOptionsMenu(menu);
    }

    /** A literal "null", an empty string or "-" all count as having no meaning. */
    public static boolean isNoMeaning(String meaning) {
        // The argument must be non-null, since equals is called on it.
        return meaning.equals("null") || meaning.equals("") || meaning.equals("-");
    }

    /**
     * Viewpager adapter class.
     */
    public final class MessagePagerAdapter extends PagerAdapter {

        /**
         * Taken from the activity once, when the adapter is constructed.
         */
        public LayoutInflater inflater;

        public MessagePagerAdapter() {
            inflater = getLayoutInflater();
        }

        @SuppressLint("ResourceAsColor")
        @NonNull
        @Override
        public final Object instantiateItem(@NonNull ViewGroup viewGroup, int position) {
            // Inflated with attachToRoot false and attached manually below.
            View imageLayout = inflater.inflate(R.layout.viewpager_item_mesg, viewGroup, false);
            // The parsed integer is used directly as an ARGB color; for example "-16777216" is
            // 0xFF000000, opaque black. A non-numeric entry throws NumberFormatException.
            int colorId = Integer.parseInt(colors[position]);
            LinearLayout txtBgView = imageLayout.findViewById(R.id.txt_bg);
            txtBgView.setBackgroundColor(colorId);
            TextView txtMessageView = imageLayout.findViewById(R.id.txt_mesg);
            TextView txtMeaningView = imageLayout.findViewById(R.id.txt_mean);
            TextView txtAuthorView = imageLayout.findViewById(R.id.txt_author);

            String myMessage = "❝ " + messages[position] + " ❞";
            String myMeaning = meanings[position];
            String myAuthor = authors[position];

            if (isNoMeaning(myMeaning)) {
                myMeaning = "(none)";
                // "(none)" is still written to the view, but noMeaning makes it hidden below.
                noMeaning = true;
            } else {
                myMeaning = "(" + myMeaning + ")";
                noMeaning = false;
            }

            if (myAuthor.equals("null") || myAuthor.equals("")) {
                // When hidden, the author view still receives the raw "null" or empty text.
                txtAuthorView.setVisibility(View.GONE);
            } else {
                txtAuthorView.setVisibility(View.VISIBLE);
                myAuthor = "— " + myAuthor;
            }

            txtMessageView.setText(myMessage);
            txtAuthorView.setText(myAuthor);
            txtMeaningView.setText(myMeaning);

            // A meaning shows only when the toggle is on and this page has one.
            if (!showMeaning || noMeaning) {
                txtMeaningView.setVisibility(View.GONE);
            } else {
                txtMeaningView.setVisibility(View.VISIBLE);
            }

            viewGroup.addView(imageLayout, 0);
            // The inflated view is returned as the page key, which is why isViewFromObject
            // compares the view with the key itself.
            return imageLayout;
        }

        @Override
        public final int getCount() {
            return messages.length;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned as the page key.
            container.removeView((View) object);
        }
    }

}
