/*
 * Robolectric tests that start each screen of the older version directly and follow its taps into
 * the next activity, checking the started intents, their extras and the files written. `setUp`
 * adds two images, waits until `StoragePaths` reports a root folder and grants the image and
 * storage permissions, so screens can read photos and build paths under that root. Grid helpers
 * wait for a cell to be bound, scroll to it and click its card. `openFrame` chains a grid tap, the
 * gallery result and the editor built from the intent the grid then starts. State shared between
 * steps is the default preferences and files under external storage and the cache directory, which
 * tests write or check.
 */
package com.velradex.rose.photo.frames.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.rose.photo.frames.R;
import com.velradex.rose.photo.frames.StandIns;
import com.velradex.rose.photo.frames.activities.ShareActivity;
import com.velradex.rose.photo.frames.exitpage_new.ExitActivity;
import com.velradex.rose.photo.frames.gallery.GalleryActivity;
import com.velradex.rose.photo.frames.sticker.EditableOverlayView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.photo.core.StoragePaths;

/** The older version's screens, each started directly. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    @Before
    public void setUp() throws Exception {
        StandIns.install();
        // Colours are ARGB ints, opaque red and opaque blue, so the two images differ.
        StandIns.addImage("Camera", "one.png", 0xFFFF0000);
        StandIns.addImage("Camera", "two.png", 0xFF0000FF);
        // Later paths such as the downloaded-frames folder are built on this root, so it must
        // exist before any test runs.
        StandIns.waitFor(() -> StoragePaths.getRootPath(RuntimeEnvironment.getApplication()) != null);
        // Both the newer image permission and the older storage pair are granted, whichever one a
        // screen checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * One second of looper time lets clicks, posted work and started activities settle.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The adapter and its first holder can appear only after loading finishes, so this waits for
     * both before returning the grid.
     */
    private static RecyclerView grid(Activity activity) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.single_frames_recycle);
        StandIns.waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(0) != null);
        return grid;
    }

    /**
     * A RecyclerView binds holders only near the visible range, so the loop scrolls to the
     * position until its holder exists; the card inside the cell takes the click, not the cell
     * itself.
     */
    private static void tap(Activity activity, int position) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.single_frames_recycle);
        StandIns.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > position);
        StandIns.waitFor(() -> {
            grid.scrollToPosition(position);
            return grid.findViewHolderForAdapterPosition(position) != null;
        });
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.single_double_item_card).performClick();
        idle();
    }

    @Test
    public void theOlderHomeOpensTheOlderSingleGrid() throws Exception {
        // Each `getNextStartedActivity` call consumes the intent it returns, so every check below
        // sees only what its own click started.
        LauncherActivity home = open(LauncherActivity.class, new Intent());
        home.findViewById(R.id.img_btn_single_frames).performClick();
        idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SingleRoseFramesSelectionActivity.class.getName(), next.getComponent().getClassName());

        home.findViewById(R.id.img_btn_rateus).performClick();
        idle();
        // The rate button starts a store intent whose data names the app's package.
        assertEquals("market://details?id=com.velradex.rose.photo.frames", shadowOf(home).getNextStartedActivity().getDataString());
        // Back on the home screen starts `ExitActivity` rather than only finishing.
        home.onBackPressed();
        idle();
        assertEquals(ExitActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the frame at the position, picks photos in the picker it opens, and opens the editor it starts. */
    private static SingleDoubleFrameSelectedActivity openFrame(Activity grid, int position, int... photos) throws Exception {
        tap(grid, position);
        ShadowActivity.IntentForResult gallery = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // `photos` are indices into the added images, one per frame slot, handed to
        // `StandIns.pick` to build the gallery's result.
        shadowOf(grid).receiveResult(gallery.intent, Activity.RESULT_OK, StandIns.pick(gallery.intent, photos));
        idle();
        // The grid starts the editor only after the gallery result, so its intent is read after
        // the idle and used to build the editor.
        return open(SingleDoubleFrameSelectedActivity.class, shadowOf(grid).getNextStartedActivity());
    }

    private static android.graphics.drawable.Drawable frame(Activity editor) {
        return ((android.widget.ImageView) editor.findViewById(R.id.iv_user_selected_frame)).getDrawable();
    }

    @Test
    public void aBundledFrameAfterAnAdSlotOpensAsItselfWithThePickedPhoto() throws Exception {
        SingleRoseFramesSelectionActivity single = open(SingleRoseFramesSelectionActivity.class, new Intent());
        // Position 8 opens `single_frame_8`: positions 0 to 5 hold frames 1 to 6, position 6 is
        // the ad slot, and positions 7 and 8 hold frames 7 and 8.
        SingleDoubleFrameSelectedActivity editor = openFrame(single, 8, 0);
        assertEquals(R.drawable.single_frame_8, shadowOf(frame(editor)).getCreatedFromResId());
        assertNotNull(((android.widget.ImageView) editor.findViewById(R.id.user_touch_img_1)).getDrawable());
    }

    @Test
    public void aDoubleFrameOpensTheEditorWithBothPhotos() throws Exception {
        DoubleRoseFramesSelectionActivity twin = open(DoubleRoseFramesSelectionActivity.class, new Intent());
        // Double frame at position 0 with images 0 and 1, so the second photo view must be filled
        // as well.
        SingleDoubleFrameSelectedActivity editor = openFrame(twin, 0, 0, 1);
        assertEquals("double_frames", editor.getIntent().getStringExtra("user_selected_frame_type"));
        assertNotNull(editor.getIntent().getStringExtra("first_gal_path"));
        assertNotNull(((android.widget.ImageView) editor.findViewById(R.id.user_touch_img_2)).getDrawable());
    }

    @Test
    public void aRemoteFrameDownloadsIntoTheEditorsFolderAndOpensThere() throws Exception {
        SingleRoseFramesSelectionActivity single = open(SingleRoseFramesSelectionActivity.class, new Intent());
        RecyclerView grid = grid(single);
        // The last grid cell is the remote frame; tapping it downloads into the single-frames
        // folder under the storage root.
        tap(single, grid.getAdapter().getItemCount() - 1);
        File dir = new File(StoragePaths.getRootPath(single), "Rose Photo Frames/.Rose Single Frames");
        // Exactly one file means the download wrote a single frame and nothing else into the
        // folder.
        StandIns.waitFor(() -> dir.list() != null && dir.list().length == 1);
        StandIns.settle();
        // The grid now lists it after the ten bundled frames and the ad slot at 6.
        SingleDoubleFrameSelectedActivity editor = openFrame(single, 11, 0);
        // The frame's bitmap must be decoded from the downloaded file's own path, not from a
        // bundled resource.
        assertEquals(new File(dir, dir.list()[0]).getPath(),
                shadowOf(((android.graphics.drawable.BitmapDrawable) frame(editor)).getBitmap()).getCreatedFromPath());
    }

    @Test
    public void offlineARemoteFrameShowsTheNoInternetDialog() throws Exception {
        SingleRoseFramesSelectionActivity single = open(SingleRoseFramesSelectionActivity.class, new Intent());
        RecyclerView grid = grid(single);
        ConnectivityManager connectivity = single.getSystemService(ConnectivityManager.class);
        // Mobile and wifi are both marked disconnected and no network is active, so the
        // connectivity check reads offline however it asks.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(single, grid.getAdapter().getItemCount() - 1);
        // The latest dialog must be showing and hold the wifi card view that marks the no-internet
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.wifi_card_view));
    }

    @Test
    public void aBackgroundOpensTheOlderBackgroundEditor() throws Exception {
        RoseBackgroundSelectionActivity backgrounds = open(RoseBackgroundSelectionActivity.class, new Intent());
        tap(backgrounds, 2);
        Intent editor = shadowOf(backgrounds).getNextStartedActivity();
        assertEquals(RoseBackgroundSelectedActivity.class.getName(), editor.getComponent().getClassName());
        // -1 as the default tells a missing extra apart from position 0.
        assertEquals(2, editor.getIntExtra("rose_bg_position", -1));
    }

    @Test
    public void aPictureDeletedFromTheCreationsShareScreenLeavesTheDiskAndTheList() throws Exception {
        // Two small JPEGs named like saved pictures give the creations list two entries to choose
        // from.
        File dir = new File(Environment.getExternalStorageDirectory(), "Rose Photo Frames");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (String name : new String[]{"Image-1.jpg", "Image-2.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        ActivityController<CreationDisplay> controller = Robolectric.buildActivity(CreationDisplay.class, new Intent()).setup();
        RecyclerView tappedList = controller.get().findViewById(R.id.creation_recycle);
        StandIns.waitFor(() -> tappedList.findViewHolderForAdapterPosition(1) != null);
        tappedList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.creation_card_view).performClick();
        idle();
        // Read from the first instance before it is recreated; the share screen's result is later
        // delivered to the new instance with this same intent.
        Intent opened = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // The list is recreated, as after a rotation, while the share screen is open.
        CreationDisplay creations = controller.recreate().get();
        RecyclerView list = creations.findViewById(R.id.creation_recycle);
        StandIns.waitFor(() -> list.getAdapter() != null);
        // The `Media` path is a URI string, so parsing it and taking its path gives the file on
        // disk.
        File tapped = new File(android.net.Uri.parse(((com.velradex.rose.photo.frames.media.Media)
                opened.getParcelableArrayListExtra("share_path_list").get(0)).getPath()).getPath());
        ShareActivity share = open(ShareActivity.class, opened);
        share.findViewById(app.photo.core.Ids.deleteButtonId).performClick();
        idle();
        // Delete opens a confirm dialog; its next button performs the deletion.
        ShadowDialog.getLatestDialog().findViewById(app.photo.core.Ids.dialogNextId).performClick();
        idle();
        // Hands the share screen's result code and intent to the recreated list, as if the share
        // screen returned to it.
        shadowOf(creations).receiveResult(opened, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        idle();
        assertFalse(tapped.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        // `files` is private, so reflection reads the list behind the adapter; its one remaining
        // entry must still exist on disk.
        java.lang.reflect.Field files = CreationDisplay.class.getDeclaredField("files");
        files.setAccessible(true);
        File left = (File) ((java.util.List<?>) files.get(creations)).get(0);
        assertTrue(left.exists());
    }

    @Test
    public void theOlderBackgroundEditorSavesAndShares() throws Exception {
        // With `backgrounds` false the first-run tour stays off, which otherwise keeps the photo
        // button disabled, as the tour test shows.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("backgrounds", false).commit();
        RoseBackgroundSelectedActivity editor = open(RoseBackgroundSelectedActivity.class, new Intent().putExtra("rose_bg_position", 1));
        assertNotNull(((android.widget.ImageView) editor.findViewById(R.id.iv_user_selected_bg)).getDrawable());
        editor.findViewById(R.id.bg_final_save_frame_lay).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), "Rose Photo Frames");
        // The name filter counts only saved pictures starting with "Image-", and exactly one must
        // appear for the save.
        StandIns.waitFor(() -> dir.list((d, n) -> n.startsWith("Image-")) != null && dir.list((d, n) -> n.startsWith("Image-")).length == 1);
        StandIns.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals(ShareActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOlderBackgroundEditorTakesAPhotoThroughTheShapeScreenAsAnOverlay() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("backgrounds", false).commit();
        RoseBackgroundSelectedActivity editor = open(RoseBackgroundSelectedActivity.class, new Intent().putExtra("rose_bg_position", 0));
        editor.findViewById(R.id.bg_photo_frame_lay).performClick();
        idle();
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, StandIns.pick(gallery.intent, 0));
        idle();
        ShadowActivity.IntentForResult shape = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ShapeSelectionActivity.class.getName(), shape.intent.getComponent().getClassName());
        // The shape screen must be started with request code 1225.
        assertEquals(1225, shape.requestCode);
        ShapeSelectionActivity shapeScreen = open(ShapeSelectionActivity.class, shape.intent);
        assertNotNull(((android.widget.ImageView) shapeScreen.findViewById(R.id.preview_image)).getDrawable());
        // A cut-out PNG is written to the cache and its path returned as `final_shape_image`, the
        // result the editor reads.
        File cutout = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shape_image.png");
        try (FileOutputStream out = new FileOutputStream(cutout)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ViewGroup canvas = editor.findViewById(R.id.capture_bg_layout_rel);
        int before = canvas.getChildCount();
        shadowOf(editor).receiveResult(shape.intent, Activity.RESULT_OK, new Intent().putExtra("final_shape_image", cutout.getAbsolutePath()));
        // The editor appends exactly one overlay at the end of the canvas for the returned
        // cut-out.
        assertEquals(before + 1, canvas.getChildCount());
        assertTrue(canvas.getChildAt(before) instanceof EditableOverlayView);
    }

    @Test
    public void theOlderBackgroundEditorsStripChangesTheBackgroundAndItsStickersAddOverlays() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("backgrounds", false).commit();
        RoseBackgroundSelectedActivity editor = open(RoseBackgroundSelectedActivity.class, new Intent().putExtra("rose_bg_position", 0));
        android.widget.ImageView background = editor.findViewById(R.id.iv_user_selected_bg);
        Object first = background.getDrawable();
        // Done with no tap in between comes first, to check that it leaves nothing behind for the
        // later cancel to restore.
        editor.findViewById(R.id.bg_change_bgs_frame_lay).performClick();
        idle();
        editor.findViewById(R.id.bg_done_frame_lay).performClick();
        idle();
        editor.findViewById(R.id.bg_change_bgs_frame_lay).performClick();
        idle();
        RecyclerView strip = editor.findViewById(R.id.change_bgs_recycle);
        StandIns.waitFor(() -> strip.findViewHolderForAdapterPosition(3) != null);
        strip.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Compared by identity, since a tapped background needs a new drawable.
        assertTrue(background.getDrawable() != first);
        // Cancel takes the preview back, also after an earlier Done with no tap.
        editor.findViewById(R.id.bg_cancel_frame_lay).performClick();
        idle();
        // Compared by source resource id, since the restored drawable may be a new object showing
        // the first background.
        assertEquals(shadowOf((android.graphics.drawable.Drawable) first).getCreatedFromResId(),
                shadowOf(background.getDrawable()).getCreatedFromResId());

        ViewGroup canvas = editor.findViewById(R.id.capture_bg_layout_rel);
        int before = canvas.getChildCount();
        editor.findViewById(R.id.bg_stickers_frame_lay).performClick();
        idle();
        RecyclerView stickers = editor.findViewById(R.id.sticker_recycle);
        StandIns.waitFor(() -> stickers.findViewHolderForAdapterPosition(0) != null);
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(canvas.getChildAt(before) instanceof EditableOverlayView);
    }

    @Test
    public void theFirstRunTourStepsThroughItsTipsThenFreesTheScreen() throws Exception {
        // No `backgrounds` preference is set here, so the tour runs and holds the photo button
        // disabled.
        RoseBackgroundSelectedActivity editor = open(RoseBackgroundSelectedActivity.class, new Intent().putExtra("rose_bg_position", 0));
        View photo = editor.findViewById(R.id.bg_photo_frame_lay);
        assertFalse(photo.isEnabled());
        // Five clicks on the last child of each latest popup step the tour forward until it ends.
        for (int i = 0; i < 5; i++) {
            ViewGroup tip = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            tip.getChildAt(tip.getChildCount() - 1).performClick();
            idle();
        }
        assertTrue(photo.isEnabled());
        // `getBoolean` defaults to true, so reading false proves the tour wrote the flag when it
        // finished.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(editor).getBoolean("backgrounds", true));
    }

    @Test
    public void theOlderShapeScreenAppliesTheCutOut() throws Exception {
        // Opened with no photo, the screen waits for one.
        open(ShapeSelectionActivity.class, new Intent());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // A solid colour gives the JPEG real pixels to decode into the preview.
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShapeSelectionActivity shape = open(ShapeSelectionActivity.class, new Intent().putExtra("bg_add_photo_path", photo.getAbsolutePath()));
        // The shape list must offer 30 shapes.
        assertEquals(30, ((RecyclerView) shape.findViewById(R.id.shapes_recycler)).getAdapter().getItemCount());
        // The static field is cleared so the wait below sees a bitmap made by this apply, not one
        // left from another test.
        ShapeSelectionActivity.croppedBitmap = null;
        shape.findViewById(R.id.apply_button).performClick();
        StandIns.waitFor(() -> ShapeSelectionActivity.croppedBitmap != null);
        // The cut-out takes the mask view's size; this host draws no pixels into it, so it is
        // saved whole and handed back.
        assertEquals(shape.findViewById(R.id.mask_image).getWidth(), ShapeSelectionActivity.croppedBitmap.getWidth());
        // The screen finishes once the cut-out is saved; its result names the saved file, which
        // must exist.
        StandIns.waitFor(shape::isFinishing);
        assertTrue(new File(shadowOf(shape).getResultIntent().getStringExtra("final_shape_image")).isFile());
    }
}
