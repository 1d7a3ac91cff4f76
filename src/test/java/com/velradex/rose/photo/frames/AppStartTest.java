/*
 * Checks what the application sets up at start: the storage paths, and the ad flow around consent.
 * The first test polls until the app directory equals the root path. The second test shows three
 * things. An action queued before consent runs at once because no ad is loaded. After consent and
 * the main looper runs, an ad becomes ready. Showing that ad runs the action and uses the ad up,
 * and a later request loads a new one. Both tests share the single application instance from
 * getInstance.
 */
package com.velradex.rose.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.velradex.rose.photo.frames.ads.AdsManager;
import com.velradex.rose.photo.frames.application.RosePhotoFrameApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.photo.core.StoragePaths;

/** The Application's start: storage paths, consent and the ad rules every screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startInitialisesTheStoragePaths() throws Exception {
        RosePhotoFrameApplication app = RosePhotoFrameApplication.getInstance();
        // Polls up to 100 times at 20 ms (about two seconds) because the paths may settle after
        // the test starts; the assertion after the loop turns a timeout into a plain mismatch.
        for (int i = 0; i < 100 && !StoragePaths.getAppDir(app).equals(StoragePaths.getRootPath(app)); i++) {
            Thread.sleep(20);
        }
        assertEquals(StoragePaths.getAppDir(app), StoragePaths.getRootPath(app));
    }

    @Test
    public void adsWaitForConsentAndAnActionRunsAfterTheAd() {
        RosePhotoFrameApplication app = RosePhotoFrameApplication.getInstance();
        AdsManager ads = app.getAdsManager();
        List<String> ran = new ArrayList<>();

        // Before consent, loadAd leaves no interstitial ready, so showAdThen runs the action
        // directly and ran holds exactly one entry.
        ads.loadAd();
        assertFalse(ads.isInterstitialReady());
        ads.showAdThen(() -> ran.add("without ad"), 1);
        assertEquals(1, ran.size());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback runs before the next assertion, so ran then reads "without ad", "consent";
        // the later "after ad" lands at index 2, which also checks that the consent callback ran
        // exactly once.
        app.getConsentManager().requestConsentUpdate(activity, formError -> ran.add("consent"));
        assertTrue(app.getConsentManager().isConsentReady());
        ads.initializeAds();
        // Runs the load work posted to the main looper, so isAdReady can turn true without real
        // time passing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads.isAdReady());
        assertNotNull(ads.getAdController());

        ads.showAdThen(() -> ran.add("after ad"), 0);
        assertEquals("after ad", ran.get(2));
        // Showing consumes the loaded ad; the next showAdThen call together with an idle brings a
        // fresh ad back to ready.
        assertFalse(ads.isAdReady());
        ads.showAdThen(() -> ran.add("reloads"), 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads.isAdReady());
    }
}
