// Stand-in for the AppLovin MAX SDK; it does no network work.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MaxAd ad;
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        ad = new MaxAd(adUnitId);
    }

    /** One instance per ad unit, as in the SDK. */
    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd instance = INSTANCES.get(adUnitId);
        if (instance == null) {
            instance = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, instance);
        }
        return instance;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    /** The load always succeeds, posted on the main looper. */
    public void loadAd() {
        handler.post(() -> ready = true);
    }

    public boolean isReady() {
        return ready;
    }

    /** Shows a loaded ad: posts onUserRewarded, then onAdHidden. Does nothing when no ad is ready. */
    public void showAd() {
        if (!ready) return;
        ready = false;
        handler.post(() -> {
            if (listener != null) listener.onUserRewarded(ad, new MaxReward());
        });
        handler.post(() -> {
            if (listener != null) listener.onAdHidden(ad);
        });
    }
}
