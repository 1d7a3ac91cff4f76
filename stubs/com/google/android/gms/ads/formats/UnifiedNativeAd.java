/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: the members the app calls, and no more. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** A blank ad of the older native API: no texts, icon or rating. */
public class UnifiedNativeAd {
    public String getHeadline() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
