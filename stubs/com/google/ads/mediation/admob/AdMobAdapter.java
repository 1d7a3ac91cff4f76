/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: the members the app calls, and no more. */
package com.google.ads.mediation.admob;

/** Names the network whose extras bundle a request carries. */
public final class AdMobAdapter {
}
