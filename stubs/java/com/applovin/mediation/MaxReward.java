// Stand-in for the AppLovin MAX SDK; it does no network work.
package com.applovin.mediation;

/** The reward a rewarded ad grants. */
public class MaxReward {
}
