/*
 * Hosts the main drawer screen. onCreate builds an AdManager whose FlowCallback maps action
 * strings to screen changes, then wires the NavigationDrawerFragment by assigning its layout,
 * container view and toggle fields directly. Drawer taps arrive in onDrawerItemSelected, which
 * replaces the single container with a fragment found by tag or newly created. The options menu
 * offers an exit dialog whose layout depends on AppConfig.exitDialogType, a share action and a
 * home item; ad fields in AppConfig, set during the splash, decide whether the exit dialog shows
 * an ad.
 */
package com.CalbeRio.wallpaper.greetings.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.IdeaDesign.GoodMorningQuotes.R;
import com.CalbeRio.wallpaper.greetings.Fragment.NavigationDrawerFragment;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;

import callbacks.FlowCallback;

import helpers.AdManager;
import helpers.AppConfig;
import helpers.NativeAdListener;

import navigation.DrawerItemListener;

import listeners.ExitYesListener;

import ui.AboutFragment;
import ui.CategoryFragment;
import ui.DrawerPostRunnable;
import ui.DrawerToggle;
import ui.FavoriteFragment;
import ui.LatestFragment;

public class NavigationDrawerMain extends AppCompatActivity implements DrawerItemListener{

	public Toolbar toolbar;
	public NavigationDrawerFragment drawerFragment;
	/**
	 * The last fragment placed in the container by one of the show methods.
	 */
	public Fragment currentFragment;
	/**
	 * Its context is used by the native ad loader in the exit dialog.
	 */
	public AdManager adHelper;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_activity_main);

		AppConfig.exitMenuVisible = true;
		// The callback's action string selects the screen, and unknown actions are ignored.
		// Latest, favorites and about use the same show methods as the drawer.
		adHelper = new AdManager(this, new FlowCallback() {
			@Override
			public void onComplete(int status, String action) {
				switch (action) {
					case "latest":
						showLatest();
						break;
					case "privacy":
						adHelper.openPage("privacy");
						break;
					case "fav":
						showFavorites();
						break;
					case "about":
						showAbout();
						break;
					case "rateapp":
						rateApp();
						break;
					case "settings":
						adHelper.openPage("settings");
						break;
					default:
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

		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getString(R.string.category_wallpaper));
		setSupportActionBar(toolbar);
		
		drawerFragment = (NavigationDrawerFragment)	
				getFragmentManager().findFragmentById(R.id.fragment_drawer);
		
		DrawerLayout drawerLayout = findViewById(R.id.drawer);
		// The drawer fragment's fields are set from here rather than inside the fragment, so each
		// must be assigned before openDrawer, post and setDrawerListener use it.
		drawerFragment.fragmentContainerView =
				(View) drawerFragment.getActivity().findViewById(R.id.fragment_drawer).getParent();
		drawerFragment.drawerLayout = drawerLayout;
		drawerLayout.setStatusBarBackgroundColor(drawerFragment.getResources().getColor(R.color.myPrimaryDarkColor));
		// The toggle links the toolbar's drawer button to the layout and is also installed as the
		// drawer listener below.
		drawerFragment.drawerToggle = new DrawerToggle(drawerFragment, drawerFragment.getActivity(),
				drawerFragment.drawerLayout, toolbar);
		// The drawer opens on its own only for a user who has not yet learned it, and only when
		// the fragment was not restored from saved state.
		if (!drawerFragment.userLearnedDrawer && !drawerFragment.fromSavedInstanceState) {
			drawerFragment.drawerLayout.openDrawer(drawerFragment.fragmentContainerView);
		}
		drawerFragment.drawerLayout.post(new DrawerPostRunnable(drawerFragment));
		drawerFragment.drawerLayout.setDrawerListener(drawerFragment.drawerToggle);
		
		DrawerLayout currentLayout = drawerFragment.drawerLayout;
		// Opening is requested again whenever the drawer is not already open, under the same
		// learned-drawer and saved-state rule as above.
		if(!drawerFragment.userLearnedDrawer && !drawerFragment.fromSavedInstanceState
				&& (currentLayout == null || !currentLayout.isDrawerOpen(drawerFragment.fragmentContainerView))) {
	        drawerFragment.drawerLayout.openDrawer(drawerFragment.fragmentContainerView);
	    }
		
		
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// The app's menu items appear only while the drawer is closed; while it is open, the
		// default menu handling applies.
		DrawerLayout drawerLayout = drawerFragment.drawerLayout;
		if(!(drawerLayout != null && drawerLayout.isDrawerOpen(drawerFragment.fragmentContainerView))) {
			getMenuInflater().inflate(R.menu.main, menu);
			MenuItem exitItem = menu.findItem(R.id.menu_exit);
			// Visibility follows AppConfig.exitMenuVisible, which onCreate sets to true.
			exitItem.setVisible(AppConfig.exitMenuVisible);
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@SuppressLint("NonConstantResourceId")
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.menu_exit:
			final Dialog dialog = new Dialog(this);

			// Type 1 uses the text ad dialog and type 2 the banner dialog with a native ad. Any
			// other value, including 0, draws a random number and uses the text layout for 1 and
			// the banner layout otherwise.
			switch (AppConfig.exitDialogType) {
				case 1:
					dialog.setContentView(R.layout.custom_exit_dialog);
					setupExitAd(dialog);
					break;

				case 2:
					dialog.setContentView(R.layout.custom_exit_dialog_banner);
					loadNativeAd(dialog);
					break;

				default:
					int adStyle = AdManager.randomInt(1, 2);
					if (adStyle == 1) {
						dialog.setContentView(R.layout.custom_exit_dialog);
						setupExitAd(dialog);
					} else {
						dialog.setContentView(R.layout.custom_exit_dialog_banner);
						loadNativeAd(dialog);
					}
					break;
			}

			// Both exit layouts must contain button_yes and button_no, because the listeners are
			// set on them without a null check.
			Button yesButton = dialog.findViewById(R.id.button_yes);
			Button noButton = dialog.findViewById(R.id.button_no);
			
			yesButton.setOnClickListener(new ExitYesListener(this));
			
			noButton.setOnClickListener(new CancelClickListener(dialog));
			
			dialog.show();
			return true;
			
		case R.id.menu_shareapp:
			Intent share = new Intent(Intent.ACTION_SEND);
	        share.setType("text/plain");
	        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

	        // The shared text is the share_app string, then the quoted app name, then the fallback
	        // store link, each on its own line.
	        String extraText = getResources().getString(R.string.share_app)
	        		+"\n"+"\""+getResources().getString(R.string.app_name)+"\""+ "\n" + AppConfig.fallbackStoreUrl;
	        share.putExtra(Intent.EXTRA_TEXT, extraText);
	        startActivity(Intent.createChooser(share, "Share link!"));
			return true;
			
		case R.id.menu_home:
			// Home goes through onBackPressed, so while the drawer is open it only closes the
			// drawer.
			onBackPressed();
			return true;

		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public final void onBackPressed() {
		DrawerLayout drawerLayout = drawerFragment.drawerLayout;
		if (drawerLayout != null && drawerLayout.isDrawerOpen(drawerFragment.fragmentContainerView)) {
			drawerFragment.drawerLayout.closeDrawer(drawerFragment.fragmentContainerView);
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Native ads load into fl_adplaceholder only when nativeAdsEnabled is set, which initAds does
	 * for an exit dialog type above zero. Otherwise both the placeholder and the adView box are
	 * hidden.
	 */
	public final void loadNativeAd(Dialog dialog) {
		LinearLayout adView = dialog.findViewById(R.id.adView);
		FrameLayout fl_adplaceholder = dialog.findViewById(R.id.fl_adplaceholder);
		if (AppConfig.nativeAdsEnabled) {
			MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader("YOUR_MAX_NATIVE_AD_UNIT_ID", adHelper.context);
			nativeAdLoader.setNativeAdListener(new NativeAdListener(fl_adplaceholder));
			nativeAdLoader.loadAd();
		} else {
			fl_adplaceholder.setVisibility(View.GONE);
			adView.setVisibility(View.GONE);
		}
	}

	/**
	 * The in-dialog ad appears only when native ads are enabled and both adTitle and adUrl are
	 * present; adBody is not checked. Tapping the box opens adUrl.
	 */
	public final void setupExitAd(Dialog dialog) {
		RelativeLayout ads_layout = dialog.findViewById(R.id.dialog_ads);
		if (AppConfig.nativeAdsEnabled && AppConfig.adTitle != null && AppConfig.adUrl != null) {
			TextView title = dialog.findViewById(R.id.text_ads_title);
			TextView body = dialog.findViewById(R.id.text_ads_body);
			LinearLayout ll = dialog.findViewById(R.id.ads_box);
			title.setText(AppConfig.adTitle);
			body.setText(AppConfig.adBody);
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.adUrl)));
				}
			});
		} else {
			ads_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onDrawerItemSelected(int position) {
		switch (position) {
			case 0: showLatest(); break;
			case 1: showFragment("fragment_category", "1"); break;
			case 2: showFragment("fragment_category2", "2"); break;
			case 3: showFragment("fragment_category3", "3"); break;
			case 4: showFragment("fragment_category4", "4"); break;
			case 5: showFragment("fragment_category5", "5"); break;
			case 6: showFragment("fragment_category6", "6"); break;
			case 7: showFragment("fragment_category7", "7"); break;
			case 8: showFragment("fragment_category8", "8"); break;
			case 9: showFragment("fragment_category9", "9"); break;
			case 10: showFragment("fragment_category10", "10"); break;
			case 11: showFragment("fragment_category11", "11"); break;
			case 12: showFragment("fragment_category12", "12"); break;
			case 13: showFragment("fragment_category13", "13"); break;
			case 14: showFragment("fragment_category14", "14"); break;
			case 15: showFragment("fragment_category15", "15"); break;
			case 16: showFragment("fragment_category16", "16"); break;
			case 17: showFragment("fragment_category17", "17"); break;
			case 18: showFragment("fragment_category18", "18"); break;
			case 19: showFragment("fragment_category19", "19"); break;
			case 20: showFragment("fragment_category20", "20"); break;
			case 21: showFragment("fragment_category21", "21"); break;
			case 22: showFragment("fragment_category22", "22"); break;
			case 23: adHelper.openPage("settings"); break;
			case 24: adHelper.openPage("privacy"); break;
			case 25: showAbout(); break;
			case 26: showFavorites(); break;
			case 27: rateApp(); break;
		}
	}

	/**
	 * A fragment found under the tag is put back; otherwise a new one is created. Either way it
	 * replaces whatever the container holds.
	 */
	public final void showLatest() {
		toolbar.setTitle(getResources().getString(R.string.recent_wallpaper));
		currentFragment = getFragmentManager().findFragmentByTag("fragment_latest");
		if (currentFragment == null) {
			currentFragment = new LatestFragment();
		}
		getFragmentManager().beginTransaction().replace(R.id.container, currentFragment,
				"fragment_latest").commit();
	}

	/**
	 * The category id is set only on a newly created fragment, so a fragment found under its tag
	 * keeps the id it was created with. Each category uses its own tag, so the two match. Unlike
	 * the other show methods, this one sets the toolbar title only when the toolbar exists.
	 */
	public final void showFragment(String tag, String category) {
		if (toolbar != null) {
			toolbar.setTitle(getResources().getString(R.string.category_wallpaper));
		}
		currentFragment = getFragmentManager().findFragmentByTag(tag);
		if (currentFragment == null) {
			CategoryFragment catFragment = new CategoryFragment();
			catFragment.categoryId = category;
			currentFragment = catFragment;
		}

		getFragmentManager().beginTransaction().replace(R.id.container, currentFragment, tag).commit();
	}

	public final void showAbout() {
		toolbar.setTitle(getResources().getString(R.string.menu_about));
		currentFragment = getFragmentManager().findFragmentByTag("fragment_about");
		if (currentFragment == null) {
			currentFragment = new AboutFragment();
		}
		getFragmentManager().beginTransaction().replace(R.id.container, currentFragment, "fragment_about").commit();
	}

	public final void showFavorites() {
		toolbar.setTitle(getResources().getString(R.string.menu_favorite));
		currentFragment = getFragmentManager().findFragmentByTag("fragment_favorite");
		if (currentFragment == null) {
			currentFragment = new FavoriteFragment();
		}
		getFragmentManager().beginTransaction().replace(R.id.container, currentFragment, "fragment_favorite").commit();
	}

	/**
	 * Tries appStoreUrl first and falls back to fallbackStoreUrl when no app handles it, as the
	 * update screen does.
	 */
	public final void rateApp() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.appStoreUrl)));
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.fallbackStoreUrl)));
		}
	}

	public static final int defaultId = 0;
}
