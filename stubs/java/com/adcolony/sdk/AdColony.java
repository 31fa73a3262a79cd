// Stand-in for the AdColony SDK; it does no network work.
package com.adcolony.sdk;

import android.app.Activity;

public class AdColony {
    /** Nothing to set up without the SDK; always succeeds. */
    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        return true;
    }
}
