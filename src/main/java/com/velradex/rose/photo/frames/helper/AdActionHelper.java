package com.velradex.rose.photo.frames.helper;

import android.app.Activity;

import com.velradex.rose.photo.frames.ads.AdsManager;
import com.velradex.rose.photo.frames.application.RosePhotoFrameApplication;

/**
 * The older screens' way to the app's ads: an action runs after the interstitial, when one is
 * shown over the activity.
 */
public abstract class AdActionHelper {
    private static AdsManager ads() {
        return RosePhotoFrameApplication.getInstance().getAdsManager();
    }

    public static void initialize(Activity activity) {
        ads().loadAd();
    }

    public static void runAction(Activity activity, Runnable action, int reload) {
        ads().showAdThen(action, reload);
    }

    public static void showAd(Activity activity, Runnable action, int reload) {
        runAction(activity, action, reload);
    }

    public static void runAfterAd(Activity activity, Runnable action, int reload) {
        runAction(activity, action, reload);
    }

    public static void destroy() {
        ads().destroyAds();
    }
}
