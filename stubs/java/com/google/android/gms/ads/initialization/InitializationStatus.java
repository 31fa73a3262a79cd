// Stand-in for the Google Mobile Ads SDK (play-services-ads); it does no network work.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
