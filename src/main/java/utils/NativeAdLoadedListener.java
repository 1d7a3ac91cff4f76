package utils;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Receives a native ad requested through AdsManager.loadNativeAd.
 */
public interface NativeAdLoadedListener {
    void onNativeAdLoaded(NativeAd nativeAd);
}
