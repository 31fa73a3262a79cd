/*
 * Runs the launch screen. When the network is up, onCreate loads or creates the stored user id and
 * records package and device details in the shared AppConfig fields. It then randomly picks which
 * of two server sets is primary and starts a VersionCheckTask. The static initAds and
 * showNextScreen take the splash as an argument: initAds turns AppConfig.flags into ad switches,
 * and showNextScreen chooses between the update screen, the consent dialog and the opening
 * interstitial. The flow ends when AdManager's FlowCallback completes, which opens Activity_Home.
 */
package com.CalbeRio.wallpaper.greetings.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.IdeaDesign.GoodMorningQuotes.R;
import com.adcolony.sdk.AdColony;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.MobileAds;

import callbacks.FlowCallback;
import callbacks.SplashSettingsListener;

import helpers.AdManager;
import helpers.AppConfig;
import helpers.ConsentHelper;

import tasks.VersionCheckTask;

import listeners.ConsentCallback;
import listeners.MobileAdsInitListener;
import listeners.UpdateCheckListener;

import java.util.UUID;

/**
 * Splash screen. It loads stored settings, picks the server endpoints and starts the version
 * check. Until it is destroyed, it also watches the whole process lifecycle to keep
 * AppConfig.inBackground current.
 */
public class Activity_Splash extends AppCompatActivity implements LifecycleObserver{

	/**
	 * Created and executed in onCreate only when the network check passes; otherwise it stays
	 * null.
	 */
	public VersionCheckTask versionTask;
	
	
	/**
	 * The static helpers reach its context, interstitial and message methods through the splash
	 * instance they are given.
	 */
	public AdManager adManager;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// When the ad flow completes, Activity_Home opens and the splash finishes, so pressing
		// back does not return to it.
		adManager = new AdManager(this, new FlowCallback() {
			@Override
			public void onComplete(int status, String message) {
				startActivity(new Intent(Activity_Splash.this, Activity_Home.class));
				finish();
			}

			@Override
			public void onStart() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					isInMultiWindowMode();
				}
			}
		}, new SplashSettingsListener() {

		});

		// When ads are to be shown on start, the manager is not prepared or started here;
		// showAdsOnStart itself is read from AppConfig.flags in initAds.
		if (!AppConfig.showAdsOnStart) {
			adManager.prepare();
			adManager.start();
		}

		// The observer is registered on the process lifecycle, not on this activity's, so the
		// ON_START and ON_STOP handlers below track the whole app; onDestroy removes it.
		ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

		// Sets the background for the orientation at creation; later changes arrive through
		// onConfigurationChanged.
		setBackgroundForOrientation(
				adManager.context.getResources().getConfiguration().orientation
						== Configuration.ORIENTATION_LANDSCAPE
		);

		// Without a network nothing below runs: no settings, no endpoints and no version check,
		// only the message dialog.
		if (adManager.isNetworkAvailable()) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			AppConfig.suggestEnabled = prefs.getBoolean("setSuggest", true);
			// The user id is generated once and then persisted, so later launches reuse the same
			// UUID.
			AppConfig.userId = prefs.getString("userid", null);
			if (AppConfig.userId == null) {
				AppConfig.userId = UUID.randomUUID().toString();
				prefs.edit().putString("userid", AppConfig.userId).apply();
			}

			try {
				// A NameNotFoundException here skips the remaining assignments, including
				// deviceSdk and countryIso, which then keep their previous values.
				AppConfig.versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
				AppConfig.packageName = getApplicationContext().getPackageName();
				AppConfig.currentVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				AppConfig.deviceSdk = Build.VERSION.SDK_INT;
				AppConfig.countryIso = ((TelephonyManager) getSystemService(
						Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				adManager.logError("Splash", "initial_everything", e.toString());
			}

			((LinearLayout) findViewById(R.id.Ver)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textVer)).setText("Version " + AppConfig.currentVersionName + "GG".charAt(0));

			// The random draw decides which server set is primary. A value of 0 or 1 selects the
			// first set below; any other value selects the second, where the primary and tertiary
			// hosts swap and the suffixes swap with them.
			AppConfig.pickMode = "P";
			int flagValue = AdManager.randomInt(0, 3);

			if (flagValue == 0 || flagValue == 1) {
				AppConfig.primaryUrl = "https://server-one.example";
				AppConfig.primarySuffix = ".1J";
				AppConfig.secondaryUrl = "https://server-one.example";
				AppConfig.tertiaryUrl = "https://server-two.example";
				AppConfig.tertiarySuffix = ".1J";
				AppConfig.suffix = ".2H";
			} else {
				AppConfig.primaryUrl = "https://server-two.example";
				AppConfig.primarySuffix = ".1H";
				AppConfig.secondaryUrl = "https://server-two.example";
				AppConfig.tertiaryUrl = "https://server-one.example";
				AppConfig.tertiarySuffix = ".1H";
				AppConfig.suffix = ".2J";
			}

			versionTask = new VersionCheckTask(this, new UpdateCheckListener(this));
			versionTask.execute();

		} else {
			adManager.showMessage("Hi Dear,",
					getString(R.string.no_internet_chk), true);
		}
		
	}
	
	@SuppressLint("UseCompatLoadingForDrawables")
	public final void setBackgroundForOrientation(boolean isLandscape) {
		RelativeLayout mainLayout = findViewById(R.id.RelativeLayout1);
		if (isLandscape) {
			mainLayout.setBackground(getResources().getDrawable(R.drawable.bg_banner));
		} else {
			mainLayout.setBackground(getResources().getDrawable(R.drawable.splash));
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Ubah background berdasarkan orientasi
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setBackgroundForOrientation(true); // Landscape
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setBackgroundForOrientation(false); // Portrait
		}
	}



	@Override
	public final void onPointerCaptureChanged(boolean hasCapture) {}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Removing the observer here stops the process-wide lifecycle from holding on to a
		// finished splash.
		ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	public void onMoveToForeground() {
		AppConfig.inBackground = false;
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	public void onMoveToBackground() {
		AppConfig.inBackground = true;
	}

	/**
	 * Threshold shared by initAds, where an exit dialog type above it enables native ads, and by
	 * showNextScreen, which passes it as the interstitial code.
	 */
	public static final int defaultCode = 0;

	/**
	 * Initializes the ad SDKs and saves consent as "0" only when consentType is NON_PERSONALIZED;
	 * any other or null consentType saves "1". It then reads AppConfig.flags one character per
	 * switch.
	 */
	public static void initAds(Activity_Splash splash) {
		MobileAds.initialize(splash, new MobileAdsInitListener());

		AdColony.configure(
				splash, "YOUR_ADCOLONY_APP_ID",
				"YOUR_ADCOLONY_ZONE_ID_1",
				"YOUR_ADCOLONY_ZONE_ID_2",
				"YOUR_ADCOLONY_ZONE_ID_3"
		);

		boolean nonPersonalized = "NON_PERSONALIZED".equals(AppConfig.consentType);
		AdManager.saveConsent(nonPersonalized ? "0" : "1");

		// Positions 0 to 4 switch on for any character other than '0'. Position 5 must be a digit
		// and becomes exitDialogType; a non-digit there throws NumberFormatException. Extra
		// characters are ignored, and a shorter string leaves the later switches untouched. For
		// example, "101102" turns on open, native and start ads, turns off reward and
		// interstitial, and sets exit type 2, which also enables native ads; nativeAdsEnabled is
		// never turned off here.
		for (int f = 0; f < AppConfig.flags.length(); f++) {
			switch (f) {
				case 0:
					AppConfig.showOpenAd = AppConfig.flags.charAt(f) != '0';
					break;
				case 1:
					AppConfig.showRewardAd = AppConfig.flags.charAt(f) != '0';
					break;
				case 2:
					AppConfig.showNativeAd = AppConfig.flags.charAt(f) != '0';
					break;
				case 3:
					AppConfig.showAdsOnStart = AppConfig.flags.charAt(f) != '0';
					break;
				case 4:
					AppConfig.showInterstitial = AppConfig.flags.charAt(f) != '0';
					break;
				case 5:
					int dialogType = Integer.parseInt(String.valueOf(AppConfig.flags.charAt(f)));
					AppConfig.exitDialogType = dialogType;
					if (dialogType > defaultCode) {
						AppConfig.nativeAdsEnabled = true;
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Decides the next screen in order: update screen, then consent dialog, then opening
	 * interstitial. Each step that fires returns before the later ones run.
	 */
	public static void showNextScreen(Activity_Splash splash) {

		// Devices below updateSdkLimit skip the version comparison altogether.
		if (AppConfig.deviceSdk >= AppConfig.updateSdkLimit) {
			String current = AppConfig.currentVersionName;
			String latest = AppConfig.latestVersion;
			// The numbers between any other characters are compared one by one, a missing one
			// counting as 0. For example, "1.2.10" is older than "1.3.0", so an update is needed. A
			// null or empty latest version never triggers an update.
			boolean needsUpdate = false;
			if (latest != null && !latest.isEmpty()) {
				String[] cur = current.replaceFirst("^\\D+", "").split("\\D+"), lat = latest.replaceFirst("^\\D+", "").split("\\D+");
				// Leading non-digits are stripped first, so "v1.2" reads as 1 and 2. The loop
				// stops at the first part where the numbers differ, so needsUpdate reflects only
				// that part. For example, current "1.4" against latest "1.3" compares 4 < 3, gives
				// false and stops; equal versions end with false.
				for (int i = 0, c = 0, l = 0; c == l && i < Math.max(cur.length, lat.length); i++) {
					c = i < cur.length && !cur[i].isEmpty() ? Integer.parseInt(cur[i]) : 0;
					l = i < lat.length && !lat[i].isEmpty() ? Integer.parseInt(lat[i]) : 0;
					needsUpdate = c < l;
				}
			}
			if (needsUpdate) {
				splash.startActivity(new Intent(splash.getBaseContext(), Activity_Updated.class));
				splash.finish();
				return;
			}
		}

		// The consent check runs only on API 18 or higher; older devices go straight to the
		// interstitial.
		if (AppConfig.deviceSdk >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			boolean isEEA = ConsentInformation.getInstance(splash.adManager.context).isRequestLocationInEeaOrUnknown();
			// The consent dialog is shown when the user is in the EEA (or the location is unknown);
			// the consent debug geography overrides the location.
			if (isEEA) {
				new ConsentHelper(splash, new ConsentCallback(splash)).show();
				return;
			}
		}

		// Requests the opening interstitial under the "open" tag, shown according to showOpenAd
		// from the flags string.
		splash.adManager.showInterstitial(defaultCode, "open", false, false, AppConfig.showOpenAd);
	}

}
