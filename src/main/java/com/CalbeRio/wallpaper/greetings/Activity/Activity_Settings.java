/*
 * Settings screen with two switches, one for personalized ads and one for suggestions.
 * updateConsentStatus writes the chosen consent to the switch, the label, AppConfig.consentType,
 * the consent SDK and AdManager.saveConsent("0" or "1"). updateSuggestState stores "setSuggest" in
 * the default SharedPreferences and mirrors it in AppConfig.suggestEnabled. The listener classes
 * from package j receive this activity and call back into it. onResume asks ConsentHelper to check
 * consent again each time the screen returns.
 */
package com.CalbeRio.wallpaper.greetings.Activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.IdeaDesign.GoodMorningQuotes.R;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import helpers.AdManager;
import helpers.AppConfig;
import helpers.ConsentHelper;

import j.ConsentClickListener;
import j.ConsentStatusListener;
import j.ConsentSwitchListener;
import j.SuggestCheckListener;

import java.util.Objects;

public class Activity_Settings extends AppCompatActivity {
    public static final int DEFAULT_CODE = 0;
    public SharedPreferences prefs;
    public ConsentHelper consentHelper;
    public AdManager adHelper;
    public LinearLayout consentLayout;
    public Toolbar toolbar;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    public Switch suggestSwitch, consentSwitch;
    public TextView suggestText, consentTypeText;

    @SuppressLint("SetTextI18n")
    public final void updateConsentStatus(ConsentStatus status) {
        if (status == ConsentStatus.NON_PERSONALIZED) {
            consentSwitch.setChecked(false);
            consentTypeText.setText("Show Non-Personalized Ads");
            consentTypeText.setTextColor(getResources().getColor(R.color.red));

            AppConfig.consentType = "NON_PERSONALIZED";
            ConsentInformation.getInstance(this).setConsentStatus(status, "programmatic");
            AdManager.saveConsent("0");

        } else {
            consentSwitch.setChecked(true);
            consentTypeText.setText("Show Personalized Ads");
            consentTypeText.setTextColor(getResources().getColor(R.color.fbutton_color_green_sea));

            AppConfig.consentType = "PERSONALIZED";
            ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.PERSONALIZED, "programmatic");
            AdManager.saveConsent("1");
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        AppConfig.settingsOpen = false;
        adHelper = new AdManager(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // With no stored value, suggestions default to on.
        AppConfig.suggestEnabled = prefs.getBoolean("setSuggest", true);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_settings));
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Created here because onResume, which runs after onCreate, uses it.
        consentHelper = new ConsentHelper(this, new ConsentStatusListener(this));

        consentLayout = findViewById(R.id.ll_consent);
        consentSwitch = findViewById(R.id.switch_consent);
        consentTypeText = findViewById(R.id.text_consent_adtype);
        // The switch's listener is attached only after this initial sync, so setting the starting
        // state does not trigger it.
        updateConsentStatus(ConsentInformation.getInstance(this).getConsentStatus());
        consentSwitch.setOnCheckedChangeListener(new ConsentSwitchListener(this));
        consentLayout.setOnClickListener(new ConsentClickListener(this));

        suggestSwitch = findViewById(R.id.switch_suggest);
        suggestText = findViewById(R.id.text_suggest);
        // Rewrites "setSuggest" with the value just read, and runs before the listener is
        // attached, so the listener is not fired.
        updateSuggestState(AppConfig.suggestEnabled);
        suggestSwitch.setOnCheckedChangeListener(new SuggestCheckListener(this));
    }

    @SuppressLint("SetTextI18n")
    public final void updateSuggestState(boolean state) {
        suggestSwitch.setChecked(state);
        prefs.edit().putBoolean("setSuggest", state).apply();

        if (state) {
            AppConfig.suggestEnabled = true;
            suggestText.setText("Turn ON");
            suggestText.setTextColor(getResources().getColor(R.color.fbutton_color_green_sea));
        } else {
            AppConfig.suggestEnabled = false;
            suggestText.setText("Turn OFF");
            suggestText.setTextColor(getResources().getColor(R.color.red));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Back from the consent screen, the switch follows what was stored there.
        consentHelper.checkConsent();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
