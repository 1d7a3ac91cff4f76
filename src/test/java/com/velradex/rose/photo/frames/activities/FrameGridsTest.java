/*
 * Checks the three pick-a-frame grids (single frames, double frames and backgrounds) under
 * Robolectric. open builds a grid activity and waits until its first cell is bound, and tap
 * scrolls a cell into view, clicks its card and idles. downloadsAndReturnsIt taps the last cell,
 * waits for the file in that grid's hidden folder and checks that back returns the file's absolute
 * path. The other tests follow a picked cell through the gallery result to the intent that starts
 * the frame editor, and one builds that editor to see which frame file it loads. setUp grants
 * image-read permission and waits for the storage root before any grid opens.
 */
package com.velradex.rose.photo.frames.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.rose.photo.frames.R;
import com.velradex.rose.photo.frames.StandIns;
import com.velradex.rose.photo.frames.activity.SingleDoubleFrameSelectedActivity;
import com.velradex.rose.photo.frames.gallery.GalleryActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.photo.core.Ids;
import app.photo.core.StoragePaths;

/** The three grids: bundled and remote items, a download, using an item, and the returned list. */
@RunWith(RobolectricTestRunner.class)
public class FrameGridsTest {

    @Before
    public void setUp() throws Exception {
        StandIns.install();
        // The grids read the device's images, so the read permission is granted up front and no
        // permission prompt blocks the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        StandIns.waitFor(() -> StoragePaths.getRootPath(RuntimeEnvironment.getApplication()) != null);
    }

    private static <T extends Activity> T open(Class<T> type, int gridId) throws Exception {
        T activity = Robolectric.buildActivity(type, new Intent()).setup().get();
        RecyclerView grid = activity.findViewById(gridId);
        // The grid fills in asynchronously; both the adapter and a bound first cell must exist
        // before the test touches it.
        StandIns.waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(0) != null);
        return activity;
    }

    /** Taps the cell at the position and lets its click animation end. */
    private static void tap(Activity activity, int gridId, int position) throws Exception {
        RecyclerView grid = activity.findViewById(gridId);
        // The scroll happens inside the condition, so it is repeated on every check until the cell
        // at the position is bound, even if the first scroll ran before layout.
        StandIns.waitFor(() -> {
            grid.scrollToPosition(position);
            return grid.findViewHolderForAdapterPosition(position) != null;
        });
        // Clicks go to the card inside the cell, which is the view that carries the click listener
        // in these grids.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(Ids.frame_card).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void downloadsAndReturnsIt(Activity grid, int gridId, String folder) throws Exception {
        RecyclerView list = grid.findViewById(gridId);
        // The last item in every grid is the one treated as remote, so tapping it starts a
        // download.
        int last = list.getAdapter().getItemCount() - 1;
        tap(grid, gridId, last);
        File dir = new File(StoragePaths.getRootPath(grid) + "/Rose Photo Frames/" + folder);
        // One file in the folder means the tapped item was saved and was the only download in that
        // grid.
        StandIns.waitFor(() -> dir.list() != null && dir.list().length == 1);
        // Called after the file appears and before back is pressed, so the list in the result
        // intent already holds the download.
        StandIns.settle();
        grid.onBackPressed();
        ArrayList<String> downloaded = shadowOf(grid).getResultIntent().getStringArrayListExtra("download_item_list");
        // The returned list carries absolute paths, so its first entry must equal the downloaded
        // file's full path.
        assertEquals(new File(dir, dir.list()[0]).getAbsolutePath(), downloaded.get(0));
    }

    @Test
    public void eachGridListsItsItemsAndDownloadsATappedRemoteOne() throws Exception {
        SingleRoseFramesSelectionActivity single = open(SingleRoseFramesSelectionActivity.class, Ids.FRAME_RECYCLER);
        // At least 50 items must be listed, bundled and remote together.
        assertTrue(((RecyclerView) single.findViewById(Ids.FRAME_RECYCLER)).getAdapter().getItemCount() >= 50);
        downloadsAndReturnsIt(single, Ids.FRAME_RECYCLER, ".Rose Single Frames");

        DoubleRoseFramesSelectionActivity twin = open(DoubleRoseFramesSelectionActivity.class, Ids.frames_recycler_view);
        downloadsAndReturnsIt(twin, Ids.frames_recycler_view, ".Rose Double Frames");

        RoseBackgroundSelectionActivity backgrounds = open(RoseBackgroundSelectionActivity.class, Ids.background_recycler_view);
        downloadsAndReturnsIt(backgrounds, Ids.background_recycler_view, ".Rose Background Frames");
    }

    @Test
    public void aSingleFrameTakesOnePhotoThenOpensTheEditor() throws Exception {
        SingleRoseFramesSelectionActivity single = open(SingleRoseFramesSelectionActivity.class, Ids.FRAME_RECYCLER);
        tap(single, Ids.FRAME_RECYCLER, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(single).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // The gallery is asked for a single photo; the default of false makes a missing extra
        // fail.
        assertTrue(gallery.intent.getBooleanExtra("single", false));
        shadowOf(single).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putExtra("image_uri", "content://media/external/images/media/1")
                        .putStringArrayListExtra("downloadItemsShare", new ArrayList<>()));
        // The editor is started from posted work after the gallery result, so the looper is idled
        // before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent editor = shadowOf(single).getNextStartedActivityForResult().intent;
        assertEquals(SingleDoubleFrameSelectedActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("single_frames", editor.getStringExtra("user_selected_frame_type"));
        // The tapped position 1 goes on to the editor unchanged as selected_pos, with a default of
        // -1 so a missing extra fails.
        assertEquals(1, editor.getIntExtra("selected_pos", -1));
        assertEquals("content://media/external/images/media/1", editor.getStringExtra("first_gal_path"));
    }

    @Test
    public void aFrameDownloadedBeforeAnotherOpensInTheEditorAsItself() throws Exception {
        // One image is added to the media store before the grid opens, so the gallery step has a
        // photo for StandIns.pick to return.
        StandIns.addImage("Camera", "one.png", Color.RED);
        SingleRoseFramesSelectionActivity single = open(SingleRoseFramesSelectionActivity.class, Ids.FRAME_RECYCLER);
        File dir = new File(StoragePaths.getRootPath(single) + "/Rose Photo Frames/.Rose Single Frames");
        // single_frame_35 sits at position 15 (after the ad at 8), single_frame_32 at 12.
        tap(single, Ids.FRAME_RECYCLER, 15);
        // The first download is awaited on its own, so the second starts only after it and the
        // files land in a known order.
        StandIns.waitFor(() -> dir.list().length == 1);
        tap(single, Ids.FRAME_RECYCLER, 12);
        StandIns.waitFor(() -> dir.list().length == 2);
        // Called once both files exist and before position 15 is tapped again.
        StandIns.settle();

        // Tapping position 15 again now uses its downloaded file, since it was saved first and
        // another frame was saved after it.
        tap(single, Ids.FRAME_RECYCLER, 15);
        ShadowActivity.IntentForResult gallery = shadowOf(single).getNextStartedActivityForResult();
        shadowOf(single).receiveResult(gallery.intent, Activity.RESULT_OK, StandIns.pick(gallery.intent, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(single).getNextStartedActivityForResult().intent;
        // The editor is built from the very intent the grid started, so it sees the grid's extras
        // as they are.
        SingleDoubleFrameSelectedActivity editor = Robolectric.buildActivity(SingleDoubleFrameSelectedActivity.class, opened).setup().get();
        ImageView frame = editor.findViewById(R.id.iv_user_selected_frame);
        // Robolectric records the file each bitmap was decoded from; the frame must come from
        // single_frame_35.png, the frame at position 15, not from the other download.
        assertEquals(new File(dir, "single_frame_35.png").getPath(),
                shadowOf(((BitmapDrawable) frame.getDrawable()).getBitmap()).getCreatedFromPath());
    }

    @Test
    public void aDoubleFrameTakesTwoPhotosThenOpensTheEditor() throws Exception {
        DoubleRoseFramesSelectionActivity twin = open(DoubleRoseFramesSelectionActivity.class, Ids.frames_recycler_view);
        tap(twin, Ids.frames_recycler_view, 0);
        ShadowActivity.IntentForResult gallery = shadowOf(twin).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // The default is true here, so the assertion passes only if the extra is present and
        // false, meaning two photos are requested.
        assertFalse(gallery.intent.getBooleanExtra("single", true));
        shadowOf(twin).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("selected_photos_list",
                new ArrayList<>(Arrays.asList("content://media/external/images/media/1", "content://media/external/images/media/2"))));
        shadowOf(Looper.getMainLooper()).idle();
        Intent editor = shadowOf(twin).getNextStartedActivityForResult().intent;
        assertEquals("double_frames", editor.getStringExtra("user_selected_frame_type"));
        assertEquals("content://media/external/images/media/2", editor.getStringExtra("second_gal_path"));
    }

    @Test
    public void aBackgroundOpensTheBackgroundEditor() throws Exception {
        RoseBackgroundSelectionActivity backgrounds = open(RoseBackgroundSelectionActivity.class, Ids.background_recycler_view);
        tap(backgrounds, Ids.background_recycler_view, 2);
        Intent editor = shadowOf(backgrounds).getNextStartedActivityForResult().intent;
        assertEquals(RoseBackgroundSelectedActivity.class.getName(), editor.getComponent().getClassName());
        // The tapped position 2 reaches the background editor as rose_bg_position, the extra the
        // background editor test passes to open.
        assertEquals(2, editor.getIntExtra("rose_bg_position", -1));
    }
}
