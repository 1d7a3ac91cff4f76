/*
 * Checks the settings screen's rows under Robolectric by clicking each row and reading what it
 * starts or stores. open builds the activity with or without the consent flag, which decides
 * whether the consent row shows at all. The consent test runs a consent update through the
 * application's consent manager before the row is clicked and then reads the stored ads flag. The
 * other tests read the intents the rows start, and the language test also checks the result code
 * handed back after a language change.
 */
package com.velradex.rose.photo.frames.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.velradex.rose.photo.frames.LanguageSelectionActivity;
import com.velradex.rose.photo.frames.application.RosePhotoFrameApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.photo.core.Ids;
import app.photo.core.ResourceIdTable;
import preference.PreferenceStore;

/** The app settings: consent, language, sharing, the privacy policy and the promoted apps. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The flag travels as the isUserConsentHadToShow extra, which the screen reads while it is set
     * up.
     */
    private static SettingsActivity open(boolean consentShown) {
        return Robolectric.buildActivity(SettingsActivity.class,
                new Intent().putExtra("isUserConsentHadToShow", consentShown)).setup().get();
    }

    @Test
    public void theConsentRowShowsOnlyWhenConsentHadToShowAndStartsAdsAgain() {
        // Without the flag the consent row is gone from the layout.
        assertEquals(View.GONE, open(false).findViewById(Ids.consentLayout).getVisibility());

        SettingsActivity settings = open(true);
        // The update runs with an empty error callback before the row is clicked, and any error is
        // ignored.
        RosePhotoFrameApplication.getInstance().getConsentManager().requestConsentUpdate(settings, error -> { });
        SharedPreferences prefs = PreferenceStore.getPreferences(settings);
        assertEquals(View.VISIBLE, settings.findViewById(Ids.consentLayout).getVisibility());
        settings.findViewById(Ids.consentLayout).performClick();
        // The flag is read with a default of false, so only a true value the screen stored can
        // pass.
        assertTrue(prefs.getBoolean("can_request_ads", false));
    }

    @Test
    public void aChangedLanguageIsReportedBack() {
        SettingsActivity settings = open(false);
        settings.findViewById(Ids.languageLayout).performClick();
        ShadowActivity.IntentForResult language = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(LanguageSelectionActivity.class.getName(), language.intent.getComponent().getClassName());
        // Request code 143 is the code the screen starts language selection with, and fromSplash
        // must be present and false.
        assertEquals(143, language.requestCode);
        assertFalse(language.intent.getBooleanExtra("fromSplash", true));

        // A RESULT_OK from the language screen tells settings that the language changed.
        shadowOf(settings).receiveResult(language.intent, Activity.RESULT_OK, new Intent());
        settings.onBackPressed();
        // After a language change, back finishes settings with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void shareThePrivacyPolicyAndTheAppsOpenTheirPages() {
        SettingsActivity settings = open(false);
        settings.findViewById(Ids.shareLayout).performClick();
        // The share row starts a chooser; the send intent it wraps is read from its EXTRA_INTENT
        // extra.
        Intent send = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must carry the app's own package id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.velradex.rose.photo.frames"));

        settings.findViewById(Ids.privacyPolicyLayout).performClick();
        // The privacy row opens the URL stored in the app's string resources as the intent's data.
        assertEquals(settings.getString(ResourceIdTable.privacyPolicyUrl), shadowOf(settings).getNextStartedActivity().getDataString());

        settings.findViewById(Ids.diaryAppLayout).performClick();
        // A promoted-app row opens that app's page through a market URI.
        assertEquals("market://details?id=com.velradex.diary", shadowOf(settings).getNextStartedActivity().getDataString());
    }
}
