// Stand-in for the Google Consent SDK (com.google.ads.consent); it does no network work.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

/** The user's consent choice, kept in SharedPreferences. */
public class ConsentInformation {
    private static final String PREFS = "consent_information";
    private static final String STATUS = "consent_status";
    private static final String GEOGRAPHY = "debug_geography";

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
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
}
