// Stand-in for the Google Consent SDK (com.google.ads.consent); it does no network work.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.Locale;

/** The user's consent choice, kept in SharedPreferences, and whether the user is in the EEA. */
public class ConsentInformation {
    private static final String PREFS = "consent_information";
    private static final String STATUS = "consent_status";
    private static final String GEOGRAPHY = "debug_geography";
    private static final List<String> EEA = List.of("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR",
            "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO");

    private final Context context;
    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs.getString(STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status, String source) {
        ConsentStatus value = status == null ? ConsentStatus.UNKNOWN : status;
        prefs.edit().putString(STATUS, value.name()).apply();
    }

    public DebugGeography getDebugGeography() {
        return DebugGeography.valueOf(prefs.getString(GEOGRAPHY, DebugGeography.DEBUG_GEOGRAPHY_DISABLED.name()));
    }

    public void setDebugGeography(DebugGeography geography) {
        DebugGeography value = geography == null ? DebugGeography.DEBUG_GEOGRAPHY_DISABLED : geography;
        prefs.edit().putString(GEOGRAPHY, value.name()).apply();
    }

    /**
     * The debug geography when one is set; otherwise the device's network country (or, without
     * one, its locale's country) stands for the request location. No country counts as unknown.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        DebugGeography debug = getDebugGeography();
        if (debug != DebugGeography.DEBUG_GEOGRAPHY_DISABLED) {
            return debug == DebugGeography.DEBUG_GEOGRAPHY_EEA;
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? null : telephony.getNetworkCountryIso();
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        return country.isEmpty() || EEA.contains(country.toUpperCase(Locale.ROOT));
    }
}
