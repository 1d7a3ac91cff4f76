/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: the members the app calls, and no more. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
