// Stand-in for the Google Consent SDK (com.google.ads.consent); it does no network work.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
