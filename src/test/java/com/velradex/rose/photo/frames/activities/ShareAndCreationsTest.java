/*
 * Checks the share screen and the My creations grid under Robolectric. setUp adds three images to
 * the media store, two in the app's album and one in a second album, and keeps a Media for each in
 * saved. shareOne opens the share screen for one picture with a one-entry download list, and
 * sharePager opens it as a pager over all three at a given position. The creations tests open
 * ShowCreationsActivity, wait for three cells, then cover opening a picture, rebuilding after the
 * shared list is lost, and selecting and deleting one or several pictures, including the platform
 * confirmation round trip.
 */
package com.velradex.rose.photo.frames.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.rose.photo.frames.StandIns;
import com.velradex.rose.photo.frames.media.Media;
import com.velradex.rose.photo.frames.view.LoopingViewPager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.photo.core.Ids;
import app.photo.core.ResourceIdTable;
import app.photo.core.SharedListStore;
import app.photo.core.StoragePaths;

/** The share screen (one picture or a pager, sharing, wallpaper, delete, home) and My creations. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndCreationsTest {
    /**
     * Media entries for the three images added in setUp, in the order they were added.
     */
    private final ArrayList<Media> saved = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIns.install();
        StandIns.waitFor(() -> StoragePaths.getRootPath(RuntimeEnvironment.getApplication()) != null);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            // The third picture goes into a second album; the creations test expects all three in
            // the grid.
            Uri uri = StandIns.addImage(i == 2 ? "Rose Photo Frames NL" : "Rose Photo Frames", "p" + i + ".jpg", colors[i]);
            Media media = new Media();
            // The media id is the last segment of the content URI StandIns.addImage returns.
            media.setId(Long.parseLong(uri.getLastPathSegment()));
            media.setPath(uri.toString());
            saved.add(media);
        }
    }

    private ShareActivity shareOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("media_object", saved.get(0)).putExtra("isFrom", false)
                .putExtra("user_selected_type", "single_frames")
                .putStringArrayListExtra("download_item_list", new ArrayList<>(java.util.Arrays.asList("/f/single_frame_31.png")));
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private ShareActivity sharePager(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putParcelableArrayListExtra("share_path_list", new ArrayList<>(saved)).putExtra("isFrom", true)
                .putExtra("user_selected_type", "none").putExtra("imagePosition", position);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void onePictureIsShownAndThePagerPagesThroughTheCreations() {
        ShareActivity one = shareOne();
        assertEquals(View.VISIBLE, one.findViewById(Ids.wallpaperButtonId).getVisibility());
        // In one-picture mode the wallpaper button shows and the delete button is gone.
        assertEquals(View.GONE, one.findViewById(Ids.deleteButtonId).getVisibility());

        ShareActivity pager = sharePager(2);
        LoopingViewPager viewPager = pager.findViewById(Ids.viewPagerId);
        // The pager shows one indicator for each of the three pictures and starts on the requested
        // position 2.
        assertEquals(3, viewPager.getIndicatorCount());
        assertEquals(2, viewPager.getCurrentItem());
        // Paging past the last picture, smoothly and then without animation, drives the looping
        // pager before the delete check; the idle lets the page change settle.
        viewPager.setCurrentItem(3);
        viewPager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, pager.findViewById(Ids.deleteButtonId).getVisibility());
    }

    @Test
    public void aShareGoesToTheInstalledAppOrSaysItIsMissing() {
        ShareActivity share = shareOne();
        tap(share, Ids.facebookCardId);
        // With no matching app installed, the share button shows a toast instead of starting
        // anything.
        assertEquals(share.getString(ResourceIdTable.facebookNotInstalled), ShadowToast.getTextOfLatestToast());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing a package with this name makes the matching share button start an intent
        // aimed at it.
        shadowOf(share.getPackageManager()).installPackage(whatsapp);
        tap(share, Ids.whatsappCardId);
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        // The shared stream must be the URI of the picture that was opened.
        assertEquals(saved.get(0).getPath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        tap(share, Ids.emailCardId);
        // The email button goes through a system chooser rather than a fixed app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());
    }

    @Test
    public void setAsWallpaperCopiesThePictureStoresItAndOpensTheChooser() {
        ShareActivity share = shareOne();
        tap(share, Ids.wallpaperButtonId);
        // The wallpaper copy is stored under a hidden .wallpaper folder inside the app's folder on
        // the storage root.
        File wallpaper = new File(StoragePaths.getRootPath(share) + "/" + share.getString(ResourceIdTable.appFolderName)
                + "/.wallpaper/wallpaper.png");
        assertTrue(wallpaper.isFile());
        // The copy's absolute path is stored under bgImagePref in the default preferences.
        assertEquals(wallpaper.getAbsolutePath(), PreferenceManager.getDefaultSharedPreferences(share).getString("bgImagePref", null));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // After the copy, the live wallpaper chooser is started.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
    }

    @Test
    public void deleteRemovesThePictureAndBackHandsTheDeletedOnesBack() {
        ShareActivity share = sharePager(1);
        tap(share, Ids.deleteButtonId);
        Dialog options = ShadowDialog.getLatestDialog();
        // The options dialog's next button confirms the delete.
        options.findViewById(Ids.dialogNextId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        try (Cursor cursor = share.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // Three images were added in setUp, so two left in the media store means exactly one
            // was removed.
            assertEquals(2, cursor.getCount());
        }
        // The pager drops the deleted picture, leaving two indicators.
        assertEquals(2, ((LoopingViewPager) share.findViewById(Ids.viewPagerId)).getIndicatorCount());
        share.onBackPressed();
        // Back returns the deleted pictures in deleted_list; here the one entry must have the id
        // of the first saved picture.
        ArrayList<Media> deleted = shadowOf(share).getResultIntent().getParcelableArrayListExtra("deleted_list");
        assertEquals(saved.get(0).getId(), deleted.get(0).getId());
    }

    @Test
    public void homeGoesBackToTheHomeScreenWithTheDownloads() {
        ShareActivity share = shareOne();
        tap(share, Ids.homeButtonId);
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP sends the user back to the home screen already in the stack instead of
        // stacking a new one.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The download list that came into the share screen goes on to the home screen, still one
        // entry long.
        assertEquals(1, home.getStringArrayListExtra("download_item_list").size());
        assertTrue(share.isFinishing());
    }

    private ShowCreationsActivity creations() throws Exception {
        ShowCreationsActivity creations = Robolectric.buildActivity(ShowCreationsActivity.class).setup().get();
        RecyclerView grid = creations.findViewById(Ids.recyclerView);
        // The creations grid fills in asynchronously; the test waits until a third cell is bound.
        StandIns.waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(2) != null);
        return creations;
    }

    @Test
    public void myCreationsShowsTheAppsAlbumsAndOpensOneOnTheShareScreen() throws Exception {
        // A picture outside the app's albums is added so the grid can show that it leaves it out.
        StandIns.addImage("Camera", "not-mine.jpg", Color.BLACK);
        ShowCreationsActivity creations = creations();
        RecyclerView grid = creations.findViewById(Ids.recyclerView);
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(Ids.card).performClick();
        Intent share = shadowOf(creations).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the whole list of creations, three pictures, so it can page
        // through them.
        assertEquals(3, share.getParcelableArrayListExtra("share_path_list").size());
        // The cell tapped at position 1 opens the share screen at imagePosition 2.
        assertEquals(2, share.getIntExtra("imagePosition", 0));

        // Recreated after the process was killed, the screen finds its list empty and loads it again.
        SharedListStore.instance = null;
        ShowCreationsActivity restored = Robolectric.buildActivity(ShowCreationsActivity.class).setup(new Bundle()).get();
        RecyclerView restoredGrid = restored.findViewById(Ids.recyclerView);
        StandIns.waitFor(() -> restoredGrid.getAdapter() != null);
        // With the shared list gone, the screen queries the media store again and shows all three
        // pictures.
        assertEquals(3, restoredGrid.getAdapter().getItemCount());
    }

    @Test
    public void aLongPressSelectsAndTheSelectionIsDeletedOneOrSeveralAtATime() throws Exception {
        ShowCreationsActivity creations = creations();
        RecyclerView grid = creations.findViewById(Ids.recyclerView);
        // A long press starts selection mode with the pressed picture selected, which shows the
        // delete icon.
        grid.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertEquals(View.VISIBLE, creations.findViewById(Ids.deleteIcon).getVisibility());
        creations.findViewById(Ids.deleteIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(Ids.yesButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One selected picture is deleted at once after the yes button, leaving two.
        assertEquals(2, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // With selection mode on, a tap on the second cell adds it to the selection instead of
        // opening it.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(Ids.card).performClick();
        creations.findViewById(Ids.deleteIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(Ids.yesButton).performClick();
        // Deleting several pictures goes through a platform confirmation launched as an intent
        // sender with request code 10055.
        assertEquals(10055, shadowOf(creations).getLastIntentSenderRequest().requestCode);
        // onActivityResult is protected in Activity, so reflection calls it with the
        // confirmation's outcome.
        java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        // Declined, the confirmation leaves the selection in selection mode: a tap selects, and
        // opens nothing.
        result.invoke(creations, 10055, Activity.RESULT_CANCELED, null);
        // The confirmation launch was recorded as a started activity; taking it here leaves the
        // queue empty for the null check below.
        assertEquals("standin.CONFIRM_DELETE", shadowOf(creations).getNextStartedActivity().getAction());
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(Ids.card).performClick();
        // The two taps deselect and then reselect the second picture, so both pictures stay
        // selected.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(Ids.card).performClick();
        assertNull(shadowOf(creations).getNextStartedActivity());
        // The platform deletes the pictures once the user confirms; the grid drops them then.
        result.invoke(creations, 10055, Activity.RESULT_OK, null);
        // Confirmed, both selected pictures leave the grid and it holds none.
        assertEquals(0, grid.getAdapter().getItemCount());
    }
}
