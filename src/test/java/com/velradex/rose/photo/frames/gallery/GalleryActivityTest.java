/*
 * Exercises the photo picker in Robolectric over three images in two albums. Each test opens the
 * picker through open, which may grant READ_MEDIA_IMAGES, puts a share list and boolean flags in
 * the intent, and with permission waits for two bound grid items. The tests cover switching and
 * restoring albums, returning one photo under two extra names, the two-photo strip and its confirm
 * view, the permission panel, and a banner that shows only after a consent update.
 */
package com.velradex.rose.photo.frames.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.velradex.rose.photo.frames.StandIns;
import com.velradex.rose.photo.frames.application.RosePhotoFrameApplication;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.photo.core.Ids;

/** The photo picker: albums, one or two photos, the permission panel and the banner. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Before
    public void setUp() throws Exception {
        // Adds two images to Camera and one to Flowers, so the album list has two entries and the
        // two album counts sum to 3.
        StandIns.install();
        StandIns.addImage("Flowers", "c.png", Color.BLUE);
        StandIns.addImage("Camera", "a.png", Color.RED);
        StandIns.addImage("Camera", "b.png", Color.GREEN);
    }

    /**
     * Grants the permission before the activity is built, so it is held from creation, and each
     * flag becomes a boolean extra set to true. With permission, open waits until the grid holds
     * two items and position 1 is bound, since the tests tap positions 0 and 1.
     */
    private static GalleryActivity open(boolean granted, String... flags) throws Exception {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        // The share list goes in so the single-photo result can be checked to carry it back
        // unchanged.
        intent.putStringArrayListExtra("downloadItemsShare", new ArrayList<>(Arrays.asList("/frames/x.png")));
        for (String flag : flags) {
            intent.putExtra(flag, true);
        }
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        GalleryActivity activity = controller.get();
        if (granted) {
            RecyclerView grid = activity.findViewById(Ids.imageGrid);
            StandIns.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2
                    && grid.findViewHolderForAdapterPosition(1) != null);
        }
        return activity;
    }

    private static void tapImage(Activity activity, int position) {
        RecyclerView grid = activity.findViewById(Ids.imageGrid);
        // Clicks the card inside the item, not the item view itself.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(Ids.thumbnailCard).performClick();
    }

    @Test
    public void listsTheAlbumsAndShowsTheImagesOfTheOneTapped() throws Exception {
        GalleryActivity activity = open(true, "single");
        RecyclerView albums = activity.findViewById(Ids.albumList);
        RecyclerView grid = activity.findViewById(Ids.imageGrid);
        assertEquals(2, albums.getAdapter().getItemCount());
        int first = grid.getAdapter().getItemCount();
        // Glide asks the thumbnails table first, then reads the photo itself.
        ImageView thumbnail = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(Ids.thumbnailImage);
        StandIns.waitFor(() -> thumbnail.getDrawable() != null);

        StandIns.waitFor(() -> albums.findViewHolderForAdapterPosition(1) != null);
        albums.findViewHolderForAdapterPosition(1).itemView.findViewById(Ids.albumBackground).performClick();
        // Waits for the grid's count to change, the sign that the tapped album's images have
        // loaded.
        StandIns.waitFor(() -> grid.getAdapter().getItemCount() != first);
        // The first album gave 2, the count open waited for, so the tapped album must give 1, and
        // 2 + 1 = 3 matches the three images added.
        assertEquals(3, first + grid.getAdapter().getItemCount());

        // An album position saved before an album went away falls back to the first album.
        Bundle saved = new Bundle();
        saved.putInt("albumPosition", 5);
        // Reuses the same intent and hands the bundle to setup as saved state, so creation sees
        // albumPosition 5 while only two albums exist.
        GalleryActivity restored = Robolectric.buildActivity(GalleryActivity.class, activity.getIntent()).setup(saved).get();
        RecyclerView restoredAlbums = restored.findViewById(Ids.albumList);
        StandIns.waitFor(() -> restoredAlbums.getAdapter() != null);
        assertEquals(2, restoredAlbums.getAdapter().getItemCount());
    }

    @Test
    public void onePhotoComesBackAsImageUriOrAsSingleGalleryImage() throws Exception {
        GalleryActivity activity = open(true, "single");
        // With the single flag, one tap gives the result at once, with no confirm step.
        tapImage(activity, 0);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(result.getStringExtra("image_uri").startsWith("content://media/"));
        assertEquals(Arrays.asList("/frames/x.png"), result.getStringArrayListExtra("downloadItemsShare"));

        // The isFromRoseBackGround flag on its own returns the photo under single_gallery_image
        // and finishes the picker.
        GalleryActivity fromBackground = open(true, "isFromRoseBackGround");
        tapImage(fromBackground, 1);
        assertTrue(shadowOf(fromBackground).getResultIntent().getStringExtra("single_gallery_image").startsWith("content://media/"));
        assertTrue(fromBackground.isFinishing());
    }

    @Test
    public void twoPhotosAreConfirmedOnlyAsAPair() throws Exception {
        // With no flag, photos collect in the strip and only the confirm view returns them.
        GalleryActivity activity = open(true);
        RecyclerView strip = activity.findViewById(Ids.folder_recycler_view);
        View confirm = activity.findViewById(Ids.image_view);

        tapImage(activity, 0);
        // Confirming with only one photo picked gives no result.
        confirm.performClick();
        assertNull(shadowOf(activity).getResultIntent());
        tapImage(activity, 1);
        StandIns.waitFor(() -> strip.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, strip.getAdapter().getItemCount());
        // Tapping a photo that is already picked leaves the strip at two.
        tapImage(activity, 0);
        assertEquals(2, strip.getAdapter().getItemCount());

        // Removes the second entry through its removeFrame view, leaving one.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(Ids.removeFrame).performClick();
        assertEquals(1, strip.getAdapter().getItemCount());
        confirm.performClick();
        assertNull(shadowOf(activity).getResultIntent());
        tapImage(activity, 1);
        confirm.performClick();
        // The photos come back as a Serializable ArrayList, and the cast is unchecked.
        ArrayList<String> photos = (ArrayList<String>) shadowOf(activity).getResultIntent().getSerializableExtra("selected_photos_list");
        assertEquals(2, photos.size());
    }

    @Test
    public void withoutPermissionThePanelAsksAgainOrOpensTheAppSettings() throws Exception {
        // No permission is granted, so open does not wait for the grid.
        GalleryActivity activity = open(false, "single");
        assertEquals(View.VISIBLE, activity.findViewById(Ids.permission_layout).getVisibility());
        // The first request asks for full image access beside the selected photos.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_MEDIA_IMAGES));
        // After the allow card is tapped, the latest request still includes READ_MEDIA_IMAGES.
        activity.findViewById(Ids.allow_access_card).performClick();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_MEDIA_IMAGES));
        activity.findViewById(Ids.settings_card).performClick();
        // The settings card starts the app details settings screen for a result.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    @Test
    public void theBannerLoadsOnlyWhenAdsMayBeRequested() throws Exception {
        // Before any consent update, the ad container stays gone.
        GalleryActivity noConsent = open(true, "single");
        assertEquals(View.GONE, noConsent.findViewById(Ids.ad_container).getVisibility());

        RosePhotoFrameApplication app = RosePhotoFrameApplication.getInstance();
        // A consent update on the first page and a banner size set on the ads manager come before
        // a second page is opened. That page then shows the container with an AdView as its first
        // child. The error callback is ignored.
        app.getConsentManager().requestConsentUpdate(noConsent, formError -> { });
        app.getAdsManager().setBannerSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(app, 320));
        GalleryActivity withConsent = open(true, "single");
        FrameLayout container = withConsent.findViewById(Ids.ad_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof AdView);
    }
}
