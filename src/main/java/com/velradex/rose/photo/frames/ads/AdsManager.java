package com.velradex.rose.photo.frames.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velradex.rose.photo.frames.R;
import com.velradex.rose.photo.frames.application.RosePhotoFrameApplication;

import ads.AdController;
import utils.NativeAdLoadedListener;

/**
 * The app's ads: one interstitial loaded ahead and shown between screens, a native ad loaded ahead
 * (getAdController), native ads on request, and the banner size. Nothing is requested until the
 * user's consent allows it.
 */
public class AdsManager implements Application.ActivityLifecycleCallbacks {
    private final RosePhotoFrameApplication application;
    private Activity currentActivity;
    private InterstitialAd interstitialAd;
    private AdController adController;
    private AdSize bannerAdSize;

    public AdsManager(RosePhotoFrameApplication application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    private boolean canRequestAds() {
        return application.getConsentManager().canRequestAds();
    }

    public void initializeAds() {
        MobileAds.initialize(application, status -> {
            loadAd();
            loadNativeAd(application.getString(R.string.native_ad_unit_id), nativeAd -> adController = new AdController(nativeAd));
        });
    }

    public void loadAd() {
        if (interstitialAd != null || !canRequestAds()) {
            return;
        }
        InterstitialAd.load(application, application.getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });
    }

    public boolean isInterstitialReady() {
        return interstitialAd != null;
    }

    public boolean isAdReady() {
        return isInterstitialReady();
    }

    public void showInterstitial() {
        showInterstitial(null, 0);
    }

    /**
     * Shows the interstitial over the current screen when one is ready, then runs the action once
     * it is closed; with no ad the action runs at once. A reload above 0 loads the next ad.
     */
    public void showInterstitial(Runnable action, int reload) {
        Runnable next = () -> {
            if (reload > 0) {
                loadAd();
            }
            if (action != null) {
                action.run();
            }
        };
        InterstitialAd ad = interstitialAd;
        if (ad == null || currentActivity == null) {
            next.run();
            return;
        }
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                next.run();
            }
        });
        ad.show(currentActivity);
    }

    public void showAdThen(Runnable action, int reload) {
        showInterstitial(action, reload);
    }

    public void showInterstitialAd(Runnable action, int reload) {
        showInterstitial(action, reload);
    }

    public void runAfterAd(Runnable action, int reload) {
        showInterstitial(action, reload);
    }

    public void runWithInterstitial(Runnable action, int reload) {
        showInterstitial(action, reload);
    }

    public void showExitAd(boolean reload) {
        showInterstitial(null, reload ? 1 : 0);
    }

    public void loadNativeAd(String adUnitId, NativeAdLoadedListener listener) {
        if (!canRequestAds()) {
            return;
        }
        new AdLoader.Builder(application, adUnitId)
                .forNativeAd(listener::onNativeAdLoaded)
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Null until a native ad has been loaded ahead.
     */
    public AdController getAdController() {
        return adController;
    }

    public void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        TextView headline = adView.findViewById(R.id.adHeadline);
        TextView body = adView.findViewById(R.id.adBody);
        TextView callToAction = adView.findViewById(R.id.adCallToAction);
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        callToAction.setText(nativeAd.getCallToAction());
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        adView.setNativeAd(nativeAd);
    }

    public void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        populateNativeAdView(nativeAd, adView);
    }

    public void setBannerSize(AdSize adSize) {
        bannerAdSize = adSize;
    }

    public AdSize getBannerAdSize() {
        return bannerAdSize;
    }

    public void destroyAds() {
        interstitialAd = null;
        if (adController != null) {
            adController.getNativeAd().destroy();
            adController = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
