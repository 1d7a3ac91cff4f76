/*
 * Application subclass that, when the process starts, stores itself in a static field, creates the
 * consent and ads managers, and sets up storage paths on a background thread. Other code reaches
 * both managers through getInstance(), so they exist only after onCreate has run. The GDPR check
 * reads the stored TCF flag from preferences.
 */
package com.velradex.rose.photo.frames.application;

import android.content.SharedPreferences;

import com.velradex.rose.photo.frames.ads.AdsManager;

import platform.BaseApplication;

import app.photo.core.StoragePaths;

import consent.ConsentManager;

import preference.PreferenceStore;

public class RosePhotoFrameApplication extends BaseApplication {
    private static RosePhotoFrameApplication instance;
    private ConsentManager consentManager;
    private AdsManager adsManager;

    public static RosePhotoFrameApplication getInstance() {
        return instance;
    }

    private void initSdk() {
        StoragePaths.init(getApplicationContext());
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }

    public ConsentManager getConsentManager() {
        return consentManager;
    }

    public boolean isGdprApplies() {
        SharedPreferences prefs = PreferenceStore.getPreferences(getApplicationContext());
        // A missing key defaults to 0, so a device with no stored consent data is treated as
        // outside GDPR; only the value 1 counts.
        return prefs.getInt("IABTCF_gdprApplies", 0) == 1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            instance = this;
            consentManager = ConsentManager.create(this);
            adsManager = new AdsManager(RosePhotoFrameApplication.instance);
            // Storage paths are set up off the main thread, so nothing orders this against the
            // first code that reads them.
            new Thread(this::initSdk).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
