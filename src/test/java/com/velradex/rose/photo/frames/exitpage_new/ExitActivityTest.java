/*
 * Checks the exit page in Robolectric, with StandIns.install run before each test. The six
 * promoted names come from ExitAdsLoader's defaults until the loader has written its JSON file
 * under the app directory, and a page opened after that reads its names from the file. A Play
 * Store link from the page starts an activity and a link elsewhere starts none. The rating dialog
 * sends no stars or five stars to the store and two stars to feedback, and exit finishes the page.
 */
package com.velradex.rose.photo.frames.exitpage_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.velradex.rose.photo.frames.StandIns;
import com.velradex.rose.photo.frames.rating_bar.SimpleRatingBar;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ads.AdLoadCallback;
import app.consent.ExitAdsLoader;
import app.photo.core.Ids;
import app.photo.core.StoragePaths;

/** The exit page: the promoted apps from the loader's file or the defaults, store links, rating, exit. */
@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIns.install();
    }

    /**
     * Each call builds a fresh page and idles the main looper. The tests rely on this, so that a
     * page opened after the file changes shows the change.
     */
    private static ExitActivity open() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return exit;
    }

    private static String title(ExitActivity exit, int slot) {
        // Slots 0 to 5 map to the six title views in order; any other slot throws
        // ArrayIndexOutOfBoundsException.
        int[] ids = {Ids.adTitle1, Ids.adTitle2, Ids.adTitle3, Ids.adTitle4, Ids.adTitle5, Ids.adTitle6};
        return ((TextView) exit.findViewById(ids[slot])).getText().toString();
    }

    @Test
    public void theSixAppsComeFromTheLoadersFileOrElseFromTheDefaults() throws Exception {
        ExitActivity defaults = open();
        for (int i = 0; i < 6; i++) {
            // Opened before the loader has run, the page is expected to show the default names in
            // the same order.
            assertEquals(ExitAdsLoader.appNames[i], title(defaults, i));
        }

        AtomicBoolean loaded = new AtomicBoolean();
        // Only onAdLoaded sets the flag; onAdFailed is left empty.
        new ExitAdsLoader(RuntimeEnvironment.getApplication(), new AdLoadCallback() {
            @Override
            public void onAdLoaded() {
                loaded.set(true);
            }

            @Override
            public void onAdFailed() {
            }
        }).start();
        StandIns.waitFor(loaded::get);
        // The loader is expected to have written this file with six entries under exit_ads, the
        // first naming an icon file that exists.
        File file = new File(StoragePaths.getAppDir(defaults), ".Visu/scripts/vs_exitAds.txt");
        org.json.JSONArray ads = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(file.toPath()))).getJSONArray("exit_ads");
        assertEquals(6, ads.length());
        assertTrue(new File(ads.getJSONObject(0).getString("local_path_for_app_icon")).isFile());

        // The page reads the names from the file (icons are shown through the FileProvider, which
        // Robolectric's image decoder cannot open, so this file names none).
        for (int i = 0; i < 6; i++) {
            ads.getJSONObject(i).remove("local_path_for_app_icon");
        }
        try (FileWriter out = new FileWriter(file)) {
            out.write(new org.json.JSONObject().put("exit_ads", ads).toString());
        }
        ExitActivity fromFile = open();
        assertEquals("Rose Collage Maker", title(fromFile, 0));
        assertEquals("Heart Photo Frames", title(fromFile, 5));
    }

    @Test
    public void aStoreLinkOpensAndAnyOtherLinkIsRefused() throws Exception {
        ExitActivity exit = open();
        exit.findViewById(Ids.adIcon2).performClick();
        // The second icon opens playStoreLinks[1], because icon ids count from 1 and array indexes
        // from 0.
        assertEquals(ExitAdsLoader.playStoreLinks[1], shadowOf(exit).getNextStartedActivity().getDataString());

        File file = new File(StoragePaths.getAppDir(exit), ".Visu/scripts/vs_exitAds.txt");
        // This test never runs the loader, so the scripts folder may not exist yet.
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            // The file holds one entry, and its store link points off the Play Store.
            out.write("{\"exit_ads\":[{\"app_name\":\"Elsewhere\",\"app_icon_link\":\"x\",\"app_play_store_link\":"
                    + "\"https://example.com/app\",\"version_number\":1}]}");
        }
        ExitActivity other = open();
        assertEquals("Elsewhere", title(other, 0));
        other.findViewById(Ids.adIcon1).performClick();
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    /**
     * Opens the rating dialog through revealText. For x above 0 it sends one touch at that x; for
     * 0 it sends none, so the rating is left as the dialog opened it. It then presses the rate
     * button in both cases.
     */
    private static Dialog rate(ExitActivity exit, float x) {
        exit.findViewById(Ids.revealText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (x > 0) {
            SimpleRatingBar bar = dialog.findViewById(Ids.ratingBar);
            // Fixes the bar at 500 by 50 px so the touch x is measured against a known width; the
            // tests expect 490 to give five stars and 150 to give two.
            bar.layout(0, 0, 500, 50);
            long now = SystemClock.uptimeMillis();
            // A lone ACTION_UP at y 10 with no ACTION_DOWN before it; downTime and eventTime are
            // both now, and metaState is 0.
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        }
        dialog.findViewById(Ids.rateButton).performClick();
        return dialog;
    }

    @Test
    public void fewStarsAskForFeedbackWhileNoneOrManyOpenTheStore() {
        ExitActivity noStars = open();
        rate(noStars, 0);
        assertTrue(shadowOf(noStars).getNextStartedActivity().getDataString().startsWith("market://details?id="));
        // Taking the store path with no stars also stores RateClick as true in the RatePreference
        // file.
        assertTrue(noStars.getSharedPreferences("RatePreference", 0).getBoolean("RateClick", false));

        ExitActivity five = open();
        rate(five, 490);
        assertTrue(shadowOf(five).getNextStartedActivity().getDataString().startsWith("market://details?id="));

        // Two stars turn the button to feedback; the feedback mail reads the display, which
        // Robolectric gives an activity none of, so only the store's staying closed is seen.
        ExitActivity two = open();
        Dialog dialog = rate(two, 150);
        assertEquals(two.getString(app.photo.core.Strings.sendFeedback),
                ((TextView) dialog.findViewById(Ids.rateButton)).getText().toString());
        assertNull(shadowOf(two).getNextStartedActivity());
    }

    @Test
    public void exitFinishesThePage() {
        ExitActivity exit = open();
        exit.findViewById(Ids.exitButton).performClick();
        assertTrue(exit.isFinishing());
    }
}
