/*
 * Lets the user choose between personalized and non-personalized ads. onCreate loads a banner,
 * then builds a ConsentHelper whose listener sets the switch and label from the status stored by
 * the Google consent SDK. Turning the switch writes the new status to ConsentInformation and saves
 * "1" or "0" through AdManager.saveConsent. Back navigation always returns to
 * NavigationDrawerMain.
 */
package com.CalbeRio.wallpaper.greetings.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.IdeaDesign.GoodMorningQuotes.R;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.safedk.android.utils.Logger;

import consent.ConsentUpdateListener;

import helpers.AdManager;
import helpers.ConsentHelper;

public class Activity_Consent extends AppCompatActivity {


    //text
    public TextView adTypeText;

    //ad
    public final AdManager adManager = new AdManager(this);

    //switch
    public Switch personalizedSwitch;

    //Tool bar
    public Toolbar toolbar;

    public ConsentHelper consentHelper;

    // Default Value
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);

        LinearLayout ll = findViewById(R.id.adView);
        FrameLayout adContainerView = findViewById(R.id.fl_adplaceholder);
        adManager.loadBanner(adContainerView, ll);


        //Creating Tool Bar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The toolbar arrow goes through onBackPressed, so it also opens the main drawer screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });

        this.consentHelper = new ConsentHelper(this, new ConsentUpdateListener() {
            @Override
            public final void onConsentUpdated() {
                // This method is called after consent is updated
                if (ConsentInformation.getInstance(Activity_Consent.this)
                        .getConsentStatus() == ConsentStatus.PERSONALIZED) {
                    // The person consented for personalized ads
                    personalizedSwitch.setChecked(true);
                    adTypeText.setText("Show Personalized Ads");
                } else {
                    // The person did not consent for personalized ads
                    personalizedSwitch.setChecked(false);
                    adTypeText.setText("Show Non-Personalized Ads");
                }
            }
        });

        // These views must be found before checkConsent runs, because the consent listener uses
        // them.
        adTypeText = findViewById(R.id.text_consent_adtype);

        personalizedSwitch = findViewById(R.id.switch_consent);
        personalizedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isSwitchOn) {
                // Switch on gives PERSONALIZED and saves "1"; switch off gives NON_PERSONALIZED
                // and saves "0". The label changes with it.
                if (isSwitchOn) {
                    adTypeText.setText("Show Personalized Ads");
                    ConsentInformation.getInstance(Activity_Consent.this).setConsentStatus(ConsentStatus.PERSONALIZED, "programmatic");
                    AdManager.saveConsent("1");
                } else {
                    adTypeText.setText("Show Non-Personalized Ads");
                    ConsentInformation.getInstance(Activity_Consent.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED, "programmatic");
                    AdManager.saveConsent("0");
                }
            }
        });


        // Runs last, after both views and the switch listener are in place, since its callback
        // updates them.
        consentHelper.checkConsent();
    }


    /**
     * Back never returns to the previous screen in the stack; it starts NavigationDrawerMain and
     * closes this one.
     */
    @Override
    public final void onBackPressed() {
        Intent intent = new Intent(Activity_Consent.this, NavigationDrawerMain.class);
        startActivitySafely(Activity_Consent.this, intent);
        finish();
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
