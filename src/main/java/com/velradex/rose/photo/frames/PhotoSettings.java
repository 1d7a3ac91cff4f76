/*
 * Settings screen that loads preferences from XML, fills them from stored values, and keeps the
 * touch and stars check boxes as an exclusive pair mirrored into SunsetClock.touchMode. It
 * registers itself for preference changes, so stored changes reach onSharedPreferenceChanged,
 * which re-derives that pair. A native ad is loaded after onCreate returns. A ready ad from the
 * application's ad controller is shown at once; otherwise SettingsAdListener receives a newly
 * requested ad and fills adContainer through the package-private accessors; with no network the ad
 * layout is hidden. onDestroy unregisters the listener and destroys the held ad view and ad.
 */
package com.velradex.rose.photo.frames;

import ads.AdController;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velradex.rose.photo.frames.application.RosePhotoFrameApplication;

import app.photo.core.Drawables;
import app.photo.core.Ids;
import app.photo.core.Layouts;
import app.photo.core.ResourceIdTable;
import app.photo.core.XmlIds;
import app.photo.core.Strings;

import utils.NetworkUtils;

public class PhotoSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
    SharedPreferences preferences;
    /**
     * One editor is shared by onCreate and the change handler, and each batch of puts is applied
     * or committed right after.
     */
    private SharedPreferences.Editor editor;
    private MyImagePreference sharingPreference;
    private CheckBoxPreference touchPreference;
    private CheckBoxPreference starsPreference;
    private ListPreference sparksPreference;
    private FrameLayout adContainer;
    private NativeAdView nativeAdView;
    /**
     * Set only by SettingsAdListener and destroyed in onDestroy.
     */
    private NativeAd nativeAd;
    /**
     * The ad taken from the ad controller; onDestroy only drops this reference.
     */
    private NativeAd layoutNativeAd;
    private AdController adLoader;

    /**
     * Used by SettingsAdListener to place an ad that arrives asynchronously.
     */
    FrameLayout getAdContainer() {
        return adContainer;
    }

    NativeAdView getNativeAdView() {
        return nativeAdView;
    }

    NativeAd getNativeAd() {
        return nativeAd;
    }

    void setNativeAdView(NativeAdView nativeAdView) {
        this.nativeAdView = nativeAdView;
    }

    void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preferences must be added before the findPreference calls below, which cast each key
        // to its expected type.
        addPreferencesFromResource(XmlIds.photoSettings);
        setContentView(Layouts.settings);

        adContainer = findViewById(Ids.adContainer);

        FrameLayout lyt_ad = findViewById(Ids.adLayout);
        // The delayed post here and the post inside scheduleAdLoad run the ad load on later passes
        // of the main message loop, not during onCreate.
        lyt_ad.postDelayed(() -> scheduleAdLoad(lyt_ad), 0);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        preferences.registerOnSharedPreferenceChangeListener(this);

        editor = preferences.edit();

        // Icon and title go into the fields read by onBindView, not into the Preference title.
        sharingPreference = (MyImagePreference) findPreference("sharing");
        sharingPreference.setOnPreferenceClickListener(this);
        sharingPreference.imageResId = Drawables.shareIcon;
        sharingPreference.title = getString(ResourceIdTable.shareText);

        sparksPreference = (ListPreference) findPreference("sparks");
        touchPreference = (CheckBoxPreference) findPreference("touch");
        starsPreference = (CheckBoxPreference) findPreference("stars");

        // An unset sparks value reads as "1", which gives the sparks1 summary.
        String nSparksString = preferences.getString("sparks", "1");

        updateSparksSummary(nSparksString);

        // Touch defaults to on, and both keys are written so that exactly one of touch and stars
        // is true; the check boxes and SunsetClock.touchMode follow that choice.
        boolean touchBool = preferences.getBoolean("touch", true);

        if (touchBool) {
            SunsetClock.touchMode = true;
            editor.putBoolean("touch", true);
            editor.putBoolean("stars", false);
            editor.apply();
            touchPreference.setChecked(true);
            starsPreference.setChecked(false);
        } else {
            SunsetClock.touchMode = false;
            editor.putBoolean("touch", false);
            editor.putBoolean("stars", true);
            editor.apply();
            touchPreference.setChecked(false);
            starsPreference.setChecked(true);
        }

        CheckBoxPreference singleFrames = (CheckBoxPreference) findPreference("single_frames");
        CheckBoxPreference doubleFrames = (CheckBoxPreference) findPreference("double_frames");
        CheckBoxPreference backgrounds = (CheckBoxPreference) findPreference("backgrounds");

        // Each frame option defaults to true; writing the value back stores a missing key as true,
        // and the check box is set to match.
        boolean singleFramesBool = preferences.getBoolean("single_frames", true);
        boolean doubleFramesBool = preferences.getBoolean("double_frames", true);
        boolean backgroundsBool = preferences.getBoolean("backgrounds", true);

        if (singleFramesBool) {
            editor.putBoolean("single_frames", true);
            editor.apply();
            singleFrames.setChecked(true);
        } else {
            editor.putBoolean("single_frames", false);
            editor.apply();
            singleFrames.setChecked(false);
        }

        if (doubleFramesBool) {
            editor.putBoolean("double_frames", true);
            editor.apply();
            doubleFrames.setChecked(true);
        } else {
            editor.putBoolean("double_frames", false);
            editor.apply();
            doubleFrames.setChecked(false);
        }

        if (backgroundsBool) {
            editor.putBoolean("backgrounds", true);
            editor.apply();
            backgrounds.setChecked(true);
        } else {
            editor.putBoolean("backgrounds", false);
            editor.apply();
            backgrounds.setChecked(false);
        }

        // Both promo rows open a store listing URL in whatever app handles ACTION_VIEW; returning
        // true marks the click as handled.
        MyImagePreference imgpref1 = (MyImagePreference) findPreference("app1");
        imgpref1.imageResId = Drawables.app1Icon;
        imgpref1.title = getResources().getString(Strings.app1Title);
        imgpref1.setOnPreferenceClickListener(preference -> {
            String url = "https://play.google.com/store/apps/details?id=com.example.photoshrink";

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);

            return true;
        });

        MyImagePreference imgpref2 = (MyImagePreference) findPreference("app2");
        imgpref2.imageResId = Drawables.app2Icon;
        imgpref2.title = getResources().getString(Strings.app2Title);
        imgpref2.setOnPreferenceClickListener(preference -> {
            String url = "https://play.google.com/store/apps/details?id=com.example.salutations";

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);

            return true;
        });

    }

    /**
     * The local adLoader is kept in the field so that onDestroy can clear it. Order: a ready
     * controller ad is shown immediately, else a network check starts an asynchronous load, else
     * the outer ad layout is set to GONE.
     */
    private void loadNativeAd(FrameLayout lyt_ad) {
        AdController adLoader = RosePhotoFrameApplication.getInstance().getAdsManager().getAdController();
        this.adLoader = adLoader;
      if (adLoader!=null) {
        this.layoutNativeAd = adLoader.getAd();
        // Inflated with no parent; the NativeAdView inside is filled by the ads manager before the
        // whole layout replaces whatever adContainer held.
        View adLayout = getLayoutInflater().inflate(Layouts.nativeAdLayout, null);
        this.nativeAdView = adLayout.findViewById(Ids.nativeAdView);
        RosePhotoFrameApplication.getInstance().getAdsManager().populateNativeAdView(this.layoutNativeAd, this.nativeAdView);
        adContainer.removeAllViews();
        adContainer.addView(adLayout);
        adContainer.invalidate();
      } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
        // The ad is delivered later to SettingsAdListener, which first checks that this activity
        // is still alive.
        RosePhotoFrameApplication.getInstance().getAdsManager().loadNativeAd(getString(Strings.nativeAdId), new SettingsAdListener(this));
      } else {
        lyt_ad.setVisibility(View.GONE);
      }
    }


    /**
     * Runs loadNativeAd through adContainer's message queue, one more pass after the delayed post
     * in onCreate.
     */
    private void scheduleAdLoad(FrameLayout lyt_ad) {
        adContainer.post(() -> loadNativeAd(lyt_ad));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup failures are printed and swallowed; super.onDestroy has already run.
        try {
            PreferenceManager.getDefaultSharedPreferences(this)
                    .unregisterOnSharedPreferenceChangeListener(this);

            // The controller ad and the controller are only released as references; only the view
            // and the ad from SettingsAdListener are destroyed.
            if (layoutNativeAd!=null){
                layoutNativeAd = null;
            }

            if (adLoader!=null){
                adLoader = null;
            }

            if (nativeAdView != null) {
                nativeAdView.destroy();
                nativeAdView = null;
            }
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only the sharing row is handled here; returning false lets the preference's default
        // click handling run as well.
        if (preference == sharingPreference) {
            shareApp();
        }

        return false;
    }

    private void shareApp() {
        String subject = getString(Strings.shareSubject);
        String body = getString(Strings.shareText);
        String url = getString(Strings.shareLink);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);

        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // Body and link are joined with no separator, so any spacing must be inside the strings
        // themselves.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, body + url);
        startActivity(Intent.createChooser(sharingIntent, getTitle()));
    }

    /**
     * Maps stored values "0" to "5" to their strings and any other value to the default text; for
     * example "3" gives the label, a colon, two spaces, then the sparks3 text.
     */
    private void updateSparksSummary(String nSparksString) {
        String nSparks ;
        switch (nSparksString) {
            case "0":
                nSparks = getString(Strings.sparks0);
                break;
            case "1":
                nSparks = getString(Strings.sparks1);
                break;
            case "2":
                nSparks = getString(Strings.sparks2);
                break;
            case "3":
                nSparks = getString(Strings.sparks3);
                break;
            case "4":
                nSparks = getString(Strings.sparks4);
                break;
            case "5":
                nSparks = getString(Strings.sparks5);
                break;
            default:
                nSparks = getString(Strings.sparksDefault);
                break;
        }
        sparksPreference.setSummary(getString(Strings.sparksLabel) + ":  " + nSparks);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case "sparks":
                updateSparksSummary(sparksPreference.getValue());
                break;
            case "touch":
                // A touch change makes stars its opposite; commit writes synchronously, unlike the
                // apply calls in onCreate.
                boolean touchBool = sharedPreferences.getBoolean("touch", true);

                if (touchBool) {
                    SunsetClock.touchMode = true;
                    editor.putBoolean("touch", true);
                    editor.putBoolean("stars", false);
                    editor.commit();

                    touchPreference.setChecked(true);
                    starsPreference.setChecked(false);
                } else {
                    SunsetClock.touchMode = false;
                    editor.putBoolean("touch", false);
                    editor.putBoolean("stars", true);
                    editor.commit();

                    touchPreference.setChecked(false);
                    starsPreference.setChecked(true);
                }
                break;
        }

        // Runs for every key, including the frame options, and re-derives the pair from stars.
        // Trace: checking stars sets touch false. Checking touch first sets stars false in the
        // switch, so stars reads false here and touch stays true. Unchecking touch sets stars
        // true, which this block keeps.
        boolean starsBool = sharedPreferences.getBoolean("stars", false);

        if (starsBool) {
            SunsetClock.touchMode = false;
            editor.putBoolean("touch", false);
            editor.putBoolean("stars", true);
            editor.commit();

            touchPreference.setChecked(false);
            starsPreference.setChecked(true);
        } else {
            SunsetClock.touchMode = true;
            editor.putBoolean("touch", true);
            editor.putBoolean("stars", false);
            editor.commit();

            touchPreference.setChecked(true);
            starsPreference.setChecked(false);
        }
    }
}
