// Stand-in for the AppLovin MAX SDK; it does no network work.
package com.applovin.mediation;

public interface MaxAdListener {
    void onAdHidden(MaxAd ad);
}
