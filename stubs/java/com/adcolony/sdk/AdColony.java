// Stand-in for the AdColony SDK; it does no network work.
package com.adcolony.sdk;

import android.app.Activity;

public class AdColony {
    private static String appId;
    private static String[] zoneIds = new String[0];

    /** Remembers the app id and zones; always succeeds. */
    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        AdColony.appId = appId;
        AdColony.zoneIds = zoneIds == null ? new String[0] : zoneIds.clone();
        return true;
    }
}
