/*
 * Drives the splash, the language screen, the home screen and its cards under Robolectric. It
 * reads the intents each screen starts from its shadow instead of running the next screen, except
 * where a test builds it. setUp calls StandIns.install, grants media read access and waits for the
 * root storage path, so every test starts with storage known. Work off the main thread is awaited
 * with StandIns.waitFor, which idles the main looper between polls; next() pairs that with taking
 * the started intent. The default shared preferences carry state across steps, such as
 * "language_selection" for the splash and "can_request_ads" for consent.
 */
package com.velradex.rose.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.rose.photo.frames.activities.LauncherActivity;
import com.velradex.rose.photo.frames.activities.SettingsActivity;
import com.velradex.rose.photo.frames.activities.ShowCreationsActivity;
import com.velradex.rose.photo.frames.activities.SingleRoseFramesSelectionActivity;
import com.velradex.rose.photo.frames.activities.SplashActivity;
import com.velradex.rose.photo.frames.application.RosePhotoFrameApplication;
import com.velradex.rose.photo.frames.exitpage_new.ExitActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.photo.core.Ids;
import app.photo.core.StoragePaths;

/** The start and the home screen: splash, language, consent and ads, the lists, the cards. */
@RunWith(RobolectricTestRunner.class)
public class HomeFlowTest {
    /**
     * Default shared preferences of the application; the tests write the flags the screens read
     * and read back what the screens saved.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        StandIns.install();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Both image permissions are granted up front so the screens that list gallery images find
        // access already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        // File checks later build paths from the root path, so setUp does not return until it is
        // set.
        StandIns.waitFor(() -> StoragePaths.getRootPath(RuntimeEnvironment.getApplication()) != null);
    }

    /**
     * Peeks until some screen has been started (peek leaves the intent queued), then takes it,
     * which removes it so the following call sees the next start; fails after waitFor's 250 polls
     * of about 20 ms each.
     */
    private static Intent next(Activity from) throws Exception {
        StandIns.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void theSplashOpensTheLanguageScreenUntilALanguageIsSavedThenTheHomeScreen() throws Exception {
        // With no saved "language_selection" flag, the splash must open the language screen and
        // mark it fromSplash.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent language = next(splash);
        assertEquals(LanguageSelectionActivity.class.getName(), language.getComponent().getClassName());
        assertTrue(language.getBooleanExtra("fromSplash", false));

        // commit writes synchronously, so the second splash built right after reads true and goes
        // to the home screen instead.
        prefs.edit().putBoolean("language_selection", true).commit();
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LauncherActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void anAdReadyOnTheSplashIsShownThenTheNextScreenOpens() throws Exception {
        RosePhotoFrameApplication app = RosePhotoFrameApplication.getInstance();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Even with consent requested and an ad ready, the flag is still unset here, so the
        // splash's target after the ad is the language screen.
        app.getConsentManager().requestConsentUpdate(splash, formError -> { });
        app.getAdsManager().loadAd();
        StandIns.waitFor(app.getAdsManager()::isAdReady);
        assertEquals(LanguageSelectionActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void aChosenLanguageIsSavedAndTheHomeScreenReadsInItWhileSystemBackSavesNothing() throws Exception {
        // Opened with fromSplash true, picking French and confirming saves the flag and "fr", then
        // forwards to the home screen. Building home from that intent shows its card titles in
        // French, proving it reads the saved language.
        Activity fromSplash = Robolectric.buildActivity(LanguageSelectionActivity.class,
                new Intent().putExtra("fromSplash", true)).setup().get();
        fromSplash.findViewById(Ids.rb_french).performClick();
        fromSplash.findViewById(Ids.back_button).performClick();
        assertTrue(prefs.getBoolean("language_selection", false));
        assertEquals("fr", language.LanguageUtils.getLanguage(fromSplash));
        Intent next = next(fromSplash);
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class, next).setup().get();
        assertEquals("Cadres simples", ((TextView) home.findViewById(Ids.single_frames_card_title)).getText().toString());
        assertEquals("Mes créations", ((TextView) home.findViewById(Ids.creations_card_title)).getText().toString());

        // Opened without fromSplash (as from settings), confirming returns RESULT_OK to the caller
        // instead of opening home.
        Activity fromSettings = Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();
        fromSettings.findViewById(Ids.rb_german).performClick();
        fromSettings.findViewById(Ids.back_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(fromSettings).getResultCode());
        assertEquals("de", language.LanguageUtils.getLanguage(fromSettings));

        Activity backOut = Robolectric.buildActivity(LanguageSelectionActivity.class).setup().get();
        backOut.findViewById(Ids.rb_italian).performClick();
        // System back after picking Italian must leave the stored language at the "de" saved just
        // before.
        backOut.onBackPressed();
        assertEquals("de", language.LanguageUtils.getLanguage(backOut));
    }

    @Test
    public void homeAsksConsentStartsAdsAndLoadsThePromotedApps() throws Exception {
        // Only the home screen is built; the consent flag, the list file under the app directory
        // and the ads-initialised flag each appear later, so each is awaited in turn.
        Robolectric.buildActivity(LauncherActivity.class).setup().get();
        StandIns.waitFor(() -> prefs.getBoolean("can_request_ads", false));
        File list = new File(StoragePaths.getAppDir(RuntimeEnvironment.getApplication()), ".Visu/scripts/vs_exitAds.txt");
        StandIns.waitFor(list::isFile);
        StandIns.waitFor(LauncherActivity::areAdsInitialized);
    }

    @Test
    public void homeListsShowTheItemsAndARemoteOneDownloadsAndTurnsLocal() throws Exception {
        // A relaunch brings a new intent with no user_selected_type.
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().newIntent(new Intent()).get();
        // Waits until the adapter holds 20 items and position 0 is bound, because the click below
        // needs that row's view.
        RecyclerView singles = home.findViewById(Ids.single_frames_recycler);
        StandIns.waitFor(() -> singles.getAdapter() != null && singles.getAdapter().getItemCount() == 20
                && singles.findViewHolderForAdapterPosition(0) != null);
        // The other two lists are read without waiting, relying on them having filled by the time
        // the first did.
        assertEquals(20, ((RecyclerView) home.findViewById(Ids.double_frames_recycler)).getAdapter().getItemCount());
        assertEquals(20, ((RecyclerView) home.findViewById(Ids.backgrounds_recycler)).getAdapter().getItemCount());

        // Tapping the first single frame downloads it into a hidden folder under the root path;
        // the wait ends when exactly one file is there, and it must be a .png.
        singles.findViewHolderForAdapterPosition(0).itemView.findViewById(Ids.item_container).performClick();
        File folder = new File(StoragePaths.getRootPath(home) + "/Rose Photo Frames/.Rose Single Frames");
        StandIns.waitFor(() -> folder.list() != null && folder.list().length == 1);
        assertTrue(folder.list()[0].endsWith(".png"));
    }

    @Test
    public void theCardsOpenTheirScreensAndBackOpensTheExitPage() throws Exception {
        // Puts one image into the app's album before home opens.
        StandIns.addImage("Rose Photo Frames", "saved.jpg", 0xFFFF00FF);
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);

        home.findViewById(Ids.card_single_frames).performClick();
        // Each card acts after a delay, so the main looper's clock is moved two seconds before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The grid is opened for a result; draining getNextStartedActivity afterwards removes the
        // same start from the plain list so next(home) later sees the creations screen.
        ShadowActivity.IntentForResult grid = shadow.getNextStartedActivityForResult();
        assertEquals(SingleRoseFramesSelectionActivity.class.getName(), grid.intent.getComponent().getClassName());
        shadow.getNextStartedActivity();

        home.findViewById(Ids.card_creations).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(ShowCreationsActivity.class.getName(), next(home).getComponent().getClassName());

        home.findViewById(Ids.card_settings).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(PhotoSettings.class.getName(), next(home).getComponent().getClassName());

        // The rate card starts a market details URI with no delay, so no idle is needed before
        // next().
        home.findViewById(Ids.card_rate).performClick();
        assertTrue(next(home).getDataString().startsWith("market://details"));

        home.findViewById(Ids.settingsImage).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        // The settings screen is started for a result with request code 345.
        assertEquals(345, settings.requestCode);
        shadow.getNextStartedActivity();

        // Back opens the exit page for a result instead of closing; sending RESULT_OK back to home
        // makes it finish.
        home.onBackPressed();
        ShadowActivity.IntentForResult exit = shadow.getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), exit.intent.getComponent().getClassName());
        shadow.receiveResult(exit.intent, Activity.RESULT_OK, new Intent());
        assertTrue(home.isFinishing());
    }
}
