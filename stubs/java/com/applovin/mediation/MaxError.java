// Stand-in for the AppLovin MAX SDK; it does no network work.
package com.applovin.mediation;

/** Why an ad did not load; the stand-in's ads always load. */
public class MaxError {
}
