// Stand-in for the AppLovin MAX SDK; it does no network work.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MaxAd ad;
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        ad = new MaxAd(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /** The load always succeeds, posted on the main looper. */
    public void loadAd() {
        handler.post(() -> ready = true);
    }

    public boolean isReady() {
        return ready;
    }

    /** Shows a loaded ad: posts onAdHidden. Does nothing when no ad is ready. */
    public void showAd() {
        if (!ready) return;
        ready = false;
        handler.post(() -> {
            if (listener != null) listener.onAdHidden(ad);
        });
    }
}
