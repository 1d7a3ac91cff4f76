/*
 * Receives a loaded native ad for ShareActivity and shows it in that activity's ad container. The
 * ad is stored in the activity's loadedAd and adView fields, so the activity's onDestroy can
 * release them later.
 */
package com.velradex.rose.photo.frames.activities;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velradex.rose.photo.frames.application.RosePhotoFrameApplication;

import app.photo.core.Ids;
import app.photo.core.Layouts;

import utils.NativeAdLoadedListener;

class NativeAdListener implements NativeAdLoadedListener {

    final ShareActivity activity;

    NativeAdListener(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // A callback that arrives after the screen is gone or being recreated has no container to
        // show the ad in. The ad is destroyed here because the activity will never hold it.
        if (activity.isDestroyed() || activity.isFinishing() || activity.isChangingConfigurations()) {
            nativeAd.destroy();
            return;
        }

        // Kept on the activity before the view is built, so onDestroy can destroy the ad even if a
        // later step throws.
        activity.loadedAd = nativeAd;

        View adLayout = activity.getLayoutInflater().inflate(Layouts.nativeAdLayout, null);
        activity.adView = adLayout.findViewById(Ids.adViewId);

        RosePhotoFrameApplication.getInstance().getAdsManager()
                .populateNativeAd(activity.loadedAd, activity.adView);

        // Clears the container first, so repeated loads replace the old ad view instead of
        // stacking beside it.
        activity.adContainer.removeAllViews();
        activity.adContainer.addView(adLayout);
        activity.adContainer.invalidate();
    }
}
