/*
 * Opens PhotoSettings under Robolectric and checks several behaviours. Touch and stars exclude
 * each other and set SunsetClock.touchMode. The sparks list shows a summary and a dialog with
 * images. The share row and both app rows start intents. The native ad shows only after consent.
 * open builds the activity and idles the main looper so posted work finishes before checks. click
 * calls a preference's click listener directly instead of tapping a list row. State lives in the
 * default shared preferences and in the static touchMode field, which tests read straight after a
 * commit.
 */
package com.velradex.rose.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ImageView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.velradex.rose.photo.frames.application.RosePhotoFrameApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.photo.core.Ids;

/** PhotoSettings: the preference rows, the spark images, touch against stars, sharing, the ad. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {

    /**
     * Idling after setup lets work posted during creation, such as the ad load, finish before the
     * test reads views.
     */
    private static PhotoSettings open() {
        PhotoSettings settings = Robolectric.buildActivity(PhotoSettings.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return settings;
    }

    /**
     * Calls the listener registered on the keyed preference, as a tap on its row would.
     */
    private static void click(PhotoSettings settings, String key) {
        Preference preference = settings.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    @Test
    public void touchAndStarsExcludeEachOtherAndSetTheWallpapersMode() {
        // A fresh screen starts with touch and single_frames true and touchMode on.
        PhotoSettings settings = open();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        assertTrue(prefs.getBoolean("touch", false));
        assertTrue(SunsetClock.touchMode);
        assertTrue(prefs.getBoolean("single_frames", false));

        // Committing stars true unsets touch, both stored and as the checkbox, and clears
        // touchMode with no looper run; the reverse commit at 670 undoes each.
        prefs.edit().putBoolean("stars", true).commit();
        assertFalse(prefs.getBoolean("touch", true));
        assertFalse(((CheckBoxPreference) settings.findPreference("touch")).isChecked());
        assertFalse(SunsetClock.touchMode);

        prefs.edit().putBoolean("touch", true).commit();
        assertFalse(prefs.getBoolean("stars", true));
        assertTrue(SunsetClock.touchMode);
    }

    @Test
    public void theSparksListShowsEachStylesImageAndItsSummary() {
        PhotoSettings settings = open();
        ListPreference sparks = (ListPreference) settings.findPreference("sparks");
        // Both the preference's value and the stored string are set to "4"; the summary is the
        // sparks label, a colon, two spaces, then that style's name.
        sparks.setValue("4");
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putString("sparks", "4").commit();
        assertEquals(settings.getString(app.photo.core.Strings.sparksLabel) + ":  "
                + settings.getString(app.photo.core.Strings.sparks4), sparks.getSummary());

        sparks.getOnPreferenceClickListener();
        // Opens the list dialog through the preference screen at this preference's position.
        settings.getPreferenceScreen().onItemClick(null, null, indexOf(settings, sparks), 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListAdapter rows = dialog.getListView().getAdapter();
        // Six rows, and the row at position 4 is checked and shows an image after the value "4" is
        // set.
        assertEquals(6, rows.getCount());
        View row = rows.getView(4, null, dialog.getListView());
        assertTrue(((android.widget.CheckedTextView) row.findViewById(Ids.itemText)).isChecked());
        assertTrue(((ImageView) row.findViewById(Ids.itemIcon)).getDrawable() != null);
    }

    /**
     * Linear search by identity over the top-level preferences only; -1 when the preference is not
     * a direct child.
     */
    private static int indexOf(PhotoSettings settings, Preference preference) {
        for (int i = 0; i < settings.getPreferenceScreen().getPreferenceCount(); i++) {
            if (settings.getPreferenceScreen().getPreference(i) == preference) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void sharingAndTheTwoAppRowsStartTheirIntents() {
        PhotoSettings settings = open();
        // Sharing starts a chooser wrapping an ACTION_SEND intent whose text ends with the share
        // link string.
        click(settings, "sharing");
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(settings.getString(app.photo.core.Strings.shareLink)));

        // Each app row starts an intent whose data string ends with that app's package name.
        click(settings, "app1");
        assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().endsWith("com.example.photoshrink"));
        click(settings, "app2");
        assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().endsWith("com.example.salutations"));
    }

    @Test
    public void theNativeAdFillsItsContainerWhenAdsMayBeShown() {
        // Without consent, the ad container stays empty.
        PhotoSettings withoutConsent = open();
        assertEquals(0, ((FrameLayout) withoutConsent.findViewById(Ids.adContainer)).getChildCount());

        RosePhotoFrameApplication app = RosePhotoFrameApplication.getInstance();
        // After the consent update, a newly opened screen holds exactly one NativeAdView, and its
        // ad layout is not GONE.
        app.getConsentManager().requestConsentUpdate(withoutConsent, formError -> { });
        PhotoSettings settings = open();
        FrameLayout container = settings.findViewById(Ids.adContainer);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof NativeAdView);
        assertNotEquals(View.GONE, settings.findViewById(Ids.adLayout).getVisibility());
    }
}
