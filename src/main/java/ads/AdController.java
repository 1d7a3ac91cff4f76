package ads;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Holds the native ad that AdsManager loaded ahead, for the screens that show one at once.
 */
public class AdController {
    private final NativeAd nativeAd;

    public AdController(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public NativeAd getAd() {
        return getNativeAd();
    }
}
