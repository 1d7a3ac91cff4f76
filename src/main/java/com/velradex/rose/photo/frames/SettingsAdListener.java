/*
 * Receives an asynchronously loaded native ad for the settings screen and shows it only while the
 * activity is alive, not finishing and not being recreated. The ad is stored through setNativeAd,
 * so the activity's onDestroy destroys it and its view.
 */
package com.velradex.rose.photo.frames;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velradex.rose.photo.frames.application.RosePhotoFrameApplication;

import app.photo.core.Ids;
import app.photo.core.Layouts;

import utils.NativeAdLoadedListener;

class SettingsAdListener implements NativeAdLoadedListener {
  final PhotoSettings settings;

  SettingsAdListener(PhotoSettings photoSettings) {
    this.settings = photoSettings;
  }

  @Override
  public void onNativeAdLoaded(NativeAd nativeAdLoad) {
    if(!this.settings.isDestroyed() && !this.settings.isFinishing() && !this.settings.isChangingConfigurations()) {
      this.settings.setNativeAd(nativeAdLoad);
      View adLayout = this.settings.getLayoutInflater().inflate(Layouts.nativeAdLayout, null);
      this.settings.setNativeAdView(((NativeAdView)adLayout.findViewById(Ids.nativeAdView)));
      RosePhotoFrameApplication.getInstance().getAdsManager().populateNativeAdView(this.settings.getNativeAd(), this.settings.getNativeAdView());
      this.settings.getAdContainer().removeAllViews();
      this.settings.getAdContainer().addView(adLayout);
      this.settings.getAdContainer().invalidate();
      return;
    }
    // Reached when the activity can no longer show the ad, so the ad is destroyed here instead of
    // being kept.
    nativeAdLoad.destroy();
  }
}
