/*
 * Listens for a MAX native ad on one FrameLayout. A successful load swaps the placeholder's
 * content for the ad view and shows it. A failed load sets the placeholder to GONE, so it takes no
 * layout space.
 */
package helpers;

import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

/**
 * Puts a loaded native ad into its placeholder, and hides the placeholder when none loads.
 */
public class NativeAdListener extends MaxNativeAdListener {
    public final FrameLayout placeholder;

    public NativeAdListener(FrameLayout placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public void onNativeAdLoaded(MaxNativeAdView adView, MaxAd ad) {
        // Clearing first keeps only one ad view inside the placeholder if a later load also
        // succeeds.
        placeholder.removeAllViews();
        placeholder.addView(adView);
        placeholder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
        placeholder.setVisibility(View.GONE);
    }
}
